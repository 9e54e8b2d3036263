/*
 * Shows products in a grid with image, name and price. The plus button puts one unit into the
 * shopping car when isWaimai is true, or into the order car otherwise. Products with specs go to
 * the host activity's spec dialog instead. Others go straight to addToCar, which merges by sku,
 * saves the car through PrefController and starts the fly-to-car animation. The adapter's context
 * must be a BaseActivity.
 */
package com.lz.beauty.compare.shop.support.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel.Order;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** @Description: 商品格子,加号把商品放进外卖车或点餐车 */
public class HomeGridAdapter extends ArrayAdapter<Order> {
    private boolean isWaimai;

    public HomeGridAdapter(Context context, List<Order> list, boolean isWaimai) {
        super(context, 0, list);
        this.isWaimai = isWaimai;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_grid, null);
        }
        final Order order = getItem(position);
        ImageLoader.getInstance().displayImage(order.image_url, (ImageView) view.findViewById(R.id.ivImage),
                Utils.getImageOptions(R.drawable.default300));
        ((TextView) view.findViewById(R.id.tvName)).setText(order.name);
        ((TextView) view.findViewById(R.id.tvAmount)).setText("￥" + order.app_price);
        view.findViewById(R.id.tvAmount).setTag(order);
        view.findViewById(R.id.ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) getContext();
                if (order.specs != null && !order.specs.isEmpty()) {
                    // 弹框改的是副本,不改格子里的商品
                    activity.showSpecsDialog(new Gson().fromJson(new Gson().toJson(order), Order.class));
                    return;
                }
                // Resets the count so each tap adds exactly one unit, even if this Order object
                // was used before.
                order.chooseNum = 1;
                addToCar(activity, order, isWaimai, v);
            }
        });
        return view;
    }

    /** @Description: 放进外卖车或点餐车(同一sku加上数量),再让v飞向购物车 */
    public static void addToCar(BaseActivity activity, Order order, boolean isWaimai, View v) {
        // The car is read fresh from preferences, changed, then written back whole.
        List<Order> car = isWaimai ? PrefController.getShoppingCar() : PrefController.getOrderCar();
        Order same = null;
        // Matches by sku id with TextUtils.equals, so two null ids count as a match, and with no
        // break the last matching entry wins. Example: if the car holds the sku with chooseNum 2,
        // adding one unit makes it 3.
        for (Order o : car) {
            if (TextUtils.equals(o.product_sku_id, order.product_sku_id)) {
                same = o;
            }
        }
        if (same != null) {
            same.chooseNum += order.chooseNum;
        } else {
            // A new entry is stored checked, and it is the passed Order object itself.
            order.isCheck = true;
            car.add(order);
        }
        if (isWaimai) {
            PrefController.storageShoppingCar(car);
        } else {
            PrefController.storageOrderCar(car);
        }
        // v's window position becomes the start point for startAnimForView, which removes v from
        // its parent when the animation ends.
        int[] start = new int[2];
        v.getLocationInWindow(start);
        activity.startAnimForView(v, start, v);
    }
}
