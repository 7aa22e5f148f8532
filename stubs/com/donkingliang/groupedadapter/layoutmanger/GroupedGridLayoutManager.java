/*
 * Stand-in for the grouped RecyclerView adapter library's grid layout manager (the library is not
 * served): children take one cell, headers, footers and the empty view a whole row
 * (GroupedSpanSizeLookup).
 */
package com.donkingliang.groupedadapter.layoutmanger;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import unnamed.GroupedAdapter;
import unnamed.GroupedSpanSizeLookup;

public class GroupedGridLayoutManager extends GridLayoutManager {
    public final GroupedAdapter adapter;

    public GroupedGridLayoutManager(Context context, GroupedAdapter adapter) {
        super(context, 3);
        this.adapter = adapter;
        setSpanSizeLookup(new GroupedSpanSizeLookup(this));
    }
}
