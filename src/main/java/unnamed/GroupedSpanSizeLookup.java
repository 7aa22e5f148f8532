/*
 * Sizes grid cells for a GroupedGridLayoutManager by asking the manager's GroupedAdapter what kind
 * of row each adapter position is, so child items take one span while every other row takes the
 * whole span count.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;

public final class GroupedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final GroupedGridLayoutManager layoutManager;

    public GroupedSpanSizeLookup(GroupedGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        int spannedCount = layoutManager.getSpanCount();
        GroupedAdapter adapter = layoutManager.adapter;
        // With no adapter set, every position gets the full span count.
        if (adapter != null) {
            int type = adapter.getPositionType(position);
            if (type == GroupedAdapter.TYPE_CHILD) {
                int sectionIndex = adapter.getSectionForPosition(position);
                adapter.getChildIndexInSection(sectionIndex, position);
                // children take a single span, headers and footers fill the whole row
                return 1;
            }
        }
        return spannedCount;
    }
}
