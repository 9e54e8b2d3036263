/*
 * Account fields that LoginActivity parses from a successful login response and stores.
 */
package com.lz.beauty.compare.shop.support.model.profile;

/**
 * @Description: 登录账户
 */
public class AccountModel {
    public String customer_id, nickname, avatar;

    public String getCustomer_id() { return customer_id; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
}
