/*
 * Shows the stored account's nickname and avatar. The account is read from PrefController without
 * a null check, so this page expects a logged-in user. ProfileFragment opens it only when an
 * account exists.
 */
package com.lz.beauty.compare.shop.support.ui.activity.profile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.profile.AccountModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;
import com.nostra13.universalimageloader.core.ImageLoader;

/** @Description: 个人资料 */
public class PersonalDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.page_personal);
        AccountModel account = PrefController.getAccount();
        ((TextView) findViewById(R.id.tvNickname)).setText(account.getNickname());
        // One drawable serves as the loading, empty-URL and failure placeholder through
        // Utils.getImageOptions.
        ImageLoader.getInstance().displayImage(account.getAvatar(), (ImageView) findViewById(R.id.civAvatar),
                Utils.getImageOptions(R.drawable.profile_avatar));
    }
}
