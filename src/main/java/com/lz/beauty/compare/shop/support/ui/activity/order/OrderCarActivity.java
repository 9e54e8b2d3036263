/*
 * Hosts OrderCarFragment as the cart page and forwards cart refresh calls to it. The fragment
 * registers itself through setSelectedFragment in its onStart. refreshableView casts that
 * registered fragment, so it must arrive only after the fragment has started and only while that
 * fragment is the selected one.
 */
package com.lz.beauty.compare.shop.support.ui.activity.order;

import android.os.Bundle;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.interfaces.BackHandledInterface;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.order.OrderCarFragment;

/** @Description: 购物车页,承载OrderCarFragment */
public class OrderCarActivity extends BaseActivity implements BackHandledInterface {
    private BackHandledFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_car);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.shopping_car);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flCar, new OrderCarFragment()).commit();
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        // Called from BackHandledFragment.onStart each time a hosted fragment starts.
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void refreshableView(int num, double price, OrderListModel.Order order) {
        ((OrderCarFragment) selectedFragment).refreshableView(num, price, order);
    }
}
