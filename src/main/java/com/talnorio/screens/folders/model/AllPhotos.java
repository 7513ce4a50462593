/*
 * A pseudo-folder with id -1 that gathers the ids of other folders. It skips any folder whose id
 * is in the exclusion set, which is read from preferences once, in the constructor.
 */
package com.talnorio.screens.folders.model;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.Folder;

import java.util.HashSet;
import java.util.Set;

public class AllPhotos extends Folder {
    private Set<Long> ids;
    private final Set<Long> exclude;
    public AllPhotos() {
        super(-1L);
        setName(ProjectApp.getInstance().getString(R.string.all_photos_folder_name));
        ids = new HashSet<>();
        exclude = PreferencesManager.getExcludeAllFolder();
    }

    public boolean addFolder(Folder folder) {
        // Returns false for an excluded folder. A folder added twice is absorbed by the set and
        // still returns true.
        if (exclude.contains(folder.getId())) {
            return false;
        }
        ids.add(folder.getId());
        return true;
    }

    public Set<Long> getIds() {
        return ids;
    }
}
