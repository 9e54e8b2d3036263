/*
 * Robolectric tests of the shop list and of changing shops. Shop.locate starts the stub server and
 * puts the device beside shop 1. pick opens the list, waits for its adapter, taps one position and
 * waits for the list to finish. The tests then open the home it started, or feed its result back,
 * and check the title and the per-shop settings saved through the DB managers.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.Shop;
import com.lz.beauty.compare.shop.support.db.DBManager;
import com.lz.beauty.compare.shop.support.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseShopTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the shop list as `intent` does, waits for the server's shops and taps shop `position`. */
    private static ChooseAreaActivity pick(Intent intent, Activity caller, int position) {
        // Only create() is run, yet the list still gets its adapter.
        ChooseAreaActivity choose = Robolectric.buildActivity(ChooseAreaActivity.class, intent).create().get();
        if (caller != null) {
            // Mirrors a launch for a result from caller; launcher runs pass null.
            shadowOf(choose).setCallingActivity(caller.getComponentName());
        }
        ListView shops = (ListView) choose.findViewById(R.id.lvShop);
        Shop.await(() -> shops.getAdapter() != null);
        // A null view is passed, so the tap is by position only.
        shops.performItemClick(null, position, 0);
        Shop.await(choose::isFinishing);
        return choose;
    }

    @Test
    public void launcherListsShopsInScopeAndOpensMainWithGlobalSettings() {
        Shop.locate();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.kejirj.baadi");
        // The package's launch intent resolves to the shop list itself.
        assertEquals(ChooseAreaActivity.class.getName(), launch.getComponent().getClassName());
        ChooseAreaActivity choose = pick(launch, null, 0);
        ListView shops = (ListView) choose.findViewById(R.id.lvShop);
        // With the device beside shop 1, the two items differ in their scope text.
        assertEquals("{scope=可配送, name=" + Shop.NAMES[1] + "}", shops.getAdapter().getItem(0).toString());
        assertEquals("{scope=不在配送范围, name=" + Shop.NAMES[2] + "}", shops.getAdapter().getItem(1).toString());
        Intent next = shadowOf(choose).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(Shop.NAMES[1], text(main, R.id.title));
        // After the pick, the settings saved for shop 1 carry its phone.
        assertEquals("021-63210001", Utils.globalDBManager.getGlobalResponse("1").getShop_phone());

        Intent cake = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kejirj.baadi");
        // The second launcher entry is an alias of the list. Picking position 1 there opens
        // HomeCakeActivity for shop 2, whose grid fills to 12 items.
        ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(cake, 0).get(1).activityInfo;
        assertEquals(ChooseAreaActivity.class.getName(), alias.targetActivity);
        next = shadowOf(pick(cake.setClassName(alias.packageName, alias.name), null, 1)).getNextStartedActivity();
        assertEquals(HomeCakeActivity.class.getName(), next.getComponent().getClassName());
        HomeCakeActivity home = Robolectric.buildActivity(HomeCakeActivity.class, next).setup().get();
        assertEquals(Shop.NAMES[2], text(home, R.id.title));
        Shop.await(() -> ((GridView) home.findViewById(R.id.gvHome)).getCount() == 12);
    }

    @Test
    public void withoutLocationNoGlobalSettingsAreRequested() {
        // Without Shop.locate no location is given. The default settings stored here have no
        // shop_phone, so a null phone after half a second shows nothing replaced them.
        Shop.store("1", "true");
        Robolectric.setupActivity(MainActivity.class);
        long settled = System.currentTimeMillis() + 500;
        Shop.await(() -> System.currentTimeMillis() > settled);
        assertNull(Utils.globalDBManager.getGlobalResponse("1").getShop_phone());
    }

    @Test
    public void changingShopFromBothHomesRetitlesAndReloads() {
        Shop.locate();
        Shop.store("1", "true");
        // Each home is paired with the DB manager that must gain shop 2's settings after the
        // change.
        Class<?>[] homes = {MainActivity.class, HomeCakeActivity.class};
        DBManager[] reloaded = {Utils.globalDBManager, Utils.homeDBManager};
        for (int i = 0; i < homes.length; i++) {
            // Shop 1 is stored again each round because the previous round switched to shop 2.
            Shop.store("1", "true");
            BaseActivity activity = (BaseActivity) Robolectric.setupActivity(homes[i].asSubclass(Activity.class));
            activity.findViewById(R.id.actionCenter).performClick();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(301, request.requestCode);
            ChooseAreaActivity choose = pick(request.intent, activity, 1);
            // The list's result intent is handed to the home by hand through receiveResult.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
            assertEquals(Shop.NAMES[2], text(activity, R.id.title));
            DBManager db = reloaded[i];
            Shop.await(() -> db.getGlobalResponse("2") != null);
        }
    }
}
