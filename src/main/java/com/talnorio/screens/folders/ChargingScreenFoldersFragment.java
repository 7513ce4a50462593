/*
 * Follows the same folder customization flow as the all-photos screen, but reads and writes the
 * charging-screen exclusion preference and records no analytics event. The source value starts at
 * -1, is restored from saved state when present, and setSource reloads the albums only once an
 * activity is attached.
 */
package com.talnorio.screens.folders;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.fragments.FoldersCustomizeFragment;

import java.util.Set;

public class ChargingScreenFoldersFragment extends FoldersCustomizeFragment {

    private static final String SOURCE = "SOURCE";

    private int source = -1;

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
        if (getActivity() != null) {
            setAlbums();
        }
    }

    protected void setExcludeFolders(int all, Set<Long> excludedFolders) {
        // The total folder count is ignored here; only the excluded ids are stored.
        PreferencesManager.setExcludeChargingScreenFolders(excludedFolders);
    }

    protected Set<Long> getExludeFolders() {
        return PreferencesManager.getExcludeChargingScreenFolders();
    }

    @Override
    protected int getTitle() {
        return R.string.customize_folders_title;
    }

}
