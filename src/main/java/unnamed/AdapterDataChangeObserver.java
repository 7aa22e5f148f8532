/*
 * Marks a GroupedAdapter dirty on every data-change notification, so its sections are rebuilt
 * once, on the next getItemCount, instead of being patched for each change. The positions and
 * counts passed in are ignored, and any change leads to a full rebuild.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterDataChangeObserver extends RecyclerView.AdapterDataObserver {
    public final GroupedAdapter adapter;

    public AdapterDataChangeObserver(GroupedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        this.adapter.dirty = true;
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        // Changes that carry a payload are handled like plain range changes.
        onItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        this.adapter.dirty = true;
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        this.adapter.dirty = true;
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        this.adapter.dirty = true;
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        this.adapter.dirty = true;
    }
}
