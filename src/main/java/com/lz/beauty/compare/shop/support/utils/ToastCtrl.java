/*
 * Shows toasts through one shared instance using the application context, so callers need no
 * activity.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.widget.Toast;

import com.lz.beauty.compare.shop.support.BeautyApplication;

public class ToastCtrl {
    private static final ToastCtrl instance = new ToastCtrl();

    public static ToastCtrl getInstance() {
        return instance;
    }

    public void showToast(int duration, String text) {
        Toast.makeText(BeautyApplication.getContext(), text, duration).show();
    }
}
