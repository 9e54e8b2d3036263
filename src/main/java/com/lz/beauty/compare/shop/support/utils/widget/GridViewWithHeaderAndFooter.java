/*
 * Lets a GridView show full-width header and footer rows. setAdapter wraps the caller's adapter in
 * wrap, which reserves cols slots for each header and footer, pads the items to a whole row, and
 * maps grid positions back to inner positions. Non-item slots become Cell frames: the first slot
 * of a header or footer row holds the view and stretches to the grid width. Other non-item slots
 * stay empty and copy their left neighbour's height. cols starts at zero and is used as a divisor,
 * so setNumColumns must run before the grid asks for the count.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** 可加整行头部和尾部的GridView */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Each header or footer view is wrapped in its own Cell when added.
     */
    private final List<Cell> headers = new ArrayList<>(), footers = new ArrayList<>();
    private int cols;
    private ListAdapter inner;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int n) {
        // Values below 1 are stored as 1, so cols is never zero once this has run.
        super.setNumColumns(cols = n > 0 ? n : 1);
    }

    public void addHeaderView(View v) {
        headers.add(cell(v));
    }

    public void addFooterView(View v) {
        footers.add(cell(v));
    }

    private Cell cell(View v) {
        Cell c = new Cell(getContext());
        if (v != null) c.addView(v);
        return c;
    }

    /**
     * With 2 headers and cols 3, position 6 maps to item 0 and position 4 gives -2. Any position
     * at or past inner.getCount() gives -1, so every non-item slot is negative.
     */
    private int index(int p) {
        int i = p - headers.size() * cols;
        return i < inner.getCount() ? i : -1;
    }

    private int items() {
        // Rounds the item count up to whole rows, so 7 items in 3 columns take 9 slots.
        return (inner.getCount() + cols - 1) / cols * cols;
    }

    @Override
    public boolean performItemClick(View v, int p, long id) {
        // Clicks on header, padding and footer slots are dropped and return false.
        return index(p) >= 0 && super.performItemClick(v, p, id);
    }

    @Override
    public void setAdapter(ListAdapter a) {
        inner = a;
        // Relays inner data changes so the wrapper's count and slots are recomputed.
        a.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrap.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrap);
    }

    private final BaseAdapter wrap = new BaseAdapter() {
        @Override
        public int getCount() {
            // With 1 header, 1 footer, 3 columns and 7 items, this gives 2 × 3 + 9 = 15 slots.
            return (headers.size() + footers.size()) * cols + items();
        }

        @Override
        public Object getItem(int p) {
            return index(p) < 0 ? null : inner.getItem(index(p));
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public boolean isEnabled(int p) {
            return index(p) >= 0 && inner.isEnabled(index(p));
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int p) {
            // Non-item slots get the framework's header-or-footer type, which is never recycled,
            // so a Cell is not passed to inner as convertView.
            return index(p) < 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : inner.getItemViewType(index(p));
        }

        @Override
        public View getView(int p, View convertView, ViewGroup parent) {
            int i = p - headers.size() * cols;
            if (index(p) >= 0) return inner.getView(i, convertView, parent);
            // Slots that are not first in their row, and padding after the last item, get a fresh
            // empty Cell. With 1 header, 3 columns and 7 items, position 10 is padding.
            if (p % cols > 0 || i >= 0 && i < items()) return cell(null);
            // The header index is the row number p / cols. The footer index counts rows past the
            // padded items, so position 12 in that example is footer 0.
            return i < 0 ? headers.get(p / cols) : footers.get((i - items()) / cols);
        }
    };

    private class Cell extends FrameLayout {
        Cell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int w, int h) {
            // The parent is the grid, whose children are the visible slots in order, so index j -
            // 1 is the slot to the left.
            ViewGroup g = (ViewGroup) getParent();
            int j = g == null ? 0 : g.indexOfChild(this);
            if (getChildCount() > 0) {
                int gw = g == null ? 0 : g.getMeasuredWidth() - g.getPaddingLeft() - g.getPaddingRight();
                // A Cell holding a view takes the grid's inner width instead of one column's
                // width, so it spans the row. Before the grid has a width, the given spec is kept.
                super.onMeasure(gw > 0 ? MeasureSpec.makeMeasureSpec(gw, MeasureSpec.EXACTLY) : w, h);
            } else {
                // An empty Cell matches the height of the slot to its left, so the row lines up;
                // with no parent or at index 0 its height is 0.
                setMeasuredDimension(MeasureSpec.getSize(w), j > 0 ? g.getChildAt(j - 1).getMeasuredHeight() : 0);
            }
        }
    }
}
