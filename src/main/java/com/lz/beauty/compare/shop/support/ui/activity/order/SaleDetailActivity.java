package com.lz.beauty.compare.shop.support.ui.activity.order;

/** @Description: 限时抢购商品详情 */
public class SaleDetailActivity extends OrderDetailActivity {
}
