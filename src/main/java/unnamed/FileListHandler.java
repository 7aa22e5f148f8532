/*
 * Handles message 258, which carries a freshly loaded file list. The list is filtered by the
 * fragment's mFileType and pushed into the fragment's FileGroupAdapter; the adapter and its grid
 * layout manager are created on first use. All state lives on the fragment: mFileInfos keeps the
 * raw list, mSelectedFileInfos the filtered one, and the mIsLoading and mIsFinish flags and mTasks
 * are reset on a non-empty delivery. The method always returns false, so the Handler's own
 * handleMessage runs as well.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.sl.visual.utils.FileInfo;

import java.util.ArrayList;
import java.util.List;

public final class FileListHandler implements Handler.Callback {
    public final FileBrowserFragment fragment;

    public FileListHandler(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        FileBrowserFragment f = this.fragment;
        // A detached fragment (no activity) or a null message is ignored.
        if (f.getActivity() == null || msg == null) {
            return false;
        } else if (msg.what == 258) {
            if (f.mHandler != null) {
                // mStopUtilFavoriteRunnable is posted to the fragment's handler before the list is
                // replaced.
                f.mHandler.post(f.mStopUtilFavoriteRunnable);
            }

            // msg.obj must hold a List of FileInfo; null stops handling here.
            f.mFileInfos = (List<FileInfo>) msg.obj;

            if (f.mFileInfos == null) {
                return false;
            } else {
                if (f.mSelectedFileInfos != null) {
                    f.mSelectedFileInfos.clear();
                }

                if (f.mFileInfos.size() == 0) {
                    // clear
                    if (f.adapter != null) {
                        ArrayList<?> sections = f.adapter.sections;
                        // The count must be read before sections.clear(), so the removal notice
                        // covers the old items.
                        int itemCountBefore = f.adapter.getItemCountBeforeSection(sections.size());
                        sections.clear();
                        f.adapter.notifyItemRangeRemoved(0, itemCountBefore);
                        f.recyclerView.setAdapter(f.adapter);
                    }
                } else {
                    // 파일 타입으로 필터링 (0 이면 전체)
                    List<FileInfo> filteredList;
                    if (f.mFileInfos != null && f.mFileInfos.size() != 0) {

                        filteredList = new ArrayList<>();
                        for (FileInfo fileInfo : f.mFileInfos) {
                            if (fileInfo != null) {
                                // An mFileType of 0 keeps every file; otherwise only names whose
                                // FileTypes.getFileType equals mFileType are kept. Null entries are
                                // always skipped.
                                if (f.mFileType == 0 || FileTypes.getFileType(fileInfo.getFilename()) == f.mFileType) {
                                    filteredList.add(fileInfo);
                                }
                            }
                        }
                        // Both flags are cleared only when a non-empty list arrives.
                        f.mIsLoading = false;
                        f.mIsFinish = false;
                        // Checking 된 파일 다 clear
                        if (f.mTasks != null) {
                            f.mTasks.clear();
                        }
                    } else {
                        filteredList = f.mFileInfos;
                    }

                    f.mSelectedFileInfos = filteredList;


                    if (f.mSelectedFileInfos == null || f.mSelectedFileInfos.size() < 0) {
                        return false;
                    }

                    // subList returns a view backed by mSelectedFileInfos rather than a separate
                    // copy.
                    List<FileInfo> cp = f.mSelectedFileInfos.subList(0, f.mSelectedFileInfos.size());
                    if (f.adapter == null) {
                        // On first delivery the adapter is built with the application context,
                        // then a GroupedGridLayoutManager is bound to it.
                        f.adapter = new FileGroupAdapter(f, f.getActivity().getApplicationContext(), cp);

                        GroupedGridLayoutManager gridLayoutManager = new GroupedGridLayoutManager(f.getActivity(), f.adapter);
                        f.recyclerView.setLayoutManager(gridLayoutManager);
                        // The click listener is assigned before the adapter is attached.
                        f.adapter.host = f.mDeleteConfirmListener;
                        f.recyclerView.setAdapter(f.adapter);
                    } else {
                        ArrayList<?> sections = f.adapter.sections;
                        int itemCountBefore = f.adapter.getItemCountBeforeSection(sections.size());
                        sections.clear();
                        f.adapter.notifyItemRangeRemoved(0, itemCountBefore);
                        // For an existing adapter, the old sections are reported removed, then the
                        // new list is regrouped by date.
                        f.adapter.updateFileInfos(cp);
                        f.recyclerView.setAdapter(f.adapter);
                    }
                }
            }
        }
        return false;
    }
}
