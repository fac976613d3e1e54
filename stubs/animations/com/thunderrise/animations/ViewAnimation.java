// Stand-in for the thunderrise animations library: what its animations share, a view animated for
// a duration, repeating as asked, and stopped when the view leaves its window.
package com.thunderrise.animations;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public abstract class ViewAnimation {
    protected View view;
    private long duration = 500;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;

    public ViewAnimation with(View view) {
        this.view = view;
        return this;
    }

    public ViewAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** A count of times to repeat, or -1 (Animation.INFINITE, ValueAnimator.INFINITE) for ever. */
    public ViewAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount;
        return this;
    }

    /** 1 (RESTART) or 2 (REVERSE), the same values in Animation and ValueAnimator. */
    public ViewAnimation setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode == ValueAnimator.REVERSE ? ValueAnimator.REVERSE
                : ValueAnimator.RESTART;
        return this;
    }

    protected abstract ObjectAnimator animator();

    public void start() {
        final ObjectAnimator animator = animator();
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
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
        animator.start();
    }
}
