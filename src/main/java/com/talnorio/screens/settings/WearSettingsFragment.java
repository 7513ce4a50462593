/*
 * Shows the Wear settings and keeps one checkbox in step with PreferencesManager. The checked
 * state is loaded from PreferencesManager when the pane is created, and each toggle is written
 * straight back to it. The Up arrow closes the host activity.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;

public class WearSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.preferences_wear);
		CheckBoxPreference newPhotosNotification =
				(CheckBoxPreference) getPreferenceManager().findPreference("settings_wear_new_photos_notification");

		// The initial state comes from PreferencesManager, not from the checkbox's own stored
		// value, so the two sources start out matching.
		newPhotosNotification.setChecked(PreferencesManager.getNewPhotosNotificationPref());
		newPhotosNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A CheckBoxPreference reports its new value as a Boolean; returning true lets the
				// checkbox show the new state.
				PreferencesManager.setNewPhotosNotificationPref((Boolean) newValue);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up finishes the whole host activity rather than popping back to an earlier pane.
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
