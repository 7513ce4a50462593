/*
 * A folder customization screen that stores its excluded folders as the all-photos exclusion set
 * in PreferencesManager. Each save also records an analytics event. A source value starts at -1,
 * is restored from saved state, and setSource reloads the album list once the fragment is
 * attached.
 */
package com.talnorio.screens.folders;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.fragments.FoldersCustomizeFragment;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The folder customization screen choosing which folders are
 * excluded from all photos.
 */
public class AllFolderCustomizeFragment extends FoldersCustomizeFragment {

    private static final String SOURCE = "SOURCE";

    private int source = -1;

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The key check keeps the default of -1 when no earlier value was saved.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SOURCE)) {
                source = savedInstanceState.getInt(SOURCE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SOURCE, source);
    }

    public void setSource(int source) {
        this.source = source;
        // Before attachment there is no activity, so only the value is stored, and the albums are
        // not loaded.
        if (getActivity() != null) {
            setAlbums();
        }
    }

    protected void setExcludeFolders(int allFolders, Set<Long> excludedFolders) {
        PreferencesManager.setExcludeAllFolder(excludedFolders);
        Map<String, String> propertiesForEvent = new HashMap<>();
        // The selected count is derived from the total. For example, with 10 folders and 3
        // excluded, the event reports 7 selected and 3 unselected.
        propertiesForEvent.put("total selected folders in all photos", "" + (allFolders - excludedFolders.size()));
        propertiesForEvent.put("total unselected folders in all photos", "" + excludedFolders.size());
        AnalyticsUtils.trackEventWithKISS("added or removed folders", propertiesForEvent, true);

    }

    protected Set<Long> getExludeFolders() {
        return PreferencesManager.getExcludeAllFolder();
    }

    @Override
    protected int getTitle() {
        return R.string.customize_folders_title;
    }
}
