/*
 * Stand-in for the grouped RecyclerView adapter library's R.integer (the library is not served):
 * its view-type resources, which ship in the app's res/values/grouped_adapter.xml.
 */
package com.donkingliang.groupedadapter;

public final class R$integer {
    public static final int type_empty = com.sl.visual.R.integer.type_empty;
    public static final int type_child = com.sl.visual.R.integer.type_child;
    public static final int type_header = com.sl.visual.R.integer.type_header;
    public static final int type_footer = com.sl.visual.R.integer.type_footer;
}
