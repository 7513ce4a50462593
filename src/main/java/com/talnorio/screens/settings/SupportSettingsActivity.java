/*
 * Settings activity whose getFragment returns a new SupportSettingsFragment to host.
 */
package com.talnorio.screens.settings;

public class SupportSettingsActivity extends AbstractSettingsActivity<SupportSettingsFragment> {
    @Override
    protected SupportSettingsFragment getFragment() {
        return new SupportSettingsFragment();
    }
}
