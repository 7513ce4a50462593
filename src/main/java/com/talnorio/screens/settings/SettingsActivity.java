/*
 * Top-level settings activity. It hosts a SettingsFragment and records the settings screen with
 * the app tracker on every resume.
 */
package com.talnorio.screens.settings;

import com.talnorio.tracking.Screens;

public class SettingsActivity extends AbstractSettingsActivity<SettingsFragment> {

    @Override
    protected void onResume() {
        super.onResume();
        mAppTracker.trackScreen(Screens.SETTINGS);
    }

    @Override
    protected SettingsFragment getFragment() {
        return new SettingsFragment();
    }
}
