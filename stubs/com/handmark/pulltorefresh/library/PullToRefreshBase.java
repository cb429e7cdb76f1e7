// Stand-in for the pull-to-refresh library's PullToRefreshBase: a LinearLayout holding a
// refreshable view between a header and a footer label. There is no gesture; setRefreshing(start)
// is the pull (from the start or the end), calling the listener as a finished pull would.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {PULL_FROM_START, BOTH}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A header or footer: shows the refreshing label while a refresh runs. */
    private static class Labels extends TextView implements ILoadingLayout {
        String refreshing = "";

        Labels(Context context) {
            super(context);
            setVisibility(GONE);
        }

        /** No gesture here, so the pull and release labels are never shown. */
        public void setPullLabel(String label) {
        }

        public void setRefreshingLabel(String label) {
            refreshing = label;
        }

        public void setReleaseLabel(String label) {
        }

        public void setLastUpdatedLabel(String label) {
            setHint(label);
        }
    }

    private final T refreshableView;
    private final Labels header;
    private final Labels footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new Labels(context);
        footer = new Labels(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
        return start ? header : footer;
    }

    /** The pull: from the start always, from the end only in Mode.BOTH. */
    public void setRefreshing(boolean fromStart) {
        if (!fromStart && mode != Mode.BOTH) return;
        Labels labels = fromStart ? header : footer;
        labels.setText(labels.refreshing);
        labels.setVisibility(VISIBLE);
        if (listener == null) return;
        if (fromStart) listener.onPullDownToRefresh(this);
        else listener.onPullUpToRefresh(this);
    }

    public void onRefreshComplete() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }
}
