package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Dialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityOpensWithShopTitleAndFiveTabs() {
        Shop.store("1", "true");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Shop.NAMES[1], ((TextView) main.findViewById(R.id.title)).getText().toString());
        ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
        for (String tab : new String[]{"home", "fenlei", "order_car", "dingdan", "profile"}) {
            assertNotNull(tabs.getSpecByTag(tab));
        }
    }

    @Test
    public void homeCakeWarnsOnlyWhenOutOfScope() {
        Shop.store("1", "false");
        HomeCakeActivity home = Robolectric.setupActivity(HomeCakeActivity.class);
        assertEquals(Shop.NAMES[1], ((TextView) home.findViewById(R.id.title)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您当前不在分店配送范围", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());

        Shop.store("1", "true");
        ShadowDialog.reset();
        Robolectric.setupActivity(HomeCakeActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
