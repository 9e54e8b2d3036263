/*
 * Home page data parsed from JSON: a main_business string and a list of named regions, each
 * holding components with an image, title, page id and entity id.
 */
package com.lz.beauty.compare.shop.support.model.home;

import java.util.List;

/**
 * @Description: 首页数据
 */
public class HomeModel {
    public String main_business;
    public List<Region> regions;

    public String getMain_business() { return main_business; }
    public List<Region> getRegions() { return regions; }

    public static class Region {
        public String name;
        public List<Component> components;

        public static class Component {
            public String image, title, app_page_id, entity_id;
        }
    }
}
