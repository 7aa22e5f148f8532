/*
 * Flattens lists of grouped files into one RecyclerView sequence in which each group can
 * contribute a header row, its child rows and a footer row. The sections list holds one
 * DialogState per group: dismissed adds a header slot, position is the child count, and dirty adds
 * a footer slot. Every position lookup walks that list from the start. Sections are rebuilt from
 * FileGroupAdapter.groups on attach, and lazily in getItemCount once the adapter's dirty flag is
 * set. getItemViewType stores lastPosition, because onCreateViewHolder picks its layout from it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sl.visual.R;
import com.sl.visual.utils.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GroupedAdapter extends RecyclerView.Adapter {
    /**
     * View types are the library's integer resource values, so they are only compared for
     * equality.
     */
    public static final int TYPE_EMPTY = com.donkingliang.groupedadapter.R.integer.type_empty;
    public static final int TYPE_CHILD = com.donkingliang.groupedadapter.R.integer.type_child;
    public static final int TYPE_HEADER = com.donkingliang.groupedadapter.R.integer.type_header;
    public static final int TYPE_FOOTER = com.donkingliang.groupedadapter.R.integer.type_footer;
    public Context context;
    /**
     * Set by the data observer on any change and cleared by rebuildSections. While it is set, the
     * sections may not match the groups.
     */
    public boolean dirty;
    /**
     * With no host, no click listeners are bound.
     */
    public FragmentRef host;
    /**
     * The position passed to the latest getItemViewType call, read back by onCreateViewHolder.
     */
    public int lastPosition;
    public ArrayList<DialogState> sections;
    public boolean useDataBinding;

    /**
     * Slots in one section: header flag, plus children, plus footer flag. A header with 3 children
     * and no footer counts 4, and an index outside the list counts 0.
     */
    public final int getSectionItemCount(int sectionIndex) {
        if (sectionIndex >= 0 && sectionIndex < this.sections.size()) {
            DialogState dialogState = this.sections.get(sectionIndex);
            return (dialogState.dirty ? 1 : 0) + dialogState.position + (dialogState.dismissed ? 1 : 0);
        }
        return 0;
    }

    /**
     * The loop also stops at the list size, so passing sections.size() or more gives the whole
     * item count.
     */
    public final int getItemCountBeforeSection(int sectionIndex) {
        int sum = 0;
        int size = this.sections.size();
        for (int i = 0; i < size && i < sectionIndex; i++) {
            sum += getSectionItemCount(i);
        }
        return sum;
    }

    /**
     * Counts back from the end of the section. With sections of header+3 and header+2 children,
     * position 5 in section 1 is 7 - 5 = 2 slots from the end, and 2 - 2 gives child 0. A footer
     * adds a trailing slot, hence the increment. Header rows give -1 and a footer row gives the
     * child count, so callers must check both bounds.
     */
    public final int getChildIndexInSection(int sectionIndex, int itemPosition) {
        int oneCount;
        if (sectionIndex >= 0 && sectionIndex < this.sections.size()) {
            int pos = getItemCountBeforeSection(sectionIndex + 1) - itemPosition;
            DialogState sectionInfo = this.sections.get(sectionIndex);
            oneCount = sectionInfo.position - pos;
            if (sectionInfo.dirty) {
                oneCount++;
            }
            if (oneCount >= 0) {
                return oneCount;
            }
        }
        return -1;
    }

    /**
     * Returns the first section whose running slot count exceeds itemPosition. With counts 4 and
     * 3, positions 0 to 3 map to 0, 4 to 6 map to 1, and 7 or more give -1.
     */
    public final int getSectionForPosition(int itemPosition) {
        int position = 0;
        int size = this.sections.size();
        int i = 0;
        while (i < size) {
            position += getSectionItemCount(i);
            if (itemPosition < position) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Walks each section in display order, header then children then footer, advancing offset past
     * each part. With header+3 then header+2, position 0 is a header, 1 to 3 are children, 4 is a
     * header, and 5 and 6 are children. Positions past the end, or any position when there are no
     * sections, fall through to TYPE_EMPTY.
     */
    public final int getPositionType(int itemPosition) {
        int type = TYPE_EMPTY;
        int offset = 0;
        int size = this.sections.size();
        int i = 0;
        while (i < size) {
            DialogState dialogState = this.sections.get(i);
            if (dialogState.dismissed) {
                offset++;
                if (itemPosition < offset) {
                    return TYPE_HEADER;
                }
            }
            offset += dialogState.position;
            if (itemPosition < offset) {
                return TYPE_CHILD;
            }
            if (dialogState.dirty) {
                offset++;
                if (itemPosition < offset) {
                    return TYPE_FOOTER;
                }
            }
            i++;
        }
        return type;
    }

    /**
     * Assumes this adapter is a FileGroupAdapter. A null group list leaves no sections, and an
     * empty group still gets a header with zero children.
     */
    public final void rebuildSections() {
        this.sections.clear();
        FileGroupAdapter fileGroupAdapter = (FileGroupAdapter) this;
        ArrayList groups = fileGroupAdapter.groups;
        int size = groups == null ? 0 : groups.size();
        // every group gets a header and no footer
        for (int sectionIndex = 0; sectionIndex < size; sectionIndex++) {
            int itemCount = ((List) fileGroupAdapter.groups.get(sectionIndex)).size();
            DialogState sectionInfo = new DialogState();
            sectionInfo.dismissed = true;
            sectionInfo.dirty = false;
            sectionInfo.position = itemCount;
            this.sections.add(sectionInfo);
        }
        this.dirty = false;
    }

    @Override
    public final int getItemCount() {
        // Rebuilding here applies every change flagged by the observer before the count is
        // returned.
        if (this.dirty) {
            rebuildSections();
        }
        return Math.max(0, getItemCountBeforeSection(this.sections.size()));
    }

    @Override
    public final int getItemViewType(int itemPosition) {
        int sectionIndex;
        int type;
        // Stored for onCreateViewHolder, which chooses its layout from this position rather than
        // from viewType. It therefore relies on the view type being requested for a position just
        // before a holder is created for it.
        this.lastPosition = itemPosition;
        sectionIndex = getSectionForPosition(itemPosition);
        type = getPositionType(itemPosition);
        if (type == TYPE_HEADER) {
            return TYPE_HEADER;
        }
        if (type == TYPE_FOOTER) {
            return TYPE_FOOTER;
        }
        if (type == TYPE_CHILD) {
            getChildIndexInSection(sectionIndex, itemPosition);
            return TYPE_CHILD;
        }
        return super.getItemViewType(itemPosition);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds sections before the first count or bind, so lookups have data even before any
        // change has been notified.
        rebuildSections();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int itemPosition) {
        int type;
        int sectionIndex;
        int childIndex;
        type = getPositionType(itemPosition);
        sectionIndex = getSectionForPosition(itemPosition);
        if (type == TYPE_HEADER) {
            ItemViewHolder headerHolder = (ItemViewHolder) holder;
            // The header shows the creation date of the group's first file, so it expects at least
            // one file in the group.
            String createDate = ((FileInfo) ((List) ((FileGroupAdapter) this).groups.get(sectionIndex)).get(0)).getCreateDate();
            ((TextView) headerHolder.getView(R.id.header_date)).setText(createDate);
        } else if (type == TYPE_CHILD) {
            // Because the position type is child, this index lies between 0 and the child count
            // minus one.
            childIndex = getChildIndexInSection(sectionIndex, itemPosition);
            if (host != null) {
                // A new listener is created on each bind; it looks up the holder's position when
                // tapped, so the position at bind time does not matter.
                holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
            }
            ItemViewHolder childHolder = (ItemViewHolder) holder;
            FileGroupAdapter fileGroupAdapter = (FileGroupAdapter) this;
            FileInfo fileInfo = (FileInfo) ((List) fileGroupAdapter.groups.get(sectionIndex)).get(childIndex);
            if (fileInfo != null) {
                // A reused holder may come from a video row, so its duration overlay is hidden
                // first; only type 2 rows show it again.
                childHolder.setViewVisibility(R.id.item_duration_shade, View.GONE);
                childHolder.setViewVisibility(R.id.item_play, View.GONE);
                // Directories show the default icon and skip the type, thumbnail and edit-mode
                // handling below.
                if (fileInfo.isDirectory()) {
                    ((ImageView) childHolder.getView(R.id.item_image)).setImageResource(R.mipmap.icon_default);
                } else {
                    String filename = fileInfo.getFilename();
                    if (!TextUtils.isEmpty(filename)) {
                        int fileType = FileTypes.getFileType(filename);
                        FileBrowserFragment fragment = fileGroupAdapter.fragment;
                        // The thumbnail path is built from the fragment's dirPath and the
                        // filename, not from FileInfo.getPath.
                        String filePath = fragment.dirPath + File.separator + filename;
                        Bitmap bitmap;
                        if (fileType != 1) {
                            if (fileType != 2) {
                                ((ImageView) childHolder.getView(R.id.item_image)).setImageResource(R.mipmap.icon_default);
                            } else {
                                // Type 2 rows make two extra views visible and show a zero
                                // duration. That duration is replaced by the fragment's
                                // durationMap entry for the filename when one exists.
                                childHolder.setViewVisibility(R.id.item_duration_shade, View.VISIBLE);
                                childHolder.setViewVisibility(R.id.item_play, View.VISIBLE);
                                String durationText = FileTextFormatter.formatDuration(0);
                                ((TextView) childHolder.getView(R.id.item_duration)).setText(durationText);
                                HashMap durations = fragment.durationMap;
                                if (durations != null && durations.size() > 0 && fragment.durationMap.get(filename) != null) {
                                    CharSequence duration = (CharSequence) fragment.durationMap.get(filename);
                                    ((TextView) childHolder.getView(R.id.item_duration)).setText(duration);
                                }
                                if (fragment.mCacheStore != null) {
                                    HashMap keys = fragment.mCacheMap;
                                    if (keys != null) {
                                        String key = (String) keys.get(filename);
                                        // A key from mCacheMap that hits mCacheStore is
                                        // shown directly. A missing key or a cache miss hands the
                                        // views and the full path to loadVideoInfo.
                                        if (!TextUtils.isEmpty(key) && (bitmap = fragment.mCacheStore.getBitmap(key)) != null) {
                                            ((ImageView) childHolder.getView(R.id.item_image)).setImageBitmap(bitmap);
                                        } else {
                                            ImageView imageView = (ImageView) childHolder.getView(R.id.item_image);
                                            TextView durationView = (TextView) childHolder.getView(R.id.item_duration);
                                            fileInfo.getDateMes();
                                            FileBrowserFragment.loadVideoInfo(fragment, imageView, durationView, fileInfo, filePath);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Type 1 rows hide the two views that type 2 rows show, because a
                            // holder can be reused for either kind. On a cache miss they load
                            // through loadThumbnail.
                            childHolder.setViewVisibility(R.id.item_duration_shade, View.GONE);
                            childHolder.setViewVisibility(R.id.item_play, View.GONE);
                            if (fragment.mCacheStore != null) {
                                HashMap keys = fragment.mCacheMap;
                                if (keys != null) {
                                    String key = (String) keys.get(filename);
                                    if (!TextUtils.isEmpty(key) && (bitmap = fragment.mCacheStore.getBitmap(key)) != null) {
                                        ((ImageView) childHolder.getView(R.id.item_image)).setImageBitmap(bitmap);
                                    } else {
                                        ImageView imageView = (ImageView) childHolder.getView(R.id.item_image);
                                        fileInfo.getDateMes();
                                        FileBrowserFragment.loadThumbnail(fragment, imageView, fileInfo, filePath);
                                    }
                                }
                            }
                        }
                        // In edit mode the check view is shown, with one of two icons chosen by
                        // the file's selected flag.
                        if (fragment.selectionMode) {
                            childHolder.setViewVisibility(R.id.item_check, View.VISIBLE);
                            ImageView checkView;
                            int iconId;
                            if (fileInfo.isSelected()) {
                                checkView = (ImageView) childHolder.getView(R.id.item_check);
                                iconId = R.mipmap.ic_checked;
                            } else {
                                checkView = (ImageView) childHolder.getView(R.id.item_check);
                                iconId = R.mipmap.ic_unchecked;
                            }
                            checkView.setImageResource(iconId);
                        } else {
                            // Outside edit mode, binding clears the selected flag, so selections
                            // are dropped as rows are rebound after edit mode ends.
                            fileInfo.setSelected(false);
                            childHolder.setViewVisibility(R.id.item_check, View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context;
        int layoutId;
        View view;
        context = this.context;
        if (viewType == TYPE_EMPTY) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(com.donkingliang.groupedadapter.R.layout.group_adapter_default_empty_view, parent, false));
        }
        // With data binding, the same layouts are inflated through DataBindingUtil, and the holder
        // wraps the binding's root view.
        if (useDataBinding) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout follows the type of lastPosition, with headers and children each getting
            // their own layout id.
            int positionType = getPositionType(lastPosition);
            if (positionType == TYPE_HEADER) {
                layoutId = R.layout.item_file_header;
            } else if (positionType == TYPE_CHILD) {
                layoutId = R.layout.item_file_child;
            } else {
                layoutId = 0;
            }
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
            return new ItemViewHolder(binding.getRoot());
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        int positionType = getPositionType(lastPosition);
        if (positionType == TYPE_HEADER) {
            layoutId = R.layout.item_file_header;
        } else if (positionType == TYPE_CHILD) {
            layoutId = R.layout.item_file_child;
        } else {
            layoutId = 0;
        }
        view = inflater.inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid, header and footer rows are made to span every column; other layout
        // managers are left alone.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            int type = getPositionType(position);
            if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        }
    }
}
