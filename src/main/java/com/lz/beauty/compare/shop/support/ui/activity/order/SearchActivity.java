/*
 * Searches the default shop's products by keyword or barcode and shows the hits in a grid. The
 * "isWaimai" extra, read once in onCreate, chooses both the endpoint and the adapter mode. The
 * button sends the typed text under "code" when "codeSearch" is set and under "keyword" otherwise.
 * A "code" extra triggers a search immediately, and every response replaces the grid contents.
 */
package com.lz.beauty.compare.shop.support.ui.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.adapter.home.HomeGridAdapter;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;

import java.util.*;

/** @Description: 商品搜索(关键字或条码) */
public class SearchActivity extends BaseActivity {
    /**
     * Kept in a field because search reads it after onCreate has returned.
     */
    private boolean isWaimai;
    private List<OrderListModel.Order> list = new ArrayList<>();
    private HomeGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.page_search);
        isWaimai = getIntent().getBooleanExtra("isWaimai", true);
        adapter = new HomeGridAdapter(this, list, isWaimai);
        ((GridView) findViewById(R.id.gvResult)).setAdapter(adapter);
        EditText etKeyword = (EditText) findViewById(R.id.etKeyword);
        // The codeSearch extra is read again on each click rather than cached.
        findViewById(R.id.btnSearch).setOnClickListener(v -> search(
                getIntent().getBooleanExtra("codeSearch", false) ? "code" : "keyword", etKeyword.getText().toString()));
        String code = getIntent().getStringExtra("code");
        // A code delivered with the intent is searched without waiting for typed input.
        if (code != null) {
            search("code", code);
        }
    }

    /**
     * Always asks for page 1. key names the server parameter, so "code" and "keyword" searches go
     * to the same endpoint.
     */
    private void search(String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        params.put("page", 1);
        params.put(key, value);
        HttpRequestClient.doPost(this, "http://shop.example/merchants/api/front/1.9/"
                + (isWaimai ? "takeaways" : "meals") + "/products", params, this, 0);
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        // Clearing first means an empty response leaves an empty grid instead of the previous
        // hits.
        list.clear();
        list.addAll(new Gson().fromJson(object.toString(), OrderListModel.class).getAddObj());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startAnimForView(View view, int[] start, View endView) {
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "已加入购物车");
    }
}
