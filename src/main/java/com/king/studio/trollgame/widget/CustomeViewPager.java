/*
 * The same switch for a pager: when off, it neither intercepts child touches nor handles swipes
 * itself. The flag starts true and affects only touch input.
 */
package com.king.studio.trollgame.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still changes the page.
 */
public class CustomeViewPager extends ViewPager {
    private boolean mScrollingEnabled = true;

    public CustomeViewPager(Context context) {
        super(context);
    }

    public CustomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps a child's drag from being taken over as a
        // page swipe while swiping is off.
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }
}
