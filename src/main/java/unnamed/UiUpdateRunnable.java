package unnamed;

import android.content.Intent;

import com.sl.visual.utils.FileInfo;

import java.util.List;

/**
 * The mode picks one of three updates on the fragment. 0 passes files beyond the adapter's current
 * item count to updateFileInfos. 1 dismisses the loading dialog, refreshes the adapter and removes
 * a queued stopRunnable. Any other value broadcasts the queue size and the list size.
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
                if (fragment.selectedFiles != null && fragment.adapter != null) {
                    // The item count is used as the index of the first file not yet given. With 40
                    // selected files and 25 items, subList(25, 40) passes 15 files; a difference
                    // of zero or less skips the update.
                    int positionStart = fragment.adapter.getItemCount();
                    if (fragment.selectedFiles.size() - positionStart > 0) {
                        List<FileInfo> subList = fragment.selectedFiles.subList(positionStart,fragment.selectedFiles.size());
                        fragment.adapter.updateFileInfos(subList);
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing) {
                    fragment.loadingDialog.dismiss();
                    // The field is cleared so a later run skips dismissal.
                    fragment.loadingDialog = null;
                }
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                // This removes a stopRunnable still queued, such as the one FileListHandler posts.
                fragment.handler.removeCallbacks(fragment.stopRunnable);
                break;
            default:
                if (fragment.selectedFiles != null && fragment.playQueue != null) {
                    // Receivers match on this action string and read the two size extras.
                    Intent intent = new Intent("com.sl.visual_file_update_title");
                    intent.putExtra("select_item_list_size", fragment.playQueue.size());
                    intent.putExtra("file_info_list_size", fragment.selectedFiles.size());
                    fragment.getActivity().sendBroadcast(intent);
                }
                break;
        }
    }
}
