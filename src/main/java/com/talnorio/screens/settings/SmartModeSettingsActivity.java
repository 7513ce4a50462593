/*
 * Binds four check boxes from preferences_smart_mode to PreferencesManager: each box's check is
 * taken from PreferencesManager when the page is created, and each change is written back and
 * announced as a SmartModeChangedEvent on the default EventBus. The main switch posts the event
 * with only its source and also records analytics; the three feature boxes post their feature name
 * and new value. Every listener returns true, so the boxes also keep the new check.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.talnorio.R;

import de.greenrobot.event.EventBus;

/**
 * Smart mode settings: smart mode itself (photo analysis) and the features it drives, each mirrored
 * into PreferencesManager; turning smart mode on or off tells the analysis services.
 */
public class SmartModeSettingsActivity extends AbstractSettingsActivity<SmartModeSettingsActivity.SmartModeSettingsFragment> {

    @Override
    protected SmartModeSettingsFragment getFragment() {
        // A new page on each call; onCreatePane in the base class stores it.
        return new SmartModeSettingsFragment();
    }

    public static class SmartModeSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.layout.preferences_smart_mode);

            CheckBoxPreference smartModePref = (CheckBoxPreference) getPreferenceManager().findPreference("smart_mode_on");
            // PreferencesManager, not the preference's own stored value, decides the check shown,
            // so the screen shows PreferencesManager's value even if the box's stored value
            // differs.
            smartModePref.setChecked(PreferencesManager.isSmartModeOn());
            smartModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean on = (Boolean) newValue;
                    PreferencesManager.setSmartModeOn(on);
                    AnalyticsUtils.trackEventWithKISS(on ? "turned on smart mode" : "turned off smart mode");
                    // PreferencesManager is updated before the event is posted, so listeners
                    // reading it see the new value.
                    EventBus.getDefault().post(new SmartModeChangedEvent("settings"));
                    return true;
                }
            });

            // Same pattern as the main switch, without analytics: the event carries the feature
            // name and its new value.
            CheckBoxPreference hideBadPhotosPref = (CheckBoxPreference) getPreferenceManager().findPreference("hide_bad_photos");
            hideBadPhotosPref.setChecked(PreferencesManager.isHideBadPhotosModeOn());
            hideBadPhotosPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PreferencesManager.setHideBadPhotosModeOn((Boolean) newValue);
                    // For a box just ticked this posts settings, hide bad photos, true.
                    EventBus.getDefault().post(new SmartModeChangedEvent("settings", "hide bad photos", (Boolean) newValue));
                    return true;
                }
            });

            CheckBoxPreference hideBadMomentsPref = (CheckBoxPreference) getPreferenceManager().findPreference("hide_bad_moments");
            hideBadMomentsPref.setChecked(PreferencesManager.isHideBadMomentsModeOn());
            hideBadMomentsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PreferencesManager.setHideBadMomentsModeOn((Boolean) newValue);
                    EventBus.getDefault().post(new SmartModeChangedEvent("settings", "hide bad moments", (Boolean) newValue));
                    return true;
                }
            });

            // Each feature key must exist in the resource, since the cast result is used without a
            // null check.
            CheckBoxPreference enlargeGoodPhotosPref = (CheckBoxPreference) getPreferenceManager().findPreference("enlarge_good_photos");
            enlargeGoodPhotosPref.setChecked(PreferencesManager.isEnlargeGoodPhotosModeOn());
            enlargeGoodPhotosPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PreferencesManager.setEnlargeGoodPhotosModeOn((Boolean) newValue);
                    EventBus.getDefault().post(new SmartModeChangedEvent("settings", "enlarge good photos", (Boolean) newValue));
                    return true;
                }
            });
        }
    }
}
