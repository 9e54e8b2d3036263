/*
 * Horizontal scroll view that copies each change of its horizontal offset to the view given to
 * setScrollView, keeping that view's vertical offset.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** 与另一个视图同步横向滚动的HorizontalScrollView */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View other;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View v) {
        other = v;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Skipping when the offsets already match stops two views linked to each other from
        // echoing scrolls back and forth.
        if (other != null && other.getScrollX() != l) other.scrollTo(l, other.getScrollY());
    }
}
