/*
 * Shows PrivacySettingsFragment in its pane with an Up arrow.
 */
package com.talnorio.screens.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.screens.fragments.PrivacySettingsFragment;

/**
 * Privacy settings screen (from the settings list): hosts PrivacySettingsFragment.
 */
public class PrivacySettingsActivity extends ProjectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() returns null when the theme has no action bar, so the Up arrow is
        // skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Fragment onCreatePane() {
        return new PrivacySettingsFragment();
    }
}
