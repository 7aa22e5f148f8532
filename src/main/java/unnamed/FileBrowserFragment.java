/*
 * Lists picture or video files from the app's external files directory, and drives thumbnail
 * loading and sequential playback over them. onActivityCreated builds the media scanner helper and
 * reads the folder name from the arguments. onResume lazily creates the shared caches, the lists
 * and a single-thread executor, loads the matching folder's file list and hands it to mHandler,
 * then registers a receiver for the file edit, share, delete, select-all and edit-release actions.
 * Thumbnail and video-info tasks run one at a time on the executor, and nextVideo walks mPlayQueue
 * from its head. onDetach cancels work, shuts the executor down, and drops the scanner and
 * dialogs.
 */
package unnamed;

import com.sl.visual.R;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sl.visual.utils.FileInfo;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 我的文件,图片的列表页面
 */
public class FileBrowserFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public FileGroupAdapter adapter;
    public String mFileName;//用于请求分类图片
    public String mThumbDir;//缩略图目录
    public ConnectionEventReceiver fileActionReceiver;

    /**
     * Points at the process-wide CacheStore.instance, which the first onResume creates with an
     * empty Hashtable and ReferenceQueue.
     */
    public CacheStore mCacheStore;
    public HashMap mCacheMap;
    /** Duration text shown under each video thumbnail, by file name. */
    public final HashMap durationMap = new HashMap<>();
    /** Set while the list is in edit mode, where a tap selects instead of opening the file. */
    public boolean selectionMode = false;
    public String dirPath;
    public Toast toast;

    /**
     * Holds only the most recently submitted task, because each loadThumbnail or loadVideoInfo
     * call overwrites it. onDetach cancels this one directly, and shutdownNow handles the rest.
     */
    public Future mFuture = null;//耗时任务
    public ExecutorService mExecutorService = null;//处理耗时任务的线程池
    public ArrayList mTasks = null;//耗时任务池
    public HashMap mCancelMap = null;

    //切换到下一个文件前允许的重试次数
    public int mConnectTime = 3;

    /**
     * Set to 1 for the pictures folder and 2 for the videos folder in onResume, and stays 1 when
     * the folder name matches neither.
     */
    public int mFileType = 1;
    /**
     * When true, nextVideo sends the select-back broadcast once the play queue runs out. onDetach
     * clears it.
     */
    public boolean mInterruptAfterPlay = false;
    /**
     * nextVideo does nothing unless this is true. dismissDialogs resets it and mIsLoading to
     * false.
     */
    public boolean mIsFinish = false;
    public boolean mIsLoading = false;
    public List mPlayQueue = null;//待播放队列
    public List<FileInfo> mFileInfos = null;//所有采集文件
    public List mSelectedFileInfos = null;
    public BackKeyDialogFragment mLoadingDialog;

    public ProgressDialogFragment mShareDialog;
    public BackKeyDialogFragment mDeleteDialog;

    public MediaScanHelper mMediaScanner;
    /**
     * Messages go to FileListHandler. onDetach removes every pending message and runnable,
     * including the delayed playback tasks posted by nextVideo.
     */
    public final Handler mHandler = new Handler(new FileListHandler(this));
    public final FragmentRef mDeleteConfirmListener = new FragmentRef(this);
    /**
     * Prebuilt runnable with mode 1 that is reused for each post. nextVideo posts it one second
     * after the queue is empty.
     */
    public final UiUpdateRunnable mStopUtilFavoriteRunnable
            = new UiUpdateRunnable(this, 1);
    public final UiUpdateRunnable mStartNewPlayRunnable
            = new UiUpdateRunnable(this, 0);

    /**
     * 提交图片缩略图的加载任务
     */
    public static void loadThumbnail(FileBrowserFragment fragment, ImageView imageView, FileInfo info, String path) {
        // Returns silently when the view is null or the path is empty. The path is only checked,
        // never passed on. The filename is given to submit as the result value, so the returned
        // Future yields the filename.
        if (imageView != null && !TextUtils.isEmpty(path)) {
            String filename = info.getFilename();
            int fileType = info.getFileType();
            // Tasks queue on the single-thread executor and run in submission order. mFuture keeps
            // only this latest one.
            fragment.mFuture = fragment.mExecutorService.submit(new FileThumbnailTask(fragment, fileType, info, filename, imageView, 0), filename);
        }
    }

    /**
     * 提交视频缩略图及文字信息的加载任务
     */
    public static void loadVideoInfo(FileBrowserFragment fragment, ImageView imageView, TextView textView, FileInfo info, String path) {
        // Needs both views. As in loadThumbnail, path serves only as a presence check.
        if (imageView != null && textView != null && !TextUtils.isEmpty(path)) {
            String filename = info.getFilename();
            int fileType = info.getFileType();
            fragment.mFuture = fragment.mExecutorService.submit(new ThumbnailLoader(fragment, fileType, info, filename, imageView, textView), filename);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an activity there is no application context for the scanner, so both setup steps
        // are skipped.
        if (getActivity() == null) return;

        // Built once and kept across resumes. The helper registers itself as the connection
        // client, and constructing the connection does not connect it.
        if (mMediaScanner == null) {
            Context context = getActivity().getApplicationContext();
            MediaScanHelper scanner = new MediaScanHelper();
            scanner.context = context;
            if (scanner.scannerConnection == null) {
                scanner.scannerConnection = new MediaScannerConnection(context, scanner);
            }
            mMediaScanner = scanner;
        }

        // Reads the folder name that onResume compares against the picture and video folder
        // strings.
        BaseBundle bundle = getArguments();
        if (null != bundle) {
            mFileName = bundle.getString("key_file_name");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_browser, container, false);
        recyclerView = view.findViewById(R.id.rv_image);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each container below is created only when null, so repeated resumes keep the existing
        // caches, lists and executor. The file list itself is reloaded on each resume.
        if (mCacheStore == null) {
            // Creates the shared CacheStore once per process, and later fragments reuse it.
            if (CacheStore.instance == null) {
                CacheStore store = new CacheStore();
                store.table = new Hashtable<>();
                store.queue = new ReferenceQueue<>();
                CacheStore.instance = store;
            }
            mCacheStore = CacheStore.instance;
        }
        if (mCacheMap == null) {
            mCacheMap = new HashMap<>();
        }
        if (mCancelMap == null) {
            mCancelMap = new HashMap<>();
        }
        if (mFileInfos == null) {
            mFileInfos = new ArrayList<>();
        }
        if (mSelectedFileInfos == null) {
            mSelectedFileInfos = new ArrayList<>();
        }
        if (mPlayQueue == null) {
            mPlayQueue = new ArrayList<>();
        }
        if (TextUtils.isEmpty(mThumbDir)) {
            // Computed only while the field is empty, so the thumbnail directory is resolved once
            // per fragment.
            mThumbDir = getActivity().getExternalFilesDir("thumb").getAbsolutePath();
        }

        // One worker runs thumbnail and video-info loading in sequence. onDetach nulls it, so the
        // next resume builds a fresh executor.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }

        if (mTasks == null) {
            mTasks = new ArrayList<>();
        }

        // Only the picture and video folder names load anything. Any other name leaves mFileInfos
        // unchanged and sends no message.
        if (!TextUtils.isEmpty(mFileName)) {
            if (mFileName.equals(getString(R.string.file_folder_media_pictures))) {
                mFileType = 1;
                // Lists the directory synchronously on this thread, then passes the list to
                // FileListHandler as message 258 with the list as obj.
                dirPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                mFileInfos = FileShareHelper.getFileInfos(dirPath);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 258;
                    msg.obj = mFileInfos;
                    mHandler.sendMessage(msg);
                }
            } else if (mFileName.equals(getString(R.string.file_folder_media_videos))) {
                mFileType = 2;
                dirPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
                mFileInfos = FileShareHelper.getFileInfos(dirPath);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 258;
                    msg.obj = mFileInfos;
                    mHandler.sendMessage(msg);
                }

            }
        }

        // A new receiver is created on each resume. onPause unregisters this same instance from
        // the same application context.
        fileActionReceiver = new ConnectionEventReceiver(this, 0);
        IntentFilter filter = new IntentFilter("com.sl.visual_file_edit_release");
        filter.addAction("com.sl.visual_file_edit");
        filter.addAction("com.sl.visual_file_share");
        filter.addAction("com.sl.visual_file_delete");
        filter.addAction("com.sl.visual_file_all");
        // On API 26 and above, registration goes through ReceiverCompat.register. Older versions
        // call Context.registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverCompat.register(getActivity().getApplicationContext(), fileActionReceiver, filter);
        } else {
            getActivity().getApplicationContext().registerReceiver(fileActionReceiver, filter);
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        getActivity().getApplicationContext().unregisterReceiver(fileActionReceiver);
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        mInterruptAfterPlay = false;

        // Cancels only the last submitted task, with interruption. shutdownNow then interrupts the
        // running task and discards the queued ones.
        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
        if (mExecutorService != null) {
            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdownNow();
            }
            mExecutorService = null;
        }

        // A null token removes all pending messages and runnables, so the delayed posts from
        // nextVideo cannot run after detach.
        mHandler.removeCallbacksAndMessages(null);

        // Disconnects only when connected, then clears the helper's fields and the reference, so
        // the next onActivityCreated builds a new helper.
        if (mMediaScanner != null) {
            MediaScannerConnection connection = mMediaScanner.scannerConnection;
            if (connection != null) {
                if (connection.isConnected()) {
                    mMediaScanner.scannerConnection.disconnect();
                }
                mMediaScanner.scannerConnection = null;
            }
            TextUtils.isEmpty(null);
            if (mMediaScanner.context != null) {
                mMediaScanner.context = null;
            }
            mMediaScanner = null;
        }
        // Besides dismissing dialogs, this resets mIsFinish and mIsLoading.
        dismissDialogs();
    }

    /**
     * 播放完成，播放下一段视频。
     */
    public final void nextVideo(int fileType, boolean delay) {
        // The head of mPlayQueue is the current item. A delayed finish drops it at once. Otherwise
        // it is dropped only after mConnectTime non-delayed calls. Either way the counter returns
        // to 3, and the new head is scheduled.
        if (mPlayQueue != null) {
            int size = mPlayQueue.size();
            if (mIsFinish) {
                if (delay) {//不是主动切换视频，而是延时播放完；
                    if (size > 0) {
                        mPlayQueue.remove(0);
                    }
                    mConnectTime = 3;
                } else {
                    // For example, starting from 3, the first two non-delayed calls leave 2 and 1
                    // and keep the same head. The third reaches 0, removes the head and resets to
                    // 3.
                    if (--mConnectTime <= 0) {
                        if (size > 0) {
                            mPlayQueue.remove(0);
                        }
                        mConnectTime = 3;
                    }
                }

                // Re-read because the head may just have been removed.
                size = mPlayQueue.size();
                if (size > 0) {
                    FileInfo info = (FileInfo) mPlayQueue.get(0);
                    if (null != info) {
                        final String filename = info.getFilename();
                        // An empty filename leads to a recursive non-delayed call. Each recursion
                        // spends one attempt, so that entry is removed within mConnectTime calls.
                        if (!TextUtils.isEmpty(filename)) {
                            int pos[];
                            if (null != adapter) {
                                if (!TextUtils.isEmpty(filename)) {
                                    // 查找该文件在分组列表中的位置
                                    int position = -1;
                                    int position2 = -1;
                                    // Searches the adapter's groups for an item with this
                                    // filename. pos becomes {group, index}, or {-1, -1} when there
                                    // is no adapter or no match.
                                    for (int i = 0; i < (adapter.groups == null ? 0 : adapter.groups.size()); i++) {
                                        for (int j = 0; j < ((List) adapter.groups.get(i)).size(); j++) {
                                            FileInfo newsLetter = (FileInfo) ((List) adapter.groups.get(i)).get(j);
                                            if (null != newsLetter && filename.equals(newsLetter.getFilename())) {
                                                position = i;
                                                position2 = j;
                                                break;
                                            }
                                        }
                                    }
                                    pos = new int[]{position, position2};
                                } else {
                                    pos = new int[]{-1, -1};
                                }
                            } else {
                                pos = new int[]{-1, -1};
                            }
                            // Starts the new head 300 ms later on the handler, as a
                            // FileThumbnailTask with mode 1 and the list position.
                            mHandler.postDelayed(new FileThumbnailTask(this, fileType, info, filename, pos, 1), 300L);
                        } else {
                            nextVideo(fileType, false);
                        }
                    }
                    // Posted whenever the queue is non-empty, even when info is null or its
                    // filename was empty.
                    mHandler.post(new UiUpdateRunnable(this, 2));
                } else {
                    // The queue is empty: mStopUtilFavoriteRunnable runs after one second, and the
                    // select-back broadcast is sent only when mInterruptAfterPlay is set.
                    if (null != mHandler) {
                        mHandler.postDelayed(mStopUtilFavoriteRunnable, 1000L);
                    }

                    if (mInterruptAfterPlay) {
                        Intent intent = new Intent("com.sl.visual_select_back");
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Clears the selected mark of every file, as edit mode ends.
     */
    public final void releaseSelections() {
        if (mFileInfos != null) {
            for (Object info : mFileInfos) {
                ((FileInfo) info).setSelected(false);
            }
        }
    }

    /**
     * 释放资源
     */
    public final void dismissDialogs() {
        // Clearing mIsFinish makes nextVideo a no-op until the flag is set again.
        mIsFinish = false;
        mIsLoading = false;
        // Each dialog is dismissed only while its showing flag is set. The reference is dropped in
        // either case.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.showing) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
        if (mShareDialog != null) {
            if (mShareDialog.showing) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        if (mDeleteDialog != null) {
            if (mDeleteDialog.showing) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog = null;
        }

        System.gc();
    }
}
