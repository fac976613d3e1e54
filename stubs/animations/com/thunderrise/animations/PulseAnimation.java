// Stand-in for the thunderrise animations library's PulseAnimation: scales a view up and back
// down, repeating as asked.
package com.thunderrise.animations;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class PulseAnimation {
    private static final float PEAK_SCALE = 1.15f;

    private View view;
    private long duration = 500;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;

    private PulseAnimation() {
    }

    public static PulseAnimation create() {
        return new PulseAnimation();
    }

    public PulseAnimation with(View view) {
        this.view = view;
        return this;
    }

    public PulseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** A count of times to repeat, or -1 (Animation.INFINITE, ValueAnimator.INFINITE) for ever. */
    public PulseAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount;
        return this;
    }

    /** 1 (RESTART) or 2 (REVERSE), the same values in Animation and ValueAnimator. */
    public PulseAnimation setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode == ValueAnimator.REVERSE ? ValueAnimator.REVERSE
                : ValueAnimator.RESTART;
        return this;
    }

    public void start() {
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, PEAK_SCALE, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, PEAK_SCALE, 1f));
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        stopWhenDetached(view, animator);
        animator.start();
    }

    static void stopWhenDetached(View view, final ValueAnimator animator) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                animator.cancel();
            }
        });
    }
}
