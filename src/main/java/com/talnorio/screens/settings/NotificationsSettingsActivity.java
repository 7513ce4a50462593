/*
 * Settings activity that hosts a new NotificationsSettingsFragment, returned from getFragment.
 */
package com.talnorio.screens.settings;

public class NotificationsSettingsActivity extends AbstractSettingsActivity<NotificationsSettingsFragment> {
    @Override
    protected NotificationsSettingsFragment getFragment() {
        return new NotificationsSettingsFragment();
    }
}
