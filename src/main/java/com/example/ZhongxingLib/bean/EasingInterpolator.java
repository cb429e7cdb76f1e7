package com.example.ZhongxingLib.bean;

import android.view.animation.Interpolator;

/**
 * Elastic easing: the motion overshoots and swings back to rest, like a spring.
 */
public class EasingInterpolator implements Interpolator {
    private final float amplitude;
    private final float period;

    /** type: only OUT is drawn; amplitude at least 1; period of the swing, as a part of the run */
    public EasingInterpolator(EasingType.Type type, float amplitude, float period) {
        this.amplitude = amplitude;
        this.period = period;
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0) {
            return 0;
        }
        if (t >= 1) {
            return 1;
        }
        double a = Math.max(amplitude, 1);
        double s = period / (2 * Math.PI) * Math.asin(1 / a);
        return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / period) + 1);
    }
}
