// Stand-in for the thunderrise animations library's PulseAnimation: scales a view up and back
// down, repeating as asked.
package com.thunderrise.animations;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class PulseAnimation extends ViewAnimation {
    private static final float PEAK_SCALE = 1.15f;

    public static PulseAnimation create() {
        return new PulseAnimation();
    }

    @Override
    protected ObjectAnimator animator() {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, PEAK_SCALE, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, PEAK_SCALE, 1f));
    }
}
