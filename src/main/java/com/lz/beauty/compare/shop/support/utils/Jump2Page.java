/*
 * Maps a page id string to an action. Three ids open an activity, one dials the default shop's
 * phone, and any other id shows a toast and returns. The four-argument overload supplies an empty
 * intent. An activity is started for a result only when the caller asks, except the scan page,
 * which always is.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lz.beauty.compare.shop.support.ui.activity.order.OrderAlertActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderDetailActivity;
import com.zxing.activity.CaptureActivity;

/**
 * @Description: 按页面编号跳转
 */
public class Jump2Page {
    public static void startActivity(String pageId, Activity activity, boolean needResult, int requestCode) {
        startActivity(pageId, activity, new Intent(), needResult, requestCode);
    }

    public static void startActivity(String pageId, Activity activity, Intent intent, boolean needResult,
                                     int requestCode) {
        Class<?> cls;
        if ("3-1-1".equals(pageId)) {
            cls = CaptureActivity.class;
            // The scan page overrides the caller's flag and request code, so its result always
            // comes back with this fixed code.
            requestCode = 0xc0de;
            needResult = true;
        } else if ("5-3-3-1".equals(pageId)) {
            cls = OrderDetailActivity.class;
        } else if ("7-6-2".equals(pageId)) {
            cls = OrderAlertActivity.class;
        } else if ("30-1".equals(pageId)) {
            // ACTION_DIAL opens the dialer with the cached shop phone filled in but does not place
            // the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Utils.globalDBManager
                    .getGlobalResponse(PrefController.getShopLocation().getDefShop().shop_id).getShop_phone())));
            return;
        } else {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "该功能暂未开放");
            return;
        }
        // setClass keeps any extras the caller already put on the intent.
        intent.setClass(activity, cls);
        if (needResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
