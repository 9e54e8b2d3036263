/*
 * Loads one product's detail for the default shop and fills the name, sku and price views. The
 * product id comes from the serialized "order" extra. The "isWaimai" extra, which defaults to
 * true, picks the takeaways or meals endpoint. GroupDetailActivity and SaleDetailActivity inherit
 * this behaviour unchanged.
 */
package com.lz.beauty.compare.shop.support.ui.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;

import java.util.*;

/** @Description: 商品详情 */
public class OrderDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.page_detail);
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
        // The caller must put a serialized Order under "order"; without it the cast yields null
        // and the field read throws.
        params.put("product_id", ((OrderListModel.Order) getIntent().getSerializableExtra("order")).product_id);
        HttpRequestClient.doPost(this, "http://shop.example/merchants/api/front/1.9/"
                + (getIntent().getBooleanExtra("isWaimai", true) ? "takeaways" : "meals") + "/products", params, this, 0);
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        List<OrderListModel.Order> result = new Gson().fromJson(object.toString(), OrderListModel.class).getAddObj();
        // The endpoint returns a list. An empty result leaves the views untouched; otherwise only
        // the first entry is shown.
        if (result.isEmpty()) {
            return;
        }
        OrderListModel.Order order = result.get(0);
        ((TextView) findViewById(R.id.tvName)).setText(order.name);
        ((TextView) findViewById(R.id.tvSku)).setText(order.product_sku_name);
        ((TextView) findViewById(R.id.tvPrice)).setText("￥" + order.app_price);
    }
}
