/*
 * Serves a local file to the player's data-source interface through random access. The constructor
 * opens the file read-only and caches its length, readAt seeks and then reads, and close releases
 * the handle and nulls it, so close must be the last call.
 */
package tv.danmaku.ijk.media.widget;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile mFile;
    private long mFileSize;

    public FileMediaDataSource(File file) throws IOException {
        mFile = new RandomAccessFile(file, "r");
        mFileSize = mFile.length();
    }

    @Override
    public void close() throws IOException {
        mFileSize = 0;
        mFile.close();
        mFile = null;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Seeks only when the pointer differs, so sequential reads skip the seek because the
        // previous read already left the pointer at position.
        if (mFile.getFilePointer() != position){
            mFile.seek(position);
        }
        if (size == 0){
            return 0;
        }
        // Returns the count from RandomAccessFile.read, which is -1 once position is at or past
        // the end of the file.
        return mFile.read(buffer, offset, size);
    }

    @Override
    public long getSize() {
        return mFileSize;
    }
}
