/*
 * Shop list plus a default shop. ChooseAreaActivity sets def_shop from the tapped row and stores
 * the whole model, and the stored default shop's shop_id is what getGlobal sends.
 */
package com.lz.beauty.compare.shop.support.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 门店列表与默认门店
 */
public class ShopLocationModel implements Serializable {
    public List<ShopInfo> shops;
    public ShopInfo def_shop;

    public ShopInfo getDefShop() {
        return def_shop;
    }

    public static class ShopInfo implements Serializable {
        public String shop_id, name, in_scope, address;
    }
}
