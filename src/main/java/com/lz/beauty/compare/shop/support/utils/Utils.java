/*
 * Collects static helpers for the app. They cover pixel conversion from display density, screen
 * size, image-loader options, lenient JSON parsing and title-less dialogs. The dialog builders
 * share two steps: create inflates a layout and optionally fills one text view, and dismissOn
 * wires one button to close the dialog. The dialogs are returned without being shown.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.db.DBManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

/**
 * @Description: 工具方法
 */
public class Utils {
    /**
     * Shared database managers, read directly by callers such as ContactWayActivity and Jump2Page.
     */
    public static DBManager globalDBManager, homeDBManager, filterDBManager, orderDBManager;

    private static float density() {
        return BeautyApplication.getContext().getResources().getDisplayMetrics().density;
    }

    public static int dip2px(int dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel, so 45 dp at density 1.5 gives
        // 67.5 + 0.5, which becomes 68.
        return (int) (dip * density() + 0.5f);
    }

    public static int[] getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Returns width first, then height, in pixels.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static DisplayImageOptions getImageOptions(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).build();
    }

    public static JSONObject toJson(Object obj) {
        try {
            // Any parse failure returns null, including a non-object string and a null obj, whose
            // toString throws inside the try.
            return new JSONObject(obj.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static Dialog create(Context context, int layout, int textId, String text) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A zero id skips the text step, as createChooseSpecsDialog does.
        if (textId != 0) {
            ((TextView) dialog.findViewById(textId)).setText(text);
        }
        return dialog;
    }

    private static Dialog dismissOn(final Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog createOneBtnDiolog(Context context, String msg) {
        return dismissOn(create(context, R.layout.dialog_one_btn, R.id.tvMsg, msg), R.id.btnOk);
    }

    public static Dialog createTwoBtnDiolog(Context context, String msg) {
        // Only the left button closes the dialog; the other button gets no listener here.
        return dismissOn(create(context, R.layout.dialog_two_btn, R.id.tvMsg, msg), R.id.btnLeft);
    }

    public static Dialog createShopCloseDialog(Context context, String notice) {
        // No button is wired, so the caller must dismiss this dialog itself.
        return create(context, R.layout.dialog_shop_close, R.id.tvNotice, notice);
    }

    public static Dialog createChooseSpecsDialog(Context context) {
        return create(context, R.layout.dialog_choose_specs, 0, null);
    }
}
