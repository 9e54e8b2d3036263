/*
 * Vertical layout that puts a hidden text header above its children and lets the user drag it open
 * while the first list child is scrolled to its top. onInterceptTouchEvent takes over a downward
 * move once it passes a sixth of the threshold. onTouchEvent then sizes the header to half the
 * drag, and a release beyond the threshold enters the refreshing state and calls the listener. The
 * header stays shown, and new pulls are refused, until finishRefreshing is called.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 列表在顶部时下拉刷新的布局 */
public class RefreshableView extends LinearLayout {
    public interface PullToRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    /**
     * Drag in pixels (60 dp) that a release must exceed to start a refresh.
     */
    private final int threshold;
    private PullToRefreshListener listener;
    private float downY;
    /**
     * pulling lasts for one gesture; refreshing lasts from a release past the threshold until
     * finishRefreshing.
     */
    private boolean pulling, refreshing;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(PullToRefreshListener l) {
        listener = l;
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * Only the first AbsListView child is checked, and with none no pull is allowed. An empty
     * list, with no first row, counts as being at its top.
     */
    private boolean canPull(float d) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) getChildAt(i);
                View first = list.getChildAt(0);
                return !refreshing && d > 0 && (first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
            }
        }
        return false;
    }

    private void show(String text, int height) {
        header.setText(text);
        header.setHeight(height);
        header.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // downY is also recorded here because a child that handles ACTION_DOWN keeps that event
        // from reaching onTouchEvent.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        // Intercepting needs a move more than a sixth of the threshold (10 dp), so smaller moves
        // still scroll the list. At density 1, a move 15 px below the press gives 15 − 10 = 5 > 0
        // and is taken over.
        return pulling = e.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(e.getY() - downY - threshold / 6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float d = e.getY() - downY;
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (a == MotionEvent.ACTION_MOVE) {
            // Once a gesture starts pulling it keeps pulling, even if the list no longer
            // qualifies, until a non-move event ends it.
            pulling = pulling || canPull(d);
            // The header is half the drag tall and switches to the first text past the threshold.
            // With a 60 px threshold, a 100 px drag shows a 50 px header with that text.
            if (pulling && d > 0) show(d > threshold ? "释放立即刷新" : "下拉刷新", (int) d / 2);
        } else if (pulling && d > threshold && a == MotionEvent.ACTION_UP) {
            refreshing = true;
            show("正在刷新…", threshold);
            if (listener != null) listener.onRefresh();
        } else if (!refreshing) {
            header.setVisibility(GONE);
        }
        // Every event other than a move ends the pull, so the next gesture has to qualify again.
        if (a != MotionEvent.ACTION_MOVE) pulling = false;
        return true;
    }
}
