/*
 * Settings activity whose getFragment supplies a new GeneralSettingsFragment as its content.
 */
package com.talnorio.screens.settings;

public class GeneralSettingsActivity extends AbstractSettingsActivity<GeneralSettingsFragment> {
    @Override
    protected GeneralSettingsFragment getFragment() {
        return new GeneralSettingsFragment();
    }
}
