/*
 * Serializable result holding one app_page_id, returned unchanged by its getter.
 */
package com.lz.beauty.compare.shop.support.model;

import java.io.Serializable;

/**
 * @Description: 扫描结果
 */
public class ScanModel implements Serializable {
    public String app_page_id;

    public String getApp_page_id() {
        return app_page_id;
    }
}
