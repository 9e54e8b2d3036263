/*
 * Persists app state as JSON strings in private SharedPreferences through one shared Gson. Shop
 * location and account are single objects. The takeaway cart and the order car are lists keyed by
 * the default shop's id, so each shop keeps its own carts, and every cart call needs a stored shop
 * location first.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.model.ShopLocationModel;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.model.profile.AccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 本地存储
 */
public class PrefController {
    private static final Gson gson = new Gson();

    public static SharedPreferences sharedPref(String name) {
        return BeautyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as an empty string, never as null.
     */
    public static String loadParam(String name, String key) {
        return sharedPref(name).getString(key, "");
    }

    /**
     * A missing key passes null to Gson, which returns null, so getAccount and getShopLocation
     * return null when nothing was stored.
     */
    private static <T> T load(String name, String key, Class<T> cls) {
        return gson.fromJson(sharedPref(name).getString(key, null), cls);
    }

    private static void store(String name, String key, Object obj) {
        // commit writes synchronously on the calling thread.
        sharedPref(name).edit().putString(key, gson.toJson(obj)).commit();
    }

    public static ShopLocationModel getShopLocation() {
        return load("shop", "location", ShopLocationModel.class);
    }

    public static void storeShopLocation(ShopLocationModel model) {
        store("shop", "location", model);
    }

    public static AccountModel getAccount() {
        return load("account", "account", AccountModel.class);
    }

    public static void storeAccount(AccountModel account) {
        store("account", "account", account);
    }

    /**
     * name is both the file and the key prefix: shop 12 reads file shopping_car, key
     * shopping_car12. A missing entry parses to null and is replaced by a new empty list, so
     * callers always receive a list.
     */
    private static List<OrderListModel.Order> getCar(String name) {
        List<OrderListModel.Order> car = gson.fromJson(loadParam(name, name + getShopLocation().getDefShop().shop_id),
                new TypeToken<List<OrderListModel.Order>>() {
                }.getType());
        return car == null ? new ArrayList<OrderListModel.Order>() : car;
    }

    /**
     * @Description: 外卖购物车
     */
    public static List<OrderListModel.Order> getShoppingCar() {
        return getCar("shopping_car");
    }

    public static void storageShoppingCar(List<OrderListModel.Order> list) {
        store("shopping_car", "shopping_car" + getShopLocation().getDefShop().shop_id, list);
    }

    /**
     * @Description: 点餐车
     */
    public static List<OrderListModel.Order> getOrderCar() {
        return getCar("order_car");
    }

    public static void storageOrderCar(List<OrderListModel.Order> list) {
        store("order_car", "order_car" + getShopLocation().getDefShop().shop_id, list);
    }

    public static void clearOrderCar() {
        // Removes only the current shop's order car; other shops' entries stay.
        sharedPref("order_car").edit().remove("order_car" + getShopLocation().getDefShop().shop_id).commit();
    }
}
