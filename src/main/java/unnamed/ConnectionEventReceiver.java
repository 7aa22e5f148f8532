/*
 * One BroadcastReceiver class serves four hosts, and the kind value fixed at construction picks
 * the branch. Kind 0 drives a file-browser fragment's share, edit, release, select-all and
 * delete-confirm actions. Kind 1 handles language change and Wi-Fi state for the main activity.
 * Kind 2 updates the media activity's selection title, select-all icon and back action, and any
 * other kind closes the video activity when Wi-Fi drops while the MJPEG client is active. The
 * target is cast to the host type for its kind on each receive, and a kind 0 select-all broadcasts
 * an update_title intent that a kind 2 receiver turns into title text.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sl.visual.R;
import com.sl.visual.activity.MainActivity;
import com.sl.visual.activity.MediaActivity;
import com.sl.visual.activity.VideoActivity;
import com.sl.visual.utils.FileInfo;
import com.sl.visual.utils.MjpegClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConnectionEventReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive; any value other than 0, 1 or 2 falls through to the
     * video-activity branch.
     */
    public final int kind;
    /**
     * Must be a FileBrowserFragment for kind 0, MainActivity for 1, MediaActivity for 2 and
     * VideoActivity otherwise, or the cast in onReceive throws ClassCastException.
     */
    public final Object target;

    /**
     * Stores both values without checking that the target's type matches the kind.
     */
    public ConnectionEventReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // The cast comes after the null and empty-action checks, so an intent with no
                // action never touches the target.
                FileBrowserFragment fileBrowserFragment = (FileBrowserFragment) this.target;
                switch (action) {
                    case "com.sl.visual_file_share":
                        // Sharing needs selection mode on, no action in progress and at least one
                        // queued file; otherwise the request is silently ignored.
                        if (fileBrowserFragment.selectionMode && !fileBrowserFragment.mIsLoading) {
                            if (fileBrowserFragment.mPlayQueue != null && fileBrowserFragment.mPlayQueue.size() > 0) {
                                FileShareHelper.shareType = 0;
                                ArrayList<File> list = new ArrayList<>();
                                // The queue holds the selected FileInfo entries, and each becomes
                                // a File built from its path.
                                for (FileInfo fileInfo : (List<FileInfo>) fileBrowserFragment.mPlayQueue) {
                                    list.add(new File(fileInfo.getPath()));
                                }
                                // mFileType 2 picks the video MIME type; every other value is
                                // shared as images.
                                if (fileBrowserFragment.mFileType == 2) {//showing video
                                    FileShareHelper.share(fileBrowserFragment.getActivity(), list, "video/*");
                                } else {//showing image
                                    FileShareHelper.share(fileBrowserFragment.getActivity(), list, "image/*");
                                }
                            }
                        }
                        break;
                    case "com.sl.visual_file_edit":
                        // The flag is set before the adapter check, so selection mode stays on
                        // even when no adapter exists yet to redraw.
                        fileBrowserFragment.selectionMode = true;
                        if (fileBrowserFragment.adapter == null) {
                            return;
                        }
                        fileBrowserFragment.adapter.notifyDataSetChanged();
                        break;
                    case "com.sl.visual_file_edit_release":
                        // Release clears both flags, the item selections and the queue before the
                        // redraw, so the list leaves selection mode with nothing marked.
                        fileBrowserFragment.selectionMode = false;
                        fileBrowserFragment.mIsLoading = false;
                        fileBrowserFragment.releaseSelections();
                        if (fileBrowserFragment.mPlayQueue != null) {
                            fileBrowserFragment.mPlayQueue.clear();
                        }
                        if (fileBrowserFragment.adapter == null) {
                            return;
                        }
                        fileBrowserFragment.adapter.notifyDataSetChanged();
                        break;
                    case "com.sl.visual_file_all":
                        // Select-all requests outside selection mode are dropped.
                        if (!fileBrowserFragment.selectionMode) {
                            return;
                        }
                        // A missing extra reads as false, which takes the deselect path below.
                        boolean selectAll = intent.getBooleanExtra("file_select_all", false);
                        if (selectAll) {
                            // The queue is emptied or created first, so the queue is rebuilt from
                            // scratch and no entry is added twice.
                            if (fileBrowserFragment.mPlayQueue != null) {
                                fileBrowserFragment.mPlayQueue.clear();
                            } else {
                                fileBrowserFragment.mPlayQueue = new ArrayList<>();
                            }
                            if (fileBrowserFragment.mSelectedFileInfos != null) {
                                for (FileInfo info : (List<FileInfo>) fileBrowserFragment.mSelectedFileInfos) {
                                    if (info != null) {
                                        info.setSelected(true);
                                        // Null entries are skipped, so the queue can be shorter
                                        // than the list: five entries with one null give a count
                                        // of 4 out of 5.
                                        fileBrowserFragment.mPlayQueue.add(info);
                                    }
                                }
                                if (fileBrowserFragment.adapter != null) {
                                    fileBrowserFragment.adapter.notifyDataSetChanged();
                                }
                                // The title update is sent only when the list exists, carrying the
                                // selected count and the total for the media activity to display.
                                Intent titleIntent = new Intent("com.sl.visual_file_update_title");
                                titleIntent.putExtra("select_item_list_size", fileBrowserFragment.mPlayQueue.size());
                                titleIntent.putExtra("file_info_list_size", fileBrowserFragment.mSelectedFileInfos.size());
                                fileBrowserFragment.getActivity().sendBroadcast(titleIntent);
                            }
                            // Returning here keeps the deselect code below from running after a
                            // select-all.
                            return;
                        }
                        // The deselect path leaves the queue empty, so its title broadcast reports
                        // 0 selected out of the full list size.
                        if (fileBrowserFragment.mPlayQueue != null) {
                            fileBrowserFragment.mPlayQueue.clear();
                        } else {
                            fileBrowserFragment.mPlayQueue = new ArrayList<>();
                        }
                        if (fileBrowserFragment.mSelectedFileInfos != null) {
                            for (FileInfo info : (List<FileInfo>) fileBrowserFragment.mSelectedFileInfos) {
                                if (info != null) {
                                    info.setSelected(false);
                                }
                            }
                            Intent titleIntent = new Intent("com.sl.visual_file_update_title");
                            titleIntent.putExtra("select_item_list_size", fileBrowserFragment.mPlayQueue.size());
                            titleIntent.putExtra("file_info_list_size", fileBrowserFragment.mSelectedFileInfos.size());
                            fileBrowserFragment.getActivity().sendBroadcast(titleIntent);
                        }
                        if (fileBrowserFragment.adapter == null) {
                            return;
                        }
                        fileBrowserFragment.adapter.notifyDataSetChanged();
                        break;
                    case "com.sl.visual_file_delete":
                        // Delete uses the same guards as share: selection mode, no action in
                        // progress and a non-empty queue.
                        if (fileBrowserFragment.selectionMode && !fileBrowserFragment.mIsLoading) {
                            if (fileBrowserFragment.mPlayQueue != null && fileBrowserFragment.mPlayQueue.size() > 0) {
                                if (fileBrowserFragment.getActivity() != null) {
                                    // The dialog and its listeners are built once and kept on the
                                    // fragment, so later delete requests reuse the same instance.
                                    if (fileBrowserFragment.mShareDialog == null) {
                                        ProgressDialogFragment dialog = new ProgressDialogFragment();
                                        fileBrowserFragment.mShareDialog = dialog;
                                        FragmentRef deleteConfirmListener = new FragmentRef(fileBrowserFragment);
                                        FragmentRef confirmListener = new FragmentRef(fileBrowserFragment);
                                        dialog.titleResId = R.string.video_delete_confirm_title;
                                        dialog.messageResId = R.string.video_delete_confirm;
                                        dialog.confirmResId = R.string.video_delete_confirm_ok;
                                        dialog.cancelResId = R.string.video_delete_confirm_no;
                                        dialog.confirmListener = deleteConfirmListener;
                                        dialog.cancelListener = confirmListener;
                                    }

                                    // The showing flag keeps a second request from stacking
                                    // another copy of the dialog.
                                    if (!fileBrowserFragment.mShareDialog.showing) {
                                        fileBrowserFragment.mShareDialog.show(fileBrowserFragment.getActivity().getFragmentManager(), "delete_file_notify_dialog");
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                MainActivity mainActivity = (MainActivity) this.target;
                switch (action) {
                    case "com.sl.visual_language_change":
                        mainActivity.keepStreamOnExit = true;
                        // The streaming state is recorded as skipNextPrepare before release runs,
                        // because release stops the stream right after.
                        if (ListenerHub.getInstance().isStreaming()) {
                            ListenerHub.getInstance().skipNextPrepare = true;
                        }
                        //stop all visual functions
                        ListenerHub.getInstance().release();
                        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and clears
                        // the existing one, so every screen is rebuilt in the new language.
                        Intent restart = new Intent(mainActivity, MainActivity.class);
                        restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainActivity.startActivity(restart);
                        //stop all visual functions
                        MjpegClient.getInstance().removeOnStreamListener(mainActivity.streamListener);
                        MjpegClient.getInstance().setIsActive(false);
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        // The broadcast may lack the network extra; the fallback asks the
                        // ConnectivityManager, which is fetched once and cached on the activity.
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (networkInfo == null) {
                            if (mainActivity.connectivityManager == null) {
                                mainActivity.connectivityManager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            }
                            ConnectivityManager cm = mainActivity.connectivityManager;
                            if (cm != null) {
                                networkInfo = cm.getActiveNetworkInfo();
                            }
                        }
                        if (networkInfo != null) {
                            NetworkInfo.State state = networkInfo.getState();
                            // Only DISCONNECTED and CONNECTED are acted on; states such as
                            // CONNECTING leave everything as it is.
                            if (state == NetworkInfo.State.DISCONNECTED) {
                                MjpegClient.getInstance().setIsActive(false);
                                // The client is deactivated at once, and the activity work for
                                // code 1 is posted to the UI thread.
                                mainActivity.runOnUiThread(new RetryRunnable(mainActivity, 1));
                            } else if (state == NetworkInfo.State.CONNECTED) {
                                mainActivity.watchNetwork();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                MediaActivity mediaActivity = (MediaActivity) target;
                switch (action) {
                    case "com.sl.visual_file_update_title":
                        int selectedCount = intent.getIntExtra("select_item_list_size", 0);
                        int fileCount = intent.getIntExtra("file_info_list_size", 0);
                        // Both counts must be non-negative and the selected count must not exceed
                        // the total: 3 of 10 is shown, while 11 of 10 is dropped. Missing extras
                        // read as 0.
                        if (selectedCount >= 0 && fileCount >= 0 && fileCount >= selectedCount) {
                            // The two counts fill the string resource's format arguments, selected
                            // count first and total second.
                            String title = String.format(mediaActivity.getString(R.string.selected_counter),
                                    selectedCount, fileCount);
                            TextView titleView = mediaActivity.title;
                            if (titleView != null) {
                                // The title view starts out not visible, and the first valid
                                // update reveals it.
                                if (titleView.getVisibility() != View.VISIBLE) {
                                    mediaActivity.title.setVisibility(View.VISIBLE);
                                }
                                mediaActivity.title.setText(title);
                            }
                        }
                        break;
                    case "com.sl.visual_select_file_all":
                        // A missing extra reads as false, which shows the unpressed select-all
                        // icon.
                        mediaActivity.select_all = intent.getBooleanExtra("file_select_all", false);
                        if (mediaActivity.select_all) {
                            mediaActivity.button_select_all.setImageResource(R.drawable.ic_select_all_pressed);
                        } else {
                            mediaActivity.button_select_all.setImageResource(R.drawable.ic_select_all);
                        }
                        break;
                    case "com.sl.visual_select_back":
                        // Back is handled by simulating a click, so the button's own listener
                        // logic runs.
                        mediaActivity.button_cancel.performClick();
                        break;
                    default:
                        break;
                }
                break;
            }
            default: {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        // The cast sits inside this case, so intents with other actions never cast
                        // the target.
                        VideoActivity videoActivity = (VideoActivity) target;
                        if (networkInfo == null) {
                            if (videoActivity.connectivityManager == null) {
                                videoActivity.connectivityManager = (ConnectivityManager) videoActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            }
                            ConnectivityManager cm = videoActivity.connectivityManager;
                            if (cm != null) {
                                networkInfo = cm.getActiveNetworkInfo();
                            }
                        }
                        if (networkInfo != null) {
                            NetworkInfo.State state = networkInfo.getState();
                            // The home screen's receiver, registered first, has already marked
                            // the MJPEG client inactive, so a drop closes the screen either way.
                            if (state == NetworkInfo.State.DISCONNECTED) {
                                videoActivity.finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    }
}
