/*
 * Wraps a list of Order entries that come from product responses and that the adapters also use as
 * cart entries.
 */
package com.lz.beauty.compare.shop.support.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 商品(订单)列表
 */
public class OrderListModel implements Serializable {
    public List<Order> addObj;

    public List<Order> getAddObj() { return addObj; }

    /**
     * isCheck and chooseNum are cart state set on the client. A non-empty specs list sends a grid
     * tap to the spec dialog rather than straight to the car.
     */
    public class Order implements Serializable {
        public String product_id, product_sku_id, name, product_sku_name, app_price, image_url, sold_out,
                code, order_id, status;
        public boolean is_group_campaign, is_flash_sale, attend_credit, attend_shipping_start_amount,
                attend_discount, attend_full_cut, available, price_changed, isCheck;
        public int chooseNum;
        public List<SpecificationModel.Specs> specs;
    }
}
