package com.lz.beauty.compare.shop.support;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.ShopLocationModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub server, the device's location, a stored default shop, waiting for answers. */
public class Shop {
    /**
     * Index 0 is unused so that shop ids "1" and "2" index their names directly.
     */
    public static final String[] NAMES = {"", "甜心烘焙(人民广场店)", "甜心餐厅(徐家汇店)"};

    /** Starts the stub server and puts the device beside shop 1. */
    public static void locate() {
        ShopServer.start();
        // The permission is granted before a location is simulated so the app is allowed to read
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2310);
        location.setLongitude(121.4740);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** Stores shop id (1 takeaway, 2 meal) as the default, with global settings. */
    public static ShopLocationModel.ShopInfo store(String id, String inScope, String global) {
        ShopServer.start();
        ShopLocationModel model = new ShopLocationModel();
        model.def_shop = new ShopLocationModel.ShopInfo();
        model.def_shop.shop_id = id;
        // The id must be "1" or "2". Other values throw from parseInt or from the array index.
        model.def_shop.name = NAMES[Integer.parseInt(id)];
        model.def_shop.in_scope = inScope;
        PrefController.storeShopLocation(model);
        // Global settings are stored under the shop id, the same key the app reads them back by.
        Utils.globalDBManager.add(global, id);
        return model.def_shop;
    }

    /**
     * The default global settings describe an open, orderable shop with discount mode 0.
     */
    public static ShopLocationModel.ShopInfo store(String id, String inScope) {
        return store(id, inScope, "{\"is_closed\":\"false\",\"is_orderable\":\"true\",\"shop_discount_mode\":\"0\","
                + "\"show_tech_support\":true}");
    }

    /** Waits for the answers to the requests already sent (they are answered one at a time). */
    public static void settle() {
        // The single-element array gives the anonymous class a holder it can write to. The empty
        // request's onFinish fires only after the requests queued before it have been answered.
        boolean[] done = {false};
        HttpRequestClient.doPost(null, "", null, new BaseActivity() { public void onFinish(int a) { done[0] = true; } }, 0);
        await(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (answers come from a background thread). */
    public static void await(BooleanSupplier condition) {
        // Fails the test via assertTrue after 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn advances the main looper 50 ms of simulated time, so delayed posts run.
            // The 10 ms real sleep gives the background thread time to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
