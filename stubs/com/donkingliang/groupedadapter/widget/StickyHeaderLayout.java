/*
 * Stand-in for the grouped RecyclerView adapter library's sticky-header container (the library is
 * not served): a FrameLayout with the member that DispatchTask uses.
 */
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class StickyHeaderLayout extends FrameLayout {
    public StickyHeaderLayout(Context context) {
        super(context);
    }

    /** Brings the sticky header up to date with the list under it. */
    public void updateStickyHeader(boolean immediately) {
        if (immediately) requestLayout(); else post(this::requestLayout);
    }
}
