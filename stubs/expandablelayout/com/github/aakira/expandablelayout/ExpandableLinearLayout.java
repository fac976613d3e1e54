// Stand-in for the ExpandableLayout library's ExpandableLinearLayout: a vertical LinearLayout
// whose height is cut to show only its first children. Moves happen at once, without animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private ExpandableLayoutListener listener;
    // Height in px of the shown part; -1 until the first move, when all children count as shown.
    private int currentPosition = -1;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /** Shows all children. */
    public void expand() {
        moveChild(getChildCount() - 1);
    }

    /** Shows children 0 to index, cutting the layout just below child index. */
    public void moveChild(int index) {
        int target = heightOfChildren(Math.min(index, getChildCount() - 1));
        boolean opening = target > getCurrentPosition();
        if (listener != null) {
            if (opening) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
            listener.onAnimationStart();
        }
        currentPosition = target;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = target;
            setLayoutParams(params);
        }
        requestLayout();
        if (listener != null) {
            listener.onAnimationEnd();
            if (opening) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    /** The shown height in px; before any move, the height of all children. */
    public int getCurrentPosition() {
        return currentPosition >= 0 ? currentPosition : heightOfChildren(getChildCount() - 1);
    }

    private int heightOfChildren(int lastIndex) {
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i <= lastIndex; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();
            if (childHeight == 0) {
                int heightSpec = params != null && params.height >= 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
                childHeight = child.getMeasuredHeight();
            }
            height += childHeight;
            if (params instanceof MarginLayoutParams) {
                height += ((MarginLayoutParams) params).topMargin
                        + ((MarginLayoutParams) params).bottomMargin;
            }
        }
        return height;
    }
}
