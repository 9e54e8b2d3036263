/*
 * Lists cart rows with a checkbox, name, sku, price and count. The checkbox, minus and plus each
 * carry their row's Order as a tag and share one click handler. A click changes that Order and
 * writes the whole list back to the shopping or order car. It then passes the count delta and
 * money delta to the host BaseActivity's refreshableView and redraws.
 */
package com.lz.beauty.compare.shop.support.adapter.order;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel.Order;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;

import java.util.List;

/** @Description: 购物车行:勾选、加减数量,改动先存进车再回报给页面 */
public class OrderCarAdapter extends ArrayAdapter<Order> implements View.OnClickListener {
    private List<Order> list;
    private boolean isWaimai;

    public OrderCarAdapter(Context context, List<Order> list, boolean isWaimai) {
        super(context, 0, list);
        this.list = list;
        this.isWaimai = isWaimai;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_order_car, null);
        }
        Order order = getItem(position);
        ((CheckBox) view.findViewById(R.id.cbCarCheck)).setChecked(order.isCheck);
        ((TextView) view.findViewById(R.id.tvCarName)).setText(order.name);
        ((TextView) view.findViewById(R.id.tvCarSku)).setText(order.product_sku_name);
        ((TextView) view.findViewById(R.id.tvCarPrice)).setText("￥" + order.app_price);
        ((TextView) view.findViewById(R.id.tvCarCount)).setText("" + order.chooseNum);
        for (int id : new int[]{R.id.cbCarCheck, R.id.ivCarMinus, R.id.ivCarPlus}) {
            view.findViewById(id).setTag(order);
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Order order = (Order) v.getTag();
        // Minus means -1 and plus means +1, while the checkbox replaces this with the row's whole
        // count. Example: unchecking a row with chooseNum 3 reports -3, and checking it again
        // reports +3.
        int num = v.getId() == R.id.ivCarMinus ? -1 : 1;
        if (v.getId() == R.id.cbCarCheck) {
            order.isCheck = !order.isCheck;
            num = order.isCheck ? order.chooseNum : -order.chooseNum;
        } else if ((order.chooseNum += num) == 0) {
            list.remove(order);
        }
        if (isWaimai) {
            PrefController.storageShoppingCar(list);
        } else {
            PrefController.storageOrderCar(list);
        }
        ((BaseActivity) getContext()).refreshableView(num, ArithUtil.mul(num, Double.parseDouble(order.app_price)), order);
        notifyDataSetChanged();
    }
}
