/*
 * Shows the default shop's phone number, read from the cached global record in
 * Utils.globalDBManager. If no record exists for that shop id, the phone view keeps its layout
 * text.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.GlobalModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;

/** @Description: 联系我们 */
public class ContactWayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_way);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.contact);
        GlobalModel global = Utils.globalDBManager.getGlobalResponse(PrefController.getShopLocation().getDefShop().shop_id);
        // Guards shops whose global record was never stored.
        if (global != null) {
            ((TextView) findViewById(R.id.tvPhone)).setText(global.getShop_phone());
        }
    }
}
