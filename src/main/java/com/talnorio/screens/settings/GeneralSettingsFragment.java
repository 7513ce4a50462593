/*
 * Shows the general settings screen. An "open all folders" checkbox reads from and writes to
 * PreferencesManager, and an "unhide" item opens SettingsUnhideActivity.
 */
package com.talnorio.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;

public class GeneralSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences_general);

        CheckBoxPreference openAllPhotoPref = (CheckBoxPreference) getPreferenceManager().findPreference("open_all_folders");
        // The checked state comes from PreferencesManager rather than from the preference's own
        // storage, so it is set explicitly each time the screen is created.
        openAllPhotoPref.setChecked(PreferencesManager.openAllFolderOnStart());
        openAllPhotoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is a Boolean for a CheckBoxPreference, so the cast holds.
                PreferencesManager.setOpenAllFolderOnStart((Boolean) newValue);
                // Returning true lets the checkbox take the new value once it has been stored.
                return true;
            }
        });

        getPreferenceScreen().findPreference("unhide").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the unhide screen as a separate activity.
                Intent i = new Intent(getActivity(), SettingsUnhideActivity.class);
                startActivity(i);
                return true;
            }
        });
    }

}
