/*
 * Feeds a file, or every file under a directory, to the media scanner over an open connection, and
 * disconnects when a scan completes.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    // 扫描路径的上下文
    public Context context;
    // 多媒体链接管理器
    public MediaScannerConnection scannerConnection;
    // 连接后扫描的路径
    public String path;

    /**
     * Returns without scanning when the path is empty, the connection is not open or the path does
     * not exist; nothing is reported in those cases.
     */
    public final void scanPath(final String path) {
        // 是否是空路径
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 是否连接
        if (scannerConnection == null || !scannerConnection.isConnected()) {
            return;
        }

        // 文件是否存在
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // 是否是文件
        if (file.isFile()) {
            // A null MIME type lets the scanner infer the type from the file extension.
            scannerConnection.scanFile(file.getAbsolutePath(), null);
            return;
        }

        // 递归扫描
        final File[] files = file.listFiles();
        // listFiles returns null on an I/O error or when the path cannot be listed; each child
        // recurses, so nested folders are walked depth first.
        if (files == null) {
            return;
        }
        for (final File subFile : files) {
            if (subFile != null) {
                scanPath(subFile.getAbsolutePath());
            }
        }
    }

    @Override
    public final void onMediaScannerConnected() {
        // 是否是空路径
        if (TextUtils.isEmpty(path)) {
            return;
        }
        scanPath(path);
    }

    @Override
    public final void onScanCompleted(final String pathToScan, final Uri uri) {
        // 断开连接
        if (scannerConnection != null) {
            // Any completed scan closes the connection, after which scanPath returns early until
            // it is connected again.
            scannerConnection.disconnect();
        }
    }

}
