/*
 * Robolectric tests of the shopping car on the home grid, for shop 1 (takeaway) and shop 2 (meal).
 * Each test stores a shop, its global settings and a starting car in preferences, then opens
 * HomeCakeActivity. It drives the grid, the specs dialog and the car list, and checks counts,
 * totals, discount texts and the screens that checkout opens. The static helpers find views by id,
 * build car entries and wait through Shop.await for answers from the stub server.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.google.gson.*;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.Shop;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel.Order;
import com.lz.beauty.compare.shop.support.model.order.SpecificationModel.Specs.Option;
import com.lz.beauty.compare.shop.support.model.profile.AccountModel;
import com.lz.beauty.compare.shop.support.ui.activity.login.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.lz.beauty.compare.shop.support.utils.PrefController.*;

@RunWith(RobolectricTestRunner.class)
public class CarTest {
    // shop 1 in shop-data.json (shop 2, the meal: level 95)
    static final String CUT = "{is_closed:'false',shipping_start_amount:'20',orderable_when_under_shipping_start_amount:'true',"
            + "shop_discount_mode:'1',price_reductions:[{start_amount:'30',reduce_amount:'5'}],price_reduction_discount_level:'90'}";

    /**
     * One checked car entry; n becomes its chooseNum.
     */
    static String it(String sku, String price, int n) {
        return "{product_sku_id:'" + sku + "',app_price:'" + price + "',chooseNum:" + n + ",isCheck:true}";
    }

    /**
     * Shop 1 takes the given settings, and shop 2 always gets discount_level 95. The car goes into
     * preference file k under key k plus the shop id, e.g. file order_car, key order_car2 for shop
     * 2.
     */
    static HomeCakeActivity home(int shop, String global, String car) {
        Shop.store("" + shop, "true", shop == 1 ? global : "{is_closed:'false',shop_discount_mode:'0',discount_level:'95'}");
        String k = shop == 1 ? "shopping_car" : "order_car";
        sharedPref(k).edit().putString(k + shop, "[" + car + "]").commit();
        var a = Robolectric.setupActivity(HomeCakeActivity.class);
        // Waits until the grid has an item at position 4, where add starts looking for products.
        Shop.await(() -> grid(a).getItemAtPosition(4) != null);
        return a;
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.gvHome);
    }

    static View v(Object o, int id) {
        return (o instanceof View ? (View) o : ((Activity) o).getWindow().getDecorView()).findViewById(id);
    }

    static String t(Object o, int id) {
        return ((TextView) v(o, id)).getText().toString();
    }

    /**
     * The product must be in the grid; the scan starts at position 4 and moves one item at a time.
     * A fresh view is built for the tap, so the row need not be on screen.
     */
    static void add(Activity a, String product) {
        int i = 4;
        while (!((Order) grid(a).getItemAtPosition(i)).product_id.equals(product)) i++;
        grid(a).getAdapter().getView(i, null, null).findViewById(R.id.ivAdd).performClick();
    }

    static void open(Activity a, boolean order) {
        v(a, R.id.rlCar).performClick();
        Shop.await(() -> v(a, R.id.llCar).isShown());
        if (order) v(a, R.id.tvGetOrder).performClick();
    }

    /**
     * Builds a new view for car row i and clicks control id in it; id 0 just returns the row for
     * reading.
     */
    static View row(Activity a, int i, int id) {
        View v = ((ListView) v(a, R.id.lvOrderCar)).getAdapter().getView(i, null, null);
        if (id != 0) v(v, id).performClick();
        return v;
    }

    static void login(String id) {
        storeAccount(new Gson().fromJson("{customer_id:'" + id + "'}", AccountModel.class));
    }

    /**
     * The matching text view's parent carries the Option tag and takes the clicks.
     */
    static View option(View d, String name) {
        var l = new java.util.ArrayList<View>();
        v(d, R.id.llSpecs).findViewsWithText(l, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) l.get(0).getParent();
    }

    /**
     * Waits until the option's selected flag flips, so three taps in a row leave it selected.
     */
    static void tap(View d, String name) {
        boolean was = ((Option) option(d, name).getTag()).selected;
        option(d, name).performClick();
        Shop.await(() -> ((Option) option(d, name).getTag()).selected != was);
    }

    static View dialog() {
        Shop.await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void gridAddFliesToTakeawayCar() {
        // Each add puts one flying view into rlEmpty, and the wait lasts until both are gone. The
        // count then shows 80 + 1 + 1 = 82, the amount is shown as 999+, and the stored first
        // entry went from 80 to 81.
        var a = home(1, CUT, it("1041", "12.5", 80));
        add(a, "104");
        add(a, "103");
        var fly = (ViewGroup) v(a, R.id.rlEmpty);
        assertEquals(2, fly.getChildCount());
        Shop.await(() -> fly.getChildCount() == 0);
        assertEquals("82 999+", t(a, R.id.tvOrderNum) + " " + t(a, R.id.tvCarAmount));
        assertEquals(81, getShoppingCar().get(0).chooseNum);
    }

    @Test
    public void specsDialogAddsSkuToMealCar() {
        // Product 201 in the meal shop opens a specs dialog. After three taps one size is left
        // selected, but confirm is still refused with a toast while the spice choice is missing.
        // After that choice, settle waits for any requests it sent.
        var a = home(2, null, "");
        add(a, "201");
        var d = dialog();
        tap(d, "大份");
        tap(d, "大份");
        tap(d, "大份");
        v(d, R.id.rlConfirm).performClick();
        assertEquals("请选择辣度", ShadowToast.getTextOfLatestToast());
        tap(d, "微辣");
        Shop.settle();
        // Minus at a count of 1 keeps 1, and plus then makes 2, so the car holds 2 of sku 2013 for
        // 56.
        v(d, R.id.ivMinus).performClick();
        assertEquals("1", t(d, R.id.tvChooseNum));
        v(d, R.id.ivPlus).performClick();
        v(d, R.id.rlConfirm).performClick();
        assertFalse(d.isShown());
        assertEquals("2 56 2013", t(a, R.id.tvOrderNum) + " " + t(a, R.id.tvCarAmount) + " " + getOrderCar().get(0).product_sku_id);
        // The same product with other choices becomes a separate entry, sku 2011, after the first.
        add(a, "201");
        tap(d, "小份");
        tap(d, "不辣");
        Shop.settle();
        v(d, R.id.rlConfirm).performClick();
        String car = "";
        for (Order o : getOrderCar()) car += o.product_sku_id + "x" + o.chooseNum + " ";
        assertEquals("2013x2 2011x1 ", car);
    }

    @Test
    public void carListChangesTotalsAndCloses() {
        // Row 0 goes to 2 × 12.5 = 25 and row 1 is unchecked, so 22.5 is shown. Checking all adds
        // 9.9 for 34.9 and shows 31.41, so both shown amounts are the checked sum times 0.9.
        var a = home(1, CUT, it("1041", "12.5", 1) + "," + it("1061", "9.9", 1));
        open(a, false);
        row(a, 0, R.id.ivCarPlus);
        row(a, 1, R.id.cbCarCheck);
        assertEquals("2 22.5", t(a, R.id.tvCarNum) + " " + t(a, R.id.tvAmount));
        v(a, R.id.cbCheckAll).performClick();
        assertEquals("3 31.41", t(a, R.id.tvCarNum) + " " + t(a, R.id.tvAmount));
        // One minus on row 1 and two on row 0 bring both counts to 0. The emptied car closes its
        // panel and the stored car is empty.
        row(a, 1, R.id.ivCarMinus);
        row(a, 0, R.id.ivCarMinus);
        row(a, 0, R.id.ivCarMinus);
        assertFalse(v(a, R.id.llCar).isShown());
        assertTrue(getShoppingCar().isEmpty());
        // Back after the car has closed leaves the home showing shop 1's title.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Shop.NAMES[1], t(a, R.id.title));
    }

    @Test
    public void fullCutAndLevelRedPacket() {
        // Three of 12.5 make 37.5, and the cut of 5 leaves 32.5. A tenth of that is the 3.25 red
        // packet, for a total of 29.25. Row 1 is the row after the single product row.
        var a = home(1, CUT, it("1041", "12.5", 3));
        open(a, false);
        assertEquals("满减：￥5 系统红包：￥3.25 29.25", t(row(a, 1, 0), R.id.tvMjZk) + " " + t(a, R.id.tvAmount));
    }

    @Test
    public void discountLevelRedPacket() {
        // In shop 2, 18 + 16 = 34, less the 0.9 red packet, gives 33.1; the cut part of the text
        // is empty. Row 2 follows the two product rows.
        var a = home(2, null, it("2021", "18", 1) + "," + it("2031", "16", 1));
        open(a, false);
        assertEquals(" 系统红包：￥0.9 33.1", t(row(a, 2, 0), R.id.tvMjZk) + " " + t(a, R.id.tvAmount));
    }

    @Test
    public void underStartAmountForbidden() {
        // The replace only changes orderable_when_under_shipping_start_amount, since is_closed is
        // already 'false'. 9.9 × 0.9 = 8.91 is 11.09 short of 20, and the order button is
        // disabled.
        var a = home(1, CUT.replace("true", "false"), it("1061", "9.9", 1));
        open(a, false);
        assertEquals("还差￥11.09起送", t(a, R.id.tvDetailContent));
        assertFalse(v(a, R.id.tvGetOrder).isEnabled());
    }

    @Test
    public void underStartAmountFeeThenLogin() {
        // With ordering under the start amount allowed, checkout first shows a fee dialog. No
        // account is stored in this test, so confirming opens the login screen.
        Shop.locate();
        var a = home(1, CUT, it("1061", "9.9", 1));
        open(a, true);
        var d = dialog();
        assertEquals("未满20.0元起送金额，加收5元的配送费", t(d, R.id.tvMsg));
        v(d, R.id.btnRight).performClick();
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, i).setup();
    }

    @Test
    public void takeawayCheckoutShowsOrder() {
        // With an account stored, checkout closes the car and starts the order screen for request
        // code 123. The order id it carries is also saved under the Waimai parameters.
        Shop.locate();
        login("c1");
        var a = home(1, CUT, it("1041", "12.5", 2));
        open(a, true);
        Shop.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(123, r.requestCode);
        assertFalse(v(a, R.id.llCar).isShown());
        var o = Robolectric.buildActivity(OrderAlertActivity.class, r.intent).setup().get();
        assertTrue(t(o, R.id.tvOrderId).matches("订单号：\\d+"));
        assertEquals(r.intent.getStringExtra("order_id"), loadParam("Waimai", "order_id"));
    }

    @Test
    public void mealCheckoutShowsMeal() {
        // Meal checkout empties the order car and saves the order id as meal_id; the next screen
        // shows the shop name followed by A01.
        Shop.locate();
        login("c2");
        var a = home(2, null, it("2021", "18", 2));
        open(a, true);
        Shop.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        var i = shadowOf(a).getNextStartedActivity();
        assertTrue(getOrderCar().isEmpty());
        assertEquals(i.getStringExtra("order_id"), loadParam("order_car2", "meal_id"));
        var o = Robolectric.buildActivity(OrderAlertActivity.class, i).setup().get();
        assertEquals(Shop.NAMES[2] + " A01", t(o, R.id.tvMeal));
    }

    @Test
    public void closedNoticeThenErrorShowsNoSuccess() {
        // An empty customer id is stored, and processData is fed a closed-shop answer directly
        // while the car is open. After the notice is dismissed and a second passes, no screen has
        // started and the car is still open.
        login("");
        var a = home(1, CUT, it("1041", "12.5", 2));
        open(a, true);
        a.processData("{is_closed:'true',is_orderable:'true',close_notice:'休息',shop_discount_mode:'0'}", true, 10);
        var d = dialog();
        assertEquals("休息", t(d, R.id.tvNotice));
        v(d, R.id.btnIKnow).performClick();
        long settled = System.currentTimeMillis() + 1000;
        Shop.await(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(v(a, R.id.llCar).isShown());
    }
}
