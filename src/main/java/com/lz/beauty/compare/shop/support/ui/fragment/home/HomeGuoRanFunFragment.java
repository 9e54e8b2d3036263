/*
 * Shows the default shop's takeaway products in a two-column grid. onCreateView builds the grid
 * and adapter and then calls refreshData, which posts a page-1 request with action 2. processData
 * replaces the adapter's contents with the parsed list. refreshData can be called again later to
 * reload the same page.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.home;

import android.os.Bundle;
import android.view.*;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.adapter.home.HomeGridAdapter;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;

import java.util.*;

/** @Description: 首页标签:默认门店的外卖商品 */
public class HomeGuoRanFunFragment extends BackHandledFragment {
    private HomeGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(2);
        // The adapter must exist before refreshData runs, because the response is written into it.
        grid.setAdapter(adapter = new HomeGridAdapter(getActivity(), new ArrayList<OrderListModel.Order>(), true));
        refreshData();
        return grid;
    }

    @Override
    public void refreshData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        params.put("page", 1);
        HttpRequestClient.doPost(getActivity(), "http://shop.example/merchants/api/front/1.9/takeaways/products",
                params, this, 2);
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        // Replaces rather than appends, so repeated refreshes never duplicate products.
        adapter.clear();
        adapter.addAll(new Gson().fromJson(String.valueOf(object), OrderListModel.class).getAddObj());
    }
}
