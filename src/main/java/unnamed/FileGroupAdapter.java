/*
 * Groups files into per-date lists keyed by FileInfo.getCreateDate. A LinkedHashMap keeps dates in
 * the order each first appears. The constructor and updateFileInfos run the same grouping;
 * updateFileInfos replaces fileInfos and drops the previous groups. groups is rebuilt as a new
 * list of the per-date lists each time.
 */
package unnamed;

import android.content.Context;

import com.sl.visual.utils.FileInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class FileGroupAdapter extends GroupedAdapter {

    public final FileBrowserFragment fragment;
    /**
     * Insertion order makes groups follow the order in which each date first appears.
     */
    public final LinkedHashMap<String, List<FileInfo>> groupsByDate;
    public ArrayList<List<FileInfo>> groups;

    public List<FileInfo> fileInfos;

    public FileGroupAdapter(FileBrowserFragment fragment, Context context, List<FileInfo> fileInfos) {
        super();
        this.fragment = fragment;
        sections = new ArrayList<>();
        this.context = context;
        useDataBinding = false;
        registerAdapterDataObserver(new AdapterDataChangeObserver(this));
        groupsByDate = new LinkedHashMap<>();
        this.fileInfos = fileInfos;
        // Entries must not be null, since getCreateDate is called on each one.
        for (FileInfo fileInfo : fileInfos) {
            String key = fileInfo.getCreateDate();
            List<FileInfo> fileInfosByDate = groupsByDate.get(key);
            if (fileInfosByDate == null) {
                fileInfosByDate = new ArrayList<>();
                groupsByDate.put(key, fileInfosByDate);
            }
            fileInfosByDate.add(fileInfo);
        }
        // Files with equal date strings share a group regardless of position. Dates A, B, A on f1,
        // f2, f3 give the groups [f1, f3] and [f2].
        groups = new ArrayList<>(groupsByDate.values());
    }

    public void updateFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
        // Clearing first keeps files from the previous list out of the new groups.
        groupsByDate.clear();
        for (FileInfo fileInfo : fileInfos) {
            String key = fileInfo.getCreateDate();
            List<FileInfo> fileInfosByDate = groupsByDate.get(key);
            if (fileInfosByDate == null) {
                fileInfosByDate = new ArrayList<>();
                groupsByDate.put(key, fileInfosByDate);
            }
            fileInfosByDate.add(fileInfo);
        }
        groups = new ArrayList<>(groupsByDate.values());
    }
}
