/*
 * Lists the takeaway cart stored in PrefController and shows the total of the checked items in a
 * footer. onResume reloads the cart, installs a new adapter each time, and then recounts.
 * refreshableView ignores its arguments, so any call simply recomputes the total from the current
 * list.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.order;

import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.lz.beauty.compare.shop.support.adapter.order.OrderCarAdapter;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel.Order;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.*;

import java.util.List;

/** @Description: 外卖购物车,列表尾显示勾选商品的合计 */
public class OrderCarFragment extends BackHandledFragment {
    private ListView listView;
    private TextView tvTotal;
    private List<Order> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // The footer is added here, before onResume sets any adapter.
        listView.addFooterView(tvTotal = new TextView(getActivity()));
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.setAdapter(new OrderCarAdapter(getActivity(), list = PrefController.getShoppingCar(), true));
        refreshableView(0, 0, null);
    }

    public void refreshableView(int num, double price, Order order) {
        // Each checked line adds chooseNum times app_price through ArithUtil, so 2 × 3.5 plus 1 ×
        // 1.2 gives exactly 8.2. app_price is parsed as a double, so a non-numeric price throws.
        double total = 0;
        for (Order o : list) {
            if (o.isCheck) {
                total = ArithUtil.add(total, ArithUtil.mul(o.chooseNum, Double.parseDouble(o.app_price)));
            }
        }
        tvTotal.setText("合计：￥" + total);
    }
}
