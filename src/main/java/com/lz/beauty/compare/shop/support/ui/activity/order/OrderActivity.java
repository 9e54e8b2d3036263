/*
 * Shows a category list on the left and a product grid on the right for the default shop's
 * takeaway items. onCreate posts a header request with action 0. processData turns the category
 * filters it returns into list rows and then calls choose(0), which posts a product request with
 * action 1. The result of that request replaces the grid contents. Both requests carry the shop id
 * from PrefController, and the filters field is filled only by the action-0 response, so list
 * clicks depend on it having arrived.
 */
package com.lz.beauty.compare.shop.support.ui.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.adapter.home.HomeGridAdapter;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.order.*;
import com.lz.beauty.compare.shop.support.model.order.TakeOutHeaderModel.Filter.FilterInFilter;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;

import java.util.*;

/** @Description: 分类:左侧类目,右侧商品 */
public class OrderActivity extends BaseActivity {
    /**
     * Base path of the product endpoint; the header request appends "/header" to it.
     */
    private static final String URL = "http://shop.example/merchants/api/front/1.9/takeaways/products";
    private List<FilterInFilter> filters;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<OrderListModel.Order> list = new ArrayList<>();
    private HomeGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.classify);
        ((ListView) findViewById(R.id.lvCategory)).setOnItemClickListener((parent, view, position, id) -> choose(position));
        adapter = new HomeGridAdapter(this, list, true);
        ((GridView) findViewById(R.id.gvProducts)).setAdapter(adapter);
        HttpRequestClient.doPost(this, URL + "/header", shopParams(), this, 0);
    }

    /**
     * Builds a fresh mutable map on each call, so choose can add keys without touching any other
     * request.
     */
    private Map<String, Object> shopParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        return params;
    }

    /**
     * position indexes filters directly, matching the order in which the rows were added in
     * processData. A filter with a null or empty value sends no extra key, so the request carries
     * only shop_id and page 1.
     */
    private void choose(int position) {
        FilterInFilter filter = filters.get(position);
        Map<String, Object> params = shopParams();
        params.put("page", 1);
        if (!StringUtils.isEmpty(filter.filter_value)) {
            params.put(filter.filter_name, filter.filter_value);
        }
        HttpRequestClient.doPost(this, URL, params, this, 1);
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        Gson gson = new Gson();
        // Action 0 is the header response; any other action is treated as a product page.
        if (action == 0) {
            filters = gson.fromJson(object.toString(), TakeOutHeaderModel.class).getFilters().category_filters;
            List<String> texts = new ArrayList<>();
            for (FilterInFilter filter : filters) {
                texts.add(filter.filter_text);
            }
            ((ListView) findViewById(R.id.lvCategory)).setAdapter(
                    new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
            // Loads the first category right away, so the grid is filled as soon as the header
            // arrives.
            choose(0);
        } else {
            list.clear();
            list.addAll(gson.fromJson(object.toString(), OrderListModel.class).getAddObj());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Overrides the add-to-cart animation hook with a plain toast.
     */
    @Override
    public void startAnimForView(View view, int[] start, View endView) {
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "已加入购物车");
    }
}
