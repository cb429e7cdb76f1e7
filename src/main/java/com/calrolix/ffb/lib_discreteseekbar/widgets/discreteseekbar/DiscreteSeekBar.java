/*
 * Extends the platform SeekBar and draws the current value as a label above the thumb, but only
 * while the tracking flag is set. The constructor reserves extra top padding so the label fits
 * above the track. The flag is set and cleared by the change listener that
 * setOnProgressChangeListener installs, which also forwards each event with this bar as its
 * source. Until that setter is called, no label is ever drawn.
 */
package com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that shows the value, passed through its NumericTransformer, above the thumb while
 * it is dragged.
 */
public class DiscreteSeekBar extends SeekBar {
    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private NumericTransformer transformer;
    private boolean tracking;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Top padding grows by 1.5 text heights; for example, 12sp at a scaled density of 2 gives
        // 24px text and 36px of extra padding, and the label baseline at y = 24 falls inside that
        // band.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (paint.getTextSize() * 1.5f), getPaddingRight(), getPaddingBottom());
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        invalidate();
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // Redraws once after release so the label, drawn only while tracking, disappears.
                invalidate();
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 would divide by zero when x is computed below.
        if (!tracking || getMax() == 0) return;
        int value = transformer == null ? getProgress() : transformer.transform(getProgress());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The label's x position follows the thumb: with 400px of track, progress 25 of max 100
        // puts it 100px right of the left padding, and the float cast keeps the division from
        // truncating.
        float x = getPaddingLeft() + width * getProgress() / (float) getMax();
        canvas.drawText(String.valueOf(value), x, paint.getTextSize(), paint);
    }
}
