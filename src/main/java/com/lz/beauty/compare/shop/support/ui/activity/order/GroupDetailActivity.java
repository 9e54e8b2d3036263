package com.lz.beauty.compare.shop.support.ui.activity.order;

/** @Description: 团购商品详情 */
public class GroupDetailActivity extends OrderDetailActivity {
}
