/*
 * Sets up app-wide state when the process starts. It keeps the Application as a static context and
 * opens four per-shop JSON caches into the static DBManager fields of Utils. It also gives
 * ImageLoader a default placeholder. Other classes then reach the context and the user's last
 * known position through the static getters.
 */
package com.lz.beauty.compare.shop.support;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.db.DBManager;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @Description: 应用入口,初始化全局对象
 */
public class BeautyApplication extends Application {
    /**
     * Stays null until onCreate runs, so getContext and getUserLocation depend on the application
     * having been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Utils.globalDBManager = new DBManager(this, "global");
        Utils.homeDBManager = new DBManager(this, "home");
        Utils.filterDBManager = new DBManager(this, "filter");
        Utils.orderDBManager = new DBManager(this, "product");
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(Utils.getImageOptions(R.drawable.default300)).build());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * @Description: 用户位置,没有时为null
     */
    public static Location getUserLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The GPS fix is preferred and the network fix is used only when GPS has none, so the
            // result is null when neither provider has a stored location.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // A missing location permission ends up here and is reported as no location.
            return null;
        }
    }
}
