/*
 * Checks HomeCakeActivity at startup. With shop "1" stored as "false", the title comes from
 * Shop.NAMES[1] and a showing dialog carries the out-of-range message. With "true", no dialog may
 * be showing. ShadowDialog.reset() between the two runs keeps the first activity's dialog from
 * counting as the latest.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
        // After the reset, getLatestDialog may be null, and null counts as no warning.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
