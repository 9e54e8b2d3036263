/*
 * Shows the order-success page. It reports RESULT_OK to the caller at once and shows the order id
 * from the intent. Unless the intent carries a "from" extra, it also shows the shop and table
 * names saved in a preferences file named after the default shop.
 */
package com.lz.beauty.compare.shop.support.ui.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;

/** @Description: 下单成功提示 */
public class OrderAlertActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_alert);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.page_alert);
        // Set first, so the caller receives OK whichever branch below runs.
        setResult(RESULT_OK);
        ((TextView) findViewById(R.id.tvOrderId)).setText("订单号：" + getIntent().getStringExtra("order_id"));
        if (!getIntent().hasExtra("from")) {
            // The file name is order_car plus the shop id. loadParam yields an empty string for
            // missing keys, so the row can end up showing just a space.
            String name = "order_car" + PrefController.getShopLocation().getDefShop().shop_id;
            ((TextView) findViewById(R.id.tvMeal)).setText(PrefController.loadParam(name, "shop_name") + " "
                    + PrefController.loadParam(name, "table_name"));
        }
    }
}
