/*
 * Reads strings and colors by resource id through the application context, so callers need no
 * Context of their own.
 */
package com.lz.beauty.compare.shop.support.utils.res;

import com.lz.beauty.compare.shop.support.BeautyApplication;

public class ResLoader {
    public static String getString(int id) {
        return BeautyApplication.getContext().getString(id);
    }

    public static int getColor(int id) {
        return BeautyApplication.getContext().getResources().getColor(id);
    }
}
