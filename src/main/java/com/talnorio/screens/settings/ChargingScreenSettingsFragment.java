/*
 * A settings page that switches the charging screen on or off and opens its folder picker. The
 * checkbox is reloaded from ScreenSaverSharedPref on every resume. Each change is written back
 * there and reported to mAppTracker, which onCreate injects before any change can arrive.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.FragmentManager;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.screens.folders.ChargingScreenFoldersFragment;
import com.talnorio.screensaver.ScreenSaverSharedPref;
import com.talnorio.tracking.AppTracker;
import com.talnorio.views.MultilineTitlePreference;

public class ChargingScreenSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {
    AppTracker mAppTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mAppTracker, which the change listener below dereferences.
        ProjectApp.getInstance().getComponent().inject(this);
        addPreferencesFromResource(R.layout.preferences_charging_screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the checkbox shows the stored value even if it changed while
        // the page was hidden. The listeners are reassigned each time, replacing the earlier ones.
        MultilineTitlePreference enableChargingScreen = (MultilineTitlePreference) getPreferenceManager().findPreference("enable_charging_screen");
        ScreenSaverSharedPref screenSaverSharedPref = new ScreenSaverSharedPref();
        enableChargingScreen.setChecked(screenSaverSharedPref.isEnabled());
        enableChargingScreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                ScreenSaverSharedPref screenSaverSharedPref = new ScreenSaverSharedPref();
                // A checkbox preference delivers its new value as a Boolean. Returning true lets
                // the preference keep the change as well.
                Boolean chargingScreenEnabled = (Boolean)o;
                screenSaverSharedPref.setEnabled(chargingScreenEnabled);
                mAppTracker.setBooleanDimension(4, chargingScreenEnabled);
                return true;
            }
        });

        Preference chargingScreenFolderSelection = getPreferenceManager().findPreference("charging_screen_folder_selection");
        chargingScreenFolderSelection.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                FragmentManager fragmentManager = getFragmentManager();
                // A fresh dialog is made on each click and shown under the tag
                // fragment_custom_folders.
                ChargingScreenFoldersFragment foldersDialog = new ChargingScreenFoldersFragment();
                foldersDialog.setSource(1);
                foldersDialog.show(fragmentManager, "fragment_custom_folders");
                return true;
            }
        });
    }
}
