/*
 * Handles a tap on a child row of a grouped file list. It turns the holder's layout position into a
 * section and child index with the adapter's position helpers, then fetches the matching FileInfo
 * from the host fragment's groups. In edit mode it toggles that file's selection; otherwise it
 * opens the file. The screen is picked by FileTypes.getFileType: type 1 starts PhotoViewActivity
 * over the fragment's mSelectedFileInfos, type 2 starts VideoViewActivity with a file URL, and any
 * other type shows a toast and tries a generic view intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sl.visual.R;
import com.sl.visual.activity.PhotoViewActivity;
import com.sl.visual.activity.VideoViewActivity;
import com.sl.visual.utils.FileInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class ItemClickListener implements View.OnClickListener {
    public final GroupedAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(GroupedAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        int childIndexInSection;
        FileInfo fileInfo;
        // Without a host fragment, taps do nothing.
        if (adapter.host != null) {
            // The position is read when the tap happens, not when the listener was bound, so it
            // follows rows that have moved since then.
            int sectionIndex = adapter.getSectionForPosition(holder.getLayoutPosition());
            int index = adapter.getChildIndexInSection(sectionIndex, holder.getLayoutPosition());
            // Rejects headers, footers and stray positions. getSectionForPosition gives -1 past
            // the end. getChildIndexInSection gives -1 on a header row and the section's child
            // count on a footer row, and both fail these bounds.
            if (sectionIndex >= 0 && sectionIndex < adapter.sections.size() && index >= 0 && index < adapter.sections.get(sectionIndex).position) {
                FileBrowserFragment fileBrowserFragment = adapter.host.fragment;
                // Taps are dropped while the fragment has no adapter or mIsLoading is set.
                if (!(fileBrowserFragment.adapter == null || fileBrowserFragment.mIsLoading)) {
                    FileGroupAdapter fileGroupAdapter = fileBrowserFragment.adapter;
                    // The section and child index come from this adapter's sections but index the
                    // fragment adapter's groups, so both must describe the same grouping.
                    fileInfo = (FileInfo) ((List) fileGroupAdapter.groups.get(sectionIndex)).get(index);
                    if (fileInfo != null) {
                        String filename = fileInfo.getFilename();
                        // Files without a name are ignored, because the name is the key used to
                        // match selections.
                        if (!TextUtils.isEmpty(filename)) {
                            if (fileBrowserFragment.selectionMode) {
                                if (fileBrowserFragment.mPlayQueue != null) {
                                    if (fileBrowserFragment.mPlayQueue.size() > 0) {
                                        // The queue is searched by filename rather than by
                                        // reference, so a different FileInfo object for the same
                                        // file still counts as already queued.
                                        Iterator it = fileBrowserFragment.mPlayQueue.iterator();
                                        FileInfo selected;
                                        while (true) {
                                            if (it.hasNext()) {
                                                FileInfo queued = (FileInfo) it.next();
                                                if (queued != null && filename.equals(queued.getFilename())) {
                                                    selected = queued;
                                                    break;
                                                }
                                            } else {
                                                selected = null;
                                                break;
                                            }
                                        }
                                        // Toggle: a queued file is deselected and removed;
                                        // otherwise it is selected and appended.
                                        if (selected != null) {
                                            fileInfo.setSelected(false);
                                            fileBrowserFragment.mPlayQueue.remove(fileInfo);
                                        } else {
                                            fileInfo.setSelected(true);
                                            fileBrowserFragment.mPlayQueue.add(fileInfo);
                                        }
                                    } else {
                                        // An empty queue has nothing to search, so the file is
                                        // simply selected and added.
                                        fileInfo.setSelected(true);
                                        fileBrowserFragment.mPlayQueue.add(fileInfo);
                                    }
                                    // Broadcasts the new queue size together with the
                                    // mSelectedFileInfos size. Nothing is sent while
                                    // mSelectedFileInfos is null.
                                    if (fileBrowserFragment.mSelectedFileInfos != null) {
                                        Intent intent = new Intent("com.sl.visual_file_update_title");
                                        intent.putExtra("select_item_list_size", fileBrowserFragment.mPlayQueue.size());
                                        intent.putExtra("file_info_list_size", fileBrowserFragment.mSelectedFileInfos.size());
                                        fileBrowserFragment.getActivity().sendBroadcast(intent);
                                    }
                                }
                                // Rebinding every row redraws the check icons, and the return
                                // keeps an edit-mode tap from also opening the file.
                                fileBrowserFragment.adapter.notifyDataSetChanged();
                                return;
                            }
                            String path = fileInfo.getPath();
                            // Converts the index within a section into a position across all
                            // groups by adding the sizes of the earlier groups. With groups of 3
                            // and 2 files, child 1 of section 1 becomes 4.
                            if (sectionIndex > 0) {
                                int count = 0;
                                int i = 0;
                                while (i < sectionIndex) {
                                    count += ((List) fileBrowserFragment.adapter.groups.get(i)).size();
                                    i++;
                                }
                                childIndexInSection = index + count;
                            } else {
                                childIndexInSection = index;
                            }
                            try {
                                // Needs an attached activity and a non-empty path. If the file no
                                // longer exists, the tap is silently ignored.
                                if (!(fileBrowserFragment.getActivity() == null || TextUtils.isEmpty(path))) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                        int fileType = FileTypes.getFileType(fileInfo.getFilename());
                                        if (fileType == 1) {
                                            Context activity = fileBrowserFragment.getActivity();
                                            List files = fileBrowserFragment.mSelectedFileInfos;
                                            Intent intent = new Intent(activity, PhotoViewActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("fileinfo_list", (Serializable) files);
                                            // The flattened index travels with mSelectedFileInfos,
                                            // so it points at the tapped file only when that list
                                            // holds the groups' files in the same order.
                                            bundle.putInt("current_position", childIndexInSection);
                                            intent.putExtras(bundle);
                                            activity.startActivity(intent);
                                        } else if (fileType == 2) {
                                            Intent intent = new Intent(fileBrowserFragment.getContext(), VideoViewActivity.class);
                                            intent.putExtra("path", "file://" + file.getPath());
                                            fileBrowserFragment.startActivity(intent);
                                        } else {
                                            String tips = fileBrowserFragment.getString(R.string.app_not_support_tips);
                                            if (!(fileBrowserFragment.getActivity() == null || TextUtils.isEmpty(tips))) {
                                                // A single toast is kept on the fragment and updated
                                                // in place, so repeated taps change its text instead
                                                // of creating new toasts.
                                                if (fileBrowserFragment.toast == null) {
                                                    fileBrowserFragment.toast = Toast.makeText(fileBrowserFragment.getActivity().getApplicationContext(), tips, Toast.LENGTH_SHORT);
                                                } else {
                                                    fileBrowserFragment.toast.setText(tips);
                                                    fileBrowserFragment.toast.setDuration(Toast.LENGTH_SHORT);
                                                }
                                                fileBrowserFragment.toast.setGravity(Gravity.CENTER, 0, 0);
                                                fileBrowserFragment.toast.show();
                                            }
                                            // The generic intent carries the file, readable
                                            // through the app's FileProvider, and is started only
                                            // when some activity resolves it, so startActivity is
                                            // never called without a handler.
                                            viewIntent.setData(FileProvider.getUriForFile(fileBrowserFragment.getActivity(), "com.sl.visual.fileprovider", file));
                                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            if (viewIntent.resolveActivity(fileBrowserFragment.getActivity().getPackageManager()) != null) {
                                                fileBrowserFragment.startActivity(viewIntent);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
