/*
 * Robolectric tests that start MainActivity afresh before each test and walk its tabs and header
 * buttons, checking the toasts, started intents, views and stored car or account that each step
 * leaves. tab() selects a tab by tag and returns the view two levels inside R.id.frame. Tabs and
 * buttons that launch a screen are followed through opened(), which checks the next started intent
 * and builds that activity from it. backHome() pauses and resumes the main controller and expects
 * the host back on "home", and login() stores an account so login-gated paths go on.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.Shop;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.profile.AccountModel;
import com.lz.beauty.compare.shop.support.ui.activity.login.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.*;
import com.lz.beauty.compare.shop.support.ui.activity.profile.PersonalDetailActivity;
import com.lz.beauty.compare.shop.support.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private ShadowActivity sh;
    private TabHost tabs;

    @Before
    public void open() {
        // Stored before the activity is built; StartTest shows the "false" form bringing up an
        // out-of-range dialog at startup.
        Shop.store("1", "true");
        main = (ctl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        sh = shadowOf(main);
        tabs = main.findViewById(android.R.id.tabhost);
    }

    private View tab(String tag) {
        tabs.setCurrentTabByTag(tag);
        return inner(main.findViewById(R.id.frame));
    }

    /**
     * Assumes box and its first child are both ViewGroups; any other layout fails here with a
     * ClassCastException rather than an assertion.
     */
    private static View inner(View box) {
        return ((ViewGroup) ((ViewGroup) box).getChildAt(0)).getChildAt(0);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so successive calls check
     * successive launches; with none queued it gives null and the test fails on it.
     */
    private <T extends Activity> T opened(Class<T> type) {
        Intent next = sh.getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private void backHome() {
        ctl.pause().resume();
        assertEquals("home", tabs.getCurrentTabTag());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Only customer_id is set, and ordersTab checks out with the same "c6".
     */
    private static void login() {
        AccountModel account = new AccountModel();
        account.customer_id = "c6";
        PrefController.storeAccount(account);
    }

    @Test
    public void homeAddsToCarAndShopChangeReloads() {
        GridView grid = (GridView) tab("home");
        Shop.await(() -> grid.getChildCount() == 4);
        grid.getChildAt(2).findViewById(R.id.ivAdd).performClick();
        assertEquals("重芝士蛋糕", PrefController.getShoppingCar().get(0).name);
        ViewGroup flying = main.findViewById(R.id.rlEmpty);
        Shop.await(() -> flying.getChildCount() == 0);
        View point = point();
        assertTrue(point.isShown());

        click(R.id.actionCenter);
        // -1 is Activity.RESULT_OK; the extra holds what Shop.store returns for "2", and the grid
        // must then show that shop's product with the car badge hidden.
        sh.receiveResult(sh.getNextStartedActivityForResult().intent, -1, new Intent().putExtra("shop_id", Shop.store("2", "true")));
        Shop.await(() -> text(grid.findViewById(R.id.tvName)).equals("红烧牛肉面"));
        assertFalse(point.isShown());
    }

    private View point() {
        return shadowOf(shadowOf(tabs).getSpecByTag("order_car")).getIndicatorAsView().findViewById(R.id.tvPoint);
    }

    @Test
    public void homeAddsProductWithSpecsThroughItsSku() {
        GridView grid = (GridView) tab("home");
        Shop.await(() -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(R.id.ivAdd).performClick();
        View d = CarTest.dialog();
        // A size alone is refused with a taste prompt, size plus 巧克力 gets a no-product toast, and
        // size plus 原味 is accepted.
        CarTest.option(d, "8寸").performClick();
        d.findViewById(R.id.rlConfirm).performClick();
        assertEquals("请选择口味", getTextOfLatestToast());
        CarTest.option(d, "巧克力").performClick();
        d.findViewById(R.id.rlConfirm).performClick();
        Shop.await(() -> "该规格暂无商品".equals(getTextOfLatestToast()));
        CarTest.option(d, "原味").performClick();
        d.findViewById(R.id.ivPlus).performClick();
        d.findViewById(R.id.rlConfirm).performClick();
        Shop.await(point()::isShown);
        var car = PrefController.getShoppingCar();
        // One row is expected: sku 1013 named "8寸 原味" at 128, with count 2 after a single ivPlus
        // press.
        assertEquals("1 1013 8寸 原味 128 2", car.size() + " " + car.get(0).product_sku_id + " "
                + car.get(0).product_sku_name + " " + car.get(0).app_price + " " + car.get(0).chooseNum);
    }

    @Test
    public void classifyAndCarThenHomeAgain() {
        // This tab launches OrderActivity, so the test continues inside that activity.
        tab("fenlei");
        var order = opened(OrderActivity.class);
        ListView cats = order.findViewById(R.id.lvCategory);
        Shop.await(() -> cats.getChildCount() == 3);
        cats.performItemClick(null, 2, 0);
        GridView grid = order.findViewById(R.id.gvProducts);
        Shop.await(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.ivAdd).performClick();
        assertEquals("已加入购物车", getTextOfLatestToast());
        backHome();

        tab("order_car");
        ViewGroup rows = (ViewGroup) inner(opened(OrderCarActivity.class).findViewById(R.id.flCar));
        Shop.await(() -> rows.getChildCount() == 2);
        rows.findViewById(R.id.ivCarPlus).performClick();
        // Child 1 holds the total: one plus gives ￥25.0, and two minuses after it bring it to
        // ￥0.0.
        assertEquals("合计：￥25.0", text(rows.getChildAt(1)));
        rows.findViewById(R.id.ivCarMinus).performClick();
        rows.findViewById(R.id.ivCarMinus).performClick();
        assertEquals("合计：￥0.0", text(rows.getChildAt(1)));
        backHome();
    }

    @Test
    public void ordersTab() {
        login();
        // A one-element array lets the anonymous class set the flag, because captured locals must
        // be effectively final.
        boolean[] done = {false};
        // Orders two of sku 1031 for c6 at shop 1, then waits for onFinish before opening the tab.
        HttpRequestClient.doPost(main, "http://shop.example/merchants/api/front/1.9/customers/takeaway-orders/checkout",
            java.util.Map.of("customer_id", "c6", "shop_id", "1", "product_sku_ids", "1031", "quantity", "2"),
            new BaseActivity() { public void onFinish(int a) { done[0] = true; } }, 0);
        Shop.await(() -> done[0]);
        ViewGroup orders = (ViewGroup) tab("dingdan");
        assertEquals("我的订单", text(main.title));
        Shop.await(() -> orders.getChildAt(0) instanceof ListView l
            && l.getItemAtPosition(0).toString().endsWith(" 重芝士蛋糕 共2件  ￥65.0"));
    }

    @Test
    public void profileTab() {
        ListView list = (ListView) tab("profile");
        assertEquals("我的", text(main.title));
        Shop.await(() -> list.getCount() == 2);
        // The row under key "1" supplies the number that item 1 dials as a tel: URI.
        Utils.globalDBManager.add("{shop_phone:'021-63210001'}", "1");
        list.performItemClick(null, 1, 0);
        assertEquals("tel:021-63210001", sh.getNextStartedActivity().getData() + "");
        // Item 0 opens LoginActivity while no account is stored, and PersonalDetailActivity after
        // login().
        list.performItemClick(null, 0, 0);
        opened(LoginActivity.class);
        login();
        list.performItemClick(null, 0, 0);
        opened(PersonalDetailActivity.class);
    }

    @Test
    public void scanResults() {
        click(R.id.actionLeft);
        var scan = sh.getNextStartedActivityForResult();
        assertEquals(0xc0de, scan.requestCode);
        assertEquals("com.zxing.activity.CaptureActivity", scan.intent.getComponent().getClassName());
        // Three results sent through the same intent must leave the error toast as the latest
        // toast and two SearchActivity launches queued, the first of which lists only 全麦吐司.
        for (String code : new String[]{"000", "692000000010", "6920000000104"})
            sh.receiveResult(scan.intent, -1, new Intent().putExtra("result", code));
        assertEquals("您扫描的二维码有误 :(", getTextOfLatestToast());
        GridView found = opened(SearchActivity.class).findViewById(R.id.gvResult);
        Shop.await(() -> found.getChildCount() == 1 && text(found.findViewById(R.id.tvName)).equals("全麦吐司"));
        SearchActivity typed = opened(SearchActivity.class);
        ((EditText) typed.findViewById(R.id.etKeyword)).setText("6920000000106");
        typed.findViewById(R.id.btnSearch).performClick();
        GridView r = typed.findViewById(R.id.gvResult);
        Shop.await(() -> r.getChildCount() == 1 && text(r.findViewById(R.id.tvName)).equals("法式长棍"));
    }

    @Test
    public void searchServiceAndBack() {
        click(R.id.actionRight);
        opened(SearchActivity.class);
        // Without an account, rlToKf opens LoginActivity and toasts 请登录; after login() a second
        // click must leave ivNewMsg hidden.
        click(R.id.rlToKf);
        opened(LoginActivity.class);
        assertEquals("请登录", getTextOfLatestToast());
        login();
        click(R.id.rlToKf);
        assertFalse(main.findViewById(R.id.ivNewMsg).isShown());
        // Only the key-down event is sent, and it alone must finish the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
