package com.example.zhangshangchelian.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A vertical panel: its first child is the handle, a tap on it opens or closes the panel; the
 * other children are the content, shown only while it is open.
 */
public class Panel extends LinearLayout {
    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }

    private OnPanelListener listener;
    private Interpolator interpolator;
    /** The view the panel slides over; an animated opening starts at its bottom. */
    private View area;
    private boolean open = true;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open, true);
            }
        });
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setArea(View area) {
        this.area = area;
    }

    public void setOpen(boolean open, boolean animate) {
        this.open = open;
        for (int i = 1; i < getChildCount(); i++) {
            View content = getChildAt(i);
            content.setVisibility(open ? VISIBLE : GONE);
            if (open && animate && area != null) {
                TranslateAnimation slide = new TranslateAnimation(0, 0, area.getHeight(), 0);
                slide.setDuration(300);
                if (interpolator != null) slide.setInterpolator(interpolator);
                content.startAnimation(slide);
            }
        }
        if (listener == null) return;
        if (open) listener.onPanelOpened(this);
        else listener.onPanelClosed(this);
    }
}
