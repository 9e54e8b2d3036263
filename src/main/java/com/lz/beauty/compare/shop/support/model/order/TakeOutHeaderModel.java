/*
 * Category filters for the product list, each with display text, a parameter name and its value.
 */
package com.lz.beauty.compare.shop.support.model.order;

import java.util.List;

/**
 * @Description: 商品分类筛选
 */
public class TakeOutHeaderModel {
    public Filter filters;

    public Filter getFilters() { return filters; }

    public static class Filter {
        public List<FilterInFilter> category_filters;

        public static class FilterInFilter {
            public String filter_text, filter_name, filter_value;
        }
    }
}
