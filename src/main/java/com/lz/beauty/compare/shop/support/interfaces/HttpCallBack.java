/*
 * Callback set for HttpRequestClient.doPost, which calls onHttpStart first, then processData or
 * onFailed, then onFinish.
 */
package com.lz.beauty.compare.shop.support.interfaces;

/**
 * @Description: 网络请求回调
 */
public interface HttpCallBack {
    void onHttpStart();

    <T> void processData(T object, boolean isTrue, int action);

    void onFinish(int action);

    void onFailed(int action);
}
