/*
 * Side menu entries, each a name and an app page id; ProfileHomeAdapter shows the names.
 */
package com.lz.beauty.compare.shop.support.model.profile;

import java.util.List;

/**
 * @Description: 侧边菜单功能列表
 */
public class ProfileModel {
    public List<ProfileItem> addObj;

    public List<ProfileItem> getAddObj() { return addObj; }

    public static class ProfileItem {
        public String name, app_page_id;
    }
}
