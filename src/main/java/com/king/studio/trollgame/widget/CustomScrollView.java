/*
 * Adds a switch that, when off, makes the scroll view decline touches both when intercepting
 * children's gestures and when handling its own, so drags do nothing.
 */
package com.king.studio.trollgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be turned off; scrolling from code still works.
 */
public class CustomScrollView extends ScrollView {
    private boolean mScrollingEnabled = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, super is not called and false goes back up, so the event passes to the
        // parent.
        return mScrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }
}
