/*
 * Fills each row of item_profile with the item's name, and that layout's root must be a TextView
 * for ArrayAdapter's default view. Each row is tagged with its ProfileItem so a click handler can
 * get the item back.
 */
package com.lz.beauty.compare.shop.support.adapter.profile;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.profile.ProfileModel.ProfileItem;

import java.util.List;

/** @Description: 个人中心功能列表,行的tag是它的ProfileItem */
public class ProfileHomeAdapter extends ArrayAdapter<ProfileItem> {
    public ProfileHomeAdapter(Context context, List<ProfileItem> list) {
        super(context, R.layout.item_profile, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView name = (TextView) super.getView(position, view, parent);
        name.setText(getItem(position).name);
        name.setTag(getItem(position));
        return name;
    }
}
