/*
 * Builds the profile tab as a list whose header row shows the account avatar and name, with
 * features loaded from the server as items. onCreateView posts the features request once, and
 * processData replaces the adapter's items. onResume refreshes the header from the stored account
 * each time the tab resumes, so it reflects a login or logout. Clicking a feature jumps by its
 * page id; clicking the header opens login or the personal page.
 */
package com.lz.beauty.compare.shop.support.ui.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.adapter.profile.ProfileHomeAdapter;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.profile.*;
import com.lz.beauty.compare.shop.support.ui.activity.login.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.PersonalDetailActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.*;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** @Description: 我的标签:列表头是账户行,下面是功能列表 */
public class ProfileFragment extends BackHandledFragment implements AdapterView.OnItemClickListener {
    private ImageView avatar;
    private TextView name;
    private ProfileHomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout account = new LinearLayout(getActivity());
        account.setGravity(Gravity.CENTER_VERTICAL);
        // Both sides are 60 dp converted to pixels, for example 120 px at density 2.0.
        account.addView(avatar = new CircleImageView(getActivity()), Utils.dip2px(60), Utils.dip2px(60));
        account.addView(name = new TextView(getActivity()));
        ListView listView = new ListView(getActivity());
        // The header takes position 0, so feature rows start at position 1.
        listView.addHeaderView(account);
        listView.setAdapter(adapter = new ProfileHomeAdapter(getActivity(), new ArrayList<ProfileModel.ProfileItem>()));
        listView.setOnItemClickListener(this);
        // Posted once per view creation; the feature list arrives in processData.
        HttpRequestClient.doPost(getActivity(), "http://shop.example/merchants/api/front/1.9/features", null, this, 0);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountModel account = PrefController.getAccount();
        // A null account shows the login prompt and passes a null URL, which the image options
        // turn into the placeholder.
        name.setText(account == null ? "请登录" : account.nickname);
        ImageLoader.getInstance().displayImage(account == null ? null : account.avatar, avatar,
                Utils.getImageOptions(R.drawable.profile_avatar));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row was added without data, so it yields null here, and that null routes a
        // header click to the account branch.
        ProfileModel.ProfileItem item = (ProfileModel.ProfileItem) parent.getItemAtPosition(position);
        if (item != null) {
            // Passes a new empty Intent and asks for no result.
            Jump2Page.startActivity(item.app_page_id, getActivity(), new Intent(), false, 0);
        } else {
            startActivity(new Intent(getActivity(),
                    PrefController.getAccount() == null ? LoginActivity.class : PersonalDetailActivity.class));
        }
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        adapter.clear();
        adapter.addAll(new Gson().fromJson(String.valueOf(object), ProfileModel.class).getAddObj());
    }
}
