package unnamed;

import android.content.Intent;

import com.sl.visual.utils.FileInfo;

import java.util.List;

/**
 * The mode picks one of three updates on the fragment. 0 passes files beyond the adapter's current
 * item count to updateFileInfos. 1 dismisses the loading dialog, refreshes the adapter and removes
 * a queued mStopUtilFavoriteRunnable. Any other value broadcasts the queue size and the list size.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int mode;
    public final FileBrowserFragment fragment;

    public UiUpdateRunnable(FileBrowserFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                if (fragment.mSelectedFileInfos != null && fragment.adapter != null) {
                    // The item count is used as the index of the first file not yet given. With 40
                    // selected files and 25 items, subList(25, 40) passes 15 files; a difference
                    // of zero or less skips the update.
                    int positionStart = fragment.adapter.getItemCount();
                    if (fragment.mSelectedFileInfos.size() - positionStart > 0) {
                        List<FileInfo> subList = fragment.mSelectedFileInfos.subList(positionStart,fragment.mSelectedFileInfos.size());
                        fragment.adapter.updateFileInfos(subList);
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                if (fragment.mLoadingDialog != null && fragment.mLoadingDialog.showing) {
                    fragment.mLoadingDialog.dismiss();
                    // The field is cleared so a later run skips dismissal.
                    fragment.mLoadingDialog = null;
                }
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                // This removes a mStopUtilFavoriteRunnable still queued, such as the one
                // FileListHandler posts.
                fragment.mHandler.removeCallbacks(fragment.mStopUtilFavoriteRunnable);
                break;
            default:
                if (fragment.mSelectedFileInfos != null && fragment.mPlayQueue != null) {
                    // Receivers match on this action string and read the two size extras.
                    Intent intent = new Intent("com.sl.visual_file_update_title");
                    intent.putExtra("select_item_list_size", fragment.mPlayQueue.size());
                    intent.putExtra("file_info_list_size", fragment.mSelectedFileInfos.size());
                    fragment.getActivity().sendBroadcast(intent);
                }
                break;
        }
    }
}
