/*
 * Shows the customer's orders in a frame that is rebuilt on each resume. Without a stored account
 * it shows a login prompt. Otherwise it posts the customer id to the orders endpoint, and
 * processData adds a text list with one row per order showing its id, name and price.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.order;

import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.PrefController;

import java.util.*;

/** @Description: 订单标签:登录后列出我的订单 */
public class OrderListFragment extends BackHandledFragment {
    private FrameLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return root = new FrameLayout(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the previous prompt or list, so returning to the tab does not stack views.
        root.removeAllViews();
        if (PrefController.getAccount() == null) {
            TextView login = new TextView(getActivity());
            login.setText("请登录");
            root.addView(login);
        } else {
            // Only customer_id is sent; the rows arrive asynchronously in processData.
            HttpRequestClient.doPost(getActivity(), "http://shop.example/merchants/api/front/1.9/customers/orders",
                    Collections.<String, Object>singletonMap("customer_id", PrefController.getAccount().customer_id),
                    this, 0);
        }
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        // Each response builds a new ListView and adds it to the frame that onResume emptied.
        List<String> rows = new ArrayList<String>();
        for (OrderListModel.Order o : new Gson().fromJson(String.valueOf(object), OrderListModel.class).getAddObj()) {
            rows.add("订单号 " + o.order_id + "  " + o.name + "  ￥" + o.app_price);
        }
        // root's context is the activity that created the frame in onCreateView.
        ListView listView = new ListView(root.getContext());
        listView.setAdapter(new ArrayAdapter<String>(root.getContext(), android.R.layout.simple_list_item_1, rows));
        root.addView(listView);
    }
}
