package com.sl.visual.utils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One photo or video in the app's folders, as the gallery lists it: path and name, the day it
 * was made (the group header), its time stamp, selection state and, for videos, the size and
 * length read from the file.
 */
public class FileInfo implements Serializable {
    /** File type of a file in local storage. */
    public static final int LOCAL = 23133;

    private final String path;
    private final String filename;
    private final long lastModified;
    private boolean selected;
    private long width;
    private long height;
    private long totalTime;

    public FileInfo(File file) {
        path = file.getAbsolutePath();
        filename = file.getName();
        lastModified = file.lastModified();
    }

    public String getPath() { return path; }

    public String getFilename() { return filename; }

    public int getFileType() { return LOCAL; }

    /** The day the file was made, e.g. "2026-12-24"; files of one day share a header. */
    public String getCreateDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(lastModified));
    }

    /** Date and time the file was made. */
    public String getDateMes() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(lastModified));
    }

    public boolean isDirectory() { return new File(path).isDirectory(); }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public void setWidth(long width) { this.width = width; }

    public void setHeight(long height) { this.height = height; }

    public void setTotalTime(long totalTime) { this.totalTime = totalTime; }
}
