/*
 * Lays children out left to right in rows and starts a new row when the next child would cross the
 * right padding, with a gap of 8 dp between children and between rows. Measuring and layout share
 * one pass over the children. onMeasure runs it only for the total height, and onLayout runs it
 * again to place the children, so both see the same rows.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 自动换行排列子视图的布局 */
public class LineBreakLayout extends ViewGroup {
    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int ws, int hs) {
        // Children get the parent's width spec but an unspecified height, so each keeps its own
        // height and a row can be as tall as its tallest child.
        measureChildren(ws, MeasureSpec.UNSPECIFIED);
        int w = MeasureSpec.getSize(ws);
        setMeasuredDimension(w, resolveSize(place(w, false), hs));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    private int place(int w, boolean layout) {
        int sp = (int) (8 * getResources().getDisplayMetrics().density);
        int x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            // A child that is first in its row never wraps, so a child wider than the space still
            // gets a row to itself. Example at 300 px wide with no padding and an 8 px gap:
            // children 100 px wide go at 0 and 108, and the third wraps because 216 + 100 > 300.
            if (x > getPaddingLeft() && x + cw > w - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowH + sp;
                rowH = 0;
            }
            if (layout) c.layout(x, y, x + cw, y + ch);
            x += cw + sp;
            rowH = Math.max(rowH, ch);
        }
        // With no visible children the height is just the vertical padding.
        return y + rowH + getPaddingBottom();
    }
}
