/*
 * ViewPager that turns vertical drags into the horizontal swipes its base class understands by
 * swapping each touch event's axes.
 */
package com.sl.visual.utils;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.DepthPageTransformer;

public class VerticalViewPager extends ViewPager {
    /** Swaps the event's x and y, scaled to the view's size */
    public final void swapEventAxes(MotionEvent ev) {
        // Coordinates are swapped and rescaled to the other axis: in a 1000 by 2000 view, a touch
        // at (200, 1500) becomes (750, 400).
        float w = getWidth();
        float h = getHeight();
        ev.setLocation((ev.getY() / h) * w, (ev.getX() / w) * h);
    }

    public void setOrientation(boolean vertical) {
        // Passing true reverses drawing order; with vertical false the transformer is removed.
        setPageTransformer(true, vertical ? new DepthPageTransformer() : null);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        swapEventAxes(ev);
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // Swapping again restores the original coordinates for the rest of dispatch.
        swapEventAxes(ev);
        return intercepted;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        swapEventAxes(ev);
        return super.onTouchEvent(ev);
    }

    protected VerticalViewPager() {
        super(null);
    }
}
