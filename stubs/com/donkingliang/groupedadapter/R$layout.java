/*
 * Stand-in for the grouped RecyclerView adapter library's R.layout (the library is not served):
 * the empty-list view, which ships in the app's res/layout.
 */
package com.donkingliang.groupedadapter;

public final class R$layout {
    public static final int group_adapter_default_empty_view = com.sl.visual.R.layout.group_adapter_default_empty_view;
}
