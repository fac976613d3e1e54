// Stand-in for the thunderrise animations library's ShakeAnimation: moves a view side to side,
// repeating as asked.
package com.thunderrise.animations;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ShakeAnimation {
    private static final float SHAKE_DP = 8f;

    private View view;
    private long duration = 500;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;

    private ShakeAnimation() {
    }

    public static ShakeAnimation create() {
        return new ShakeAnimation();
    }

    public ShakeAnimation with(View view) {
        this.view = view;
        return this;
    }

    public ShakeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** A count of times to repeat, or -1 (Animation.INFINITE, ValueAnimator.INFINITE) for ever. */
    public ShakeAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount;
        return this;
    }

    /** 1 (RESTART) or 2 (REVERSE), the same values in Animation and ValueAnimator. */
    public ShakeAnimation setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode == ValueAnimator.REVERSE ? ValueAnimator.REVERSE
                : ValueAnimator.RESTART;
        return this;
    }

    public void start() {
        float d = SHAKE_DP * view.getResources().getDisplayMetrics().density;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0, -d, d, -d, d, -d / 2, d / 2, 0);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        PulseAnimation.stopWhenDetached(view, animator);
        animator.start();
    }
}
