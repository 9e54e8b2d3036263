/*
 * Holds a shop's global settings as Gson parses them from the fetched or cached global response,
 * with each field named as in the JSON. Flags and money amounts arrive as strings, so callers
 * compare or parse them themselves. show_tech_support is the only boolean. The getters return the
 * fields unchanged.
 */
package com.lz.beauty.compare.shop.support.model;

import java.util.List;

/**
 * @Description: 门店全局设置
 */
public class GlobalModel {
    public String is_closed, is_orderable, global_notice, close_notice, shipping_start_amount,
            orderable_when_under_shipping_start_amount, shipping_fee_under_shipping_start_amount,
            shop_discount_mode, price_reduction_discount_level, discount_level, shop_phone;
    public boolean show_tech_support;
    public List<PriceReduction> price_reductions;

    /**
     * One price-reduction tier: a start amount and the amount taken off, both as strings.
     */
    public static class PriceReduction {
        public String start_amount, reduce_amount;
    }

    public String getIs_closed() { return is_closed; }
    public String getIs_orderable() { return is_orderable; }
    public String getGlobal_notice() { return global_notice; }
    public String getClose_notice() { return close_notice; }
    public String getShipping_start_amount() { return shipping_start_amount; }
    public String getOrderable_when_under_shipping_start_amount() { return orderable_when_under_shipping_start_amount; }
    public String getShipping_fee_under_shipping_start_amount() { return shipping_fee_under_shipping_start_amount; }
    public String getShop_discount_mode() { return shop_discount_mode; }
    public String getPrice_reduction_discount_level() { return price_reduction_discount_level; }
    public String getDiscount_level() { return discount_level; }
    public String getShop_phone() { return shop_phone; }
    public boolean isShow_tech_support() { return show_tech_support; }
    public List<PriceReduction> getPrice_reductions() { return price_reductions; }
}
