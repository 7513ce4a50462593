/*
 * Gives each settings screen the same setup: the subclass makes a new page in getFragment,
 * onCreatePane stores it in fragment and returns it, and onCreate, after super.onCreate, falls
 * back to getCurrentFragment while the field is still empty, then turns on the up arrow only when
 * an action bar exists.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.preference.PreferenceFragment;

import com.talnorio.activity.ProjectActivity;

/**
 * Host of one settings page: the page's preference fragment (from getFragment()) fills the screen;
 * the action bar's up arrow closes it (ProjectActivity).
 */
public abstract class AbstractSettingsActivity<F extends AbstractSettingsActivity.AbstractSettingsFragment> extends ProjectActivity {

    /**
     * Typed page, filled either by onCreatePane or by the fallback in onCreate.
     */
    protected F fragment;

    protected abstract F getFragment();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragment == null) {
            // After recreation the fragment manager has restored the page.
            fragment = (F) getCurrentFragment();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Fragment onCreatePane() {
        fragment = getFragment();
        return fragment;
    }

    /**
     * A settings page: framework preferences loaded with addPreferencesFromResource.
     */
    public static class AbstractSettingsFragment extends PreferenceFragment {
    }
}
