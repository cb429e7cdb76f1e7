/*
 * Adds a text header row to a list and tracks a downward drag that starts while the list is at its
 * top and no refresh is running. While dragging, the header shows either the pull hint or the
 * release hint depending on whether the drag is past a threshold. Releasing past the threshold
 * marks a refresh and calls the listener, and onRefreshComplete clears the mark and stores a label
 * shown under the hint. atTop only changes through onScroll.
 */
package com.example.zhangshangchelian.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangchelian.R;

/**
 * ListView with a header row (position 0): pulling the list down from its top past the threshold
 * and letting go calls OnRefreshListener.onRefresh(). The owner forwards its scroll events to
 * onScroll/onScrollStateChanged, so the list knows when it is at the top.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    /**
     * 60 dp in pixels: at density 2 this is 120 px, and the header gets 30 px padding above and
     * below.
     */
    private final int threshold;
    private OnRefreshListener listener;
    /**
     * Starts true and only onScroll changes it, so until onScroll is called every drag counts as
     * starting at the top.
     */
    private boolean atTop = true;
    /**
     * While true no new pull can start; only onRefreshComplete clears it.
     */
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; real touch y values in the view are never negative.
     */
    private float downY = -1;
    private String lastUpdated = "";

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, threshold / 4, 0, threshold / 4);
        header.setText(R.string.str_pull_down_update);
        // The header is added as a non-selectable row at position 0.
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh; label (e.g. the update time) stays under the pull hint. */
    public void onRefreshComplete(String label) {
        refreshing = false;
        lastUpdated = label;
        setHeader(getContext().getString(R.string.str_pull_down_update));
    }

    private void setHeader(String hint) {
        // An empty label shows the hint alone; otherwise the label goes on a second line.
        header.setText(lastUpdated.length() == 0 ? hint : hint + "\n" + lastUpdated);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is recorded only from the top and outside a refresh; otherwise -1
                // disables the move and up handling for this gesture.
                downY = atTop && !refreshing ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0) setHeader(getContext().getString(event.getY() - downY > threshold
                        ? R.string.str_release_update : R.string.str_pull_down_update));
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at y 100, up at 250, threshold 120: the drag of 150 is past it, so
                // the refresh starts.
                if (downY >= 0 && event.getY() - downY > threshold) {
                    refreshing = true;
                    setHeader(getContext().getString(R.string.str_updating));
                    if (listener != null) listener.onRefresh();
                }
                downY = -1;
                break;
        }
        // Every event still reaches ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        atTop = firstVisibleItem == 0;
    }
}
