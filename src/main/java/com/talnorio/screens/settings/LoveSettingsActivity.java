/*
 * Settings activity that hosts a fresh LoveSettingsFragment, created in getFragment.
 */
package com.talnorio.screens.settings;

public class LoveSettingsActivity extends AbstractSettingsActivity<LoveSettingsFragment> {
    @Override
    protected LoveSettingsFragment getFragment() {
        return new LoveSettingsFragment();
    }
}
