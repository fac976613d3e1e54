// Stand-in for the thunderrise animations library's ShakeAnimation: moves a view side to side,
// repeating as asked.
package com.thunderrise.animations;

import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimation extends ViewAnimation {
    private static final float SHAKE_DP = 8f;

    public static ShakeAnimation create() {
        return new ShakeAnimation();
    }

    @Override
    protected ObjectAnimator animator() {
        float d = SHAKE_DP * view.getResources().getDisplayMetrics().density;
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, -d, d, -d, d, -d / 2, d / 2, 0);
    }
}
