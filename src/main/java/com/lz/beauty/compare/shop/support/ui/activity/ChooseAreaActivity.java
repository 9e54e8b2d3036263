/*
 * Lets the user pick a shop from the list the shops endpoint returns, sending coordinates when a
 * last known location exists. Action 0 is that list request and action 10 is the global settings
 * request. When the screen was started for a result, a tap returns the shop to the caller.
 * Otherwise the tap fetches, caches and then opens a home screen chosen by whether the launching
 * component's class name ends in .HomeCake. Request failures fall to BaseActivity's empty
 * onFailed.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.ShopLocationModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.Utils;

import java.util.*;

/** @Description: 选择门店(启动页) */
public class ChooseAreaActivity extends BaseActivity {
    private ShopLocationModel model;
    private ListView lvShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.page_shop);
        lvShop = (ListView) findViewById(R.id.lvShop);
        lvShop.setOnItemClickListener((parent, view, position, id) -> {
            // model is set by the shop list response, which also fills the list, so rows exist
            // only after it has arrived.
            model.def_shop = model.shops.get(position);
            PrefController.storeShopLocation(model);
            // getCallingActivity is non-null only when this screen was started for a result.
            if (getCallingActivity() != null) {
                setResult(RESULT_OK, new Intent().putExtra("shop_id", model.def_shop));
            } else {
                // 首页读存好的全局设置:先取,再打开首页
                HttpRequestClient.getGlobal(this, this, 10);
                return;
            }
            finish();
        });
        // params stays null without a location, which sends an empty form.
        Map<String, Object> params = null;
        Location location = BeautyApplication.getUserLocation();
        if (location != null) {
            params = new HashMap<>();
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }
        HttpRequestClient.doPost(this, "http://shop.example/merchants/api/front/1.9/shops", params, this, 0);
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        if (action == 10) {
            // The raw response is stored under the chosen shop's id before the home screen opens,
            // so it can be read back from globalDBManager.
            Utils.globalDBManager.add(object.toString(), model.def_shop.shop_id);
            // 从蛋糕店的启动图标进来时打开蛋糕店首页
            startActivity(new Intent(this, getIntent().getComponent().getClassName().endsWith(".HomeCake")
                    ? HomeCakeActivity.class : MainActivity.class));
            finish();
            return;
        }
        // Every action other than 10 is treated as the shop list.
        model = new Gson().fromJson(object.toString(), ShopLocationModel.class);
        List<Map<String, String>> rows = new ArrayList<>();
        for (ShopLocationModel.ShopInfo info : model.shops) {
            Map<String, String> row = new HashMap<>();
            row.put("name", info.name);
            // in_scope is compared with the text "true", so any other value, null included, shows
            // the out-of-range label.
            row.put("scope", "true".equals(info.in_scope) ? "可配送" : "不在配送范围");
            rows.add(row);
        }
        lvShop.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "scope"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
