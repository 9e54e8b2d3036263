/*
 * Robolectric tests of HomeCakeActivity, the home with the product grid. open stores and locates a
 * shop, builds the activity and waits for the grid and the tips. The tests tap banners, menus,
 * products, filters, the side menu and search, and check texts, visibilities and the intents the
 * home starts. log reduces each started intent to a short token and appends it to got, so a series
 * of taps is checked with one string.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.Shop;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel.Order;
import com.lz.beauty.compare.shop.support.ui.activity.login.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.*;
import com.lz.beauty.compare.shop.support.ui.activity.profile.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class HomeCakeTest {
    /**
     * Kept so a test can pause and resume the same activity.
     */
    org.robolectric.android.controller.ActivityController<HomeCakeActivity> c;
    HomeCakeActivity h;
    GridView g;
    /**
     * Last intent read by log or by a test.
     */
    Intent i;
    String got = "";
    static final String CAKES = "草莓奶油蛋糕 黑森林蛋糕 重芝士蛋糕 ", NOTICE = "满30减5，20元起送";

    /**
     * A null id skips locating and storing, for tests that store their own settings first.
     */
    void open(String id) {
        if (id != null) {
            Shop.locate();
            Shop.store(id, "true");
        }
        h = (c = Robolectric.buildActivity(HomeCakeActivity.class).setup()).get();
        g = (GridView) h.findViewById(R.id.gvHome);
        // The grid must reach 12 items. With a shop given, the tips must differ from the
        // placeholder text; without one they must equal it.
        Shop.await(() -> g.getCount() == 12 && (id != null) != text(h, R.id.tvTips).equals("暂无提示"));
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText() + "";
    }

    int vis(int id) {
        return h.findViewById(id).getVisibility();
    }

    <T extends Activity> T show(Class<T> cls, Intent i, int id, String want) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        Shop.await(() -> text(a, id).equals(want));
        return a;
    }

    Intent started() {
        return shadowOf(h).getNextStartedActivity();
    }

    /**
     * An explicit intent gives its class name plus the order extra's product id, or else whether
     * entityId is present. An implicit one gives action plus data. The regex strips the lowercase
     * package, so android.intent.action.VIEW becomes VIEW followed by the data, and a class keeps
     * only its simple name.
     */
    void log() {
        i = started();
        Order o = (Order) i.getSerializableExtra("order");
        got += (i.getComponent() == null ? i.getAction() + i.getData()
                : i.getComponent().getClassName() + (o == null ? i.hasExtra("entityId") : o.product_id)).replaceFirst("[a-z.]*[.]", "") + " ";
    }

    /**
     * Names of the items from position from up to but not including to, each followed by a space.
     */
    String names(AdapterView<?> v, int from, int to) {
        String s = "";
        while (from < to) s += ((Order) v.getItemAtPosition(from++)).name + " ";
        return s;
    }

    // grid's bar, top bar
    RadioGroup[] bars() {
        // Index 0 is the bar inside the grid's item 2, and index 1 is the copy in child 3 of the
        // grid's grandparent; tests check that both stay in step.
        return new RadioGroup[]{(RadioGroup) g.getAdapter().getView(2, null, g).findViewById(R.id.rgFilter),
                (RadioGroup) ((ViewGroup) g.getParent().getParent()).getChildAt(3).findViewById(R.id.rgFilter)};
    }

    @Test
    public void opening() {
        // The banner moves to page 1 by itself, and both bars start on the first of their 3
        // buttons. Positions 4 to 9 hold six products, and the footer at 10 shows its end text
        // once item 11 is selected. The shop-closed view is GONE (8).
        open("1");
        Shop.await(() -> ((ViewPager) h.findViewById(R.id.bannerPager)).getCurrentItem() == 1);
        assertEquals("黑森林电话订购官网草莓蛋糕", text(h, R.id.tvOne) + text(h, R.id.tvTwo) + text(h, R.id.tvThree) + text(h, R.id.tvFour));
        for (RadioGroup b : bars()) assertEquals("全部3", ((TextView) b.findViewById(b.getCheckedRadioButtonId())).getText() + "" + b.getChildCount());
        assertEquals(CAKES + "全麦吐司 牛角面包 法式长棍 ", names(g, 4, 10));
        TextView m = (TextView) g.getAdapter().getView(10, null, g).findViewById(R.id.description);
        g.setSelection(11);
        Shop.await(() -> (m.getText() + "").equals("没有更多了"));
        assertEquals(NOTICE + 8, text(h, R.id.tvTips) + vis(R.id.tvShopClosed));
        assertEquals(2, ((ListView) h.findViewById(R.id.lvProfile)).getCount());
    }

    @Test
    public void pullToRefresh() {
        Shop.store("1", "true", "{\"is_closed\":\"true\",\"shop_discount_mode\":\"0\"}");
        open(null);
        // The stored settings mark the shop closed and open(null) skipped locating, so the closed
        // view shows (0) and the profile list has no footer. The first name is then blanked so the
        // reload can be seen.
        assertEquals("00", vis(R.id.tvShopClosed) + "" + ((ListView) h.findViewById(R.id.lvProfile)).getFooterViewsCount());
        ((Order) g.getItemAtPosition(4)).name = "";
        Shop.locate();
        ViewGroup r = (ViewGroup) h.findViewById(R.id.rvRefresh);
        // Action codes 0, 2, 2 and 1 are DOWN, MOVE, MOVE and UP: a press at y 10 dragged to y 400
        // and released there.
        for (int a : new int[]{0, 2, 2, 1}) r.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, a == 0 ? 10 : 400, 0));
        Shop.await(() -> names(g, 4, 5).equals("草莓奶油蛋糕 ") && text(h, R.id.tvTips).equals(NOTICE));
        // After the refresh, both the closed view and the layout's first child are GONE (8).
        assertEquals("88", vis(R.id.tvShopClosed) + "" + r.getChildAt(0).getVisibility());
    }

    @Test
    public void filter() {
        open("1");
        // Taps button 2 on the top bar, then button 1 on the grid bar. Each tap must leave 10
        // items with the matching three products, and both bars checked on id k.
        for (int k : new int[]{2, 1}) {
            bars()[k - 1].getChildAt(k).performClick();
            Shop.await(() -> g.getCount() == 10 && names(g, 4, 7).equals(k > 1 ? "全麦吐司 牛角面包 法式长棍 " : CAKES));
            for (RadioGroup b : bars()) assertEquals(k, b.getCheckedRadioButtonId());
        }
    }

    @Test
    public void productTap() {
        open("1");
        // Taps the products at 4, 5 and 6; each opens a different detail screen with its product
        // id.
        for (int p = 4; p < 7; p++) {
            g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
            log();
        }
        // The last intent carries from 0 and isWaimai true.
        assertEquals("0true", i.getIntExtra("from", -1) + "" + i.getBooleanExtra("isWaimai", false));
        assertEquals("OrderDetailActivity101 GroupDetailActivity102 SaleDetailActivity103 ", got);
        Activity d = show(SaleDetailActivity.class, i, R.id.tvName, "重芝士蛋糕");
        assertEquals("标准￥32.5", text(d, R.id.tvSku) + text(d, R.id.tvPrice));
    }

    @Test
    public void bannerAndMenuTaps() {
        open("1");
        ViewGroup p = (ViewGroup) h.findViewById(R.id.bannerPager), m = (ViewGroup) ((ViewGroup) p.getParent()).getChildAt(1);
        // Taps two banner pages, then the first four menu entries; the log shows which open a
        // product, a web page or the dialer.
        for (int k = 0; k < 6; k++) {
            (k < 2 ? p.getChildAt(k) : m.getChildAt(k - 2)).performClick();
            log();
        }
        assertEquals("OrderDetailActivity101 VIEWhttp://shop.example/about OrderDetailActivity102 DIALtel:021-63210001 "
                + "VIEWhttp://shop.example/ OrderDetailActivity101 ", got);
    }

    @Test
    public void sideMenu() {
        open("1");
        String v = "";
        // Three taps on the left action show, hide and show the menu (0, 8, 0); back then hides it
        // (8) without finishing the home.
        for (int k = 0; k < 3; k++) {
            h.actionLeft.performClick();
            v += vis(R.id.llProfile);
        }
        h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("0808false", v + vis(R.id.llProfile) + h.isFinishing());
        ListView l = (ListView) h.findViewById(R.id.lvProfile);
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        log();
        assertEquals("DIALtel:021-63210001 ", got);
        // Row 1 is clicked through its own view and opens the contact screen with the shop phone.
        l.getAdapter().getView(1, null, l).performClick();
        show(ContactWayActivity.class, started(), R.id.tvPhone, "021-63210001");
    }

    @Test
    public void accountAndLogin() {
        open("1");
        View a = h.findViewById(R.id.llAccount);
        a.performClick();
        Activity l = show(LoginActivity.class, started(), R.id.etPhone, "");
        ((EditText) l.findViewById(R.id.etPhone)).setText("5678");
        // With only a phone entered, login is refused with a toast and the screen stays. With a
        // password too it finishes with RESULT_OK.
        l.findViewById(R.id.btnLogin).performClick();
        Shop.await(() -> "请输入手机号和密码".equals(getTextOfLatestToast()));
        assertFalse(l.isFinishing());
        ((EditText) l.findViewById(R.id.etPassword)).setText("pw");
        l.findViewById(R.id.btnLogin).performClick();
        Shop.await(l::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        // After pause and resume, the account row shows the new user's name.
        c.pause().resume();
        assertEquals("用户5678", ((TextView) a.findViewById(R.id.tvName)).getText());
        a.performClick();
        show(PersonalDetailActivity.class, started(), R.id.tvNickname, "用户5678");
    }

    @Test
    public void searchAndToTop() {
        // Shop 2 is opened first, then shop 1, so h ends on shop 1. The default given to
        // getBooleanExtra is the opposite of w, so a missing extra fails.
        for (boolean w : new boolean[]{false, true}) {
            open(w ? "1" : "2");
            h.actionRight.performClick();
            assertEquals(w, (i = started()).getBooleanExtra("isWaimai", !w));
        }
        SearchActivity s = show(SearchActivity.class, i, R.id.etKeyword, "");
        ((EditText) s.findViewById(R.id.etKeyword)).setText("蛋糕");
        s.findViewById(R.id.btnSearch).performClick();
        GridView r = (GridView) s.findViewById(R.id.gvResult);
        Shop.await(() -> names(r, 0, r.getCount()).equals(CAKES));
        // Scrolling to position 8 shows the to-top button, and tapping it brings the grid back to
        // position 0.
        g.setSelection(8);
        Shop.await(() -> vis(R.id.rlToKf) == View.VISIBLE);
        h.findViewById(R.id.rlToKf).performClick();
        Shop.await(() -> g.getFirstVisiblePosition() == 0);
    }
}
