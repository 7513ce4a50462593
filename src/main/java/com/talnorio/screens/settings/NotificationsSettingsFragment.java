/*
 * Shows notification preferences and keeps each checkbox in step with PreferencesManager. The
 * new-moment and best-photo checkboxes store the new value and log an analytics event for on or
 * off. The sticky checkbox also calls ProjectApp.startSticky or stopSticky, and appears only when
 * MyrollStickyNotification.isEnabled(). The promotions consent checkbox appears only for premium
 * users and updates three things: the stored GDPR marketing state, the feed helper and the GDPR
 * service config. mFeedHelper is injected in onCreate, before any listener can run.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.gdpr.GdprService;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.services.MyrollStickyNotification;

import javax.inject.Inject;

public class NotificationsSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

    /**
     * Filled by the app component during onCreate. Only onPromotionsItemClick reads it, and that
     * runs after a user click.
     */
    @Inject FeedHelper mFeedHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preference_notifications);
        // Injection must happen before any promotions click, because onPromotionsItemClick
        // dereferences mFeedHelper.
        ProjectApp.getInstance().getComponent().inject(this);

        CheckBoxPreference newMomentPref = (CheckBoxPreference) getPreferenceManager().findPreference("new_moment_notification_preference");
        newMomentPref.setChecked(PreferencesManager.getNewMomentNotificationPref());
        newMomentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For a CheckBoxPreference, newValue is a Boolean, so the cast holds. The value is
                // stored first, then the matching on or off event is logged.
                boolean res = (Boolean) newValue;
                PreferencesManager.setNewMomentNotificationPref(res);

                if (res) {
                    AnalyticsUtils.trackEventWithKISS("turned on moment notification");
                } else {
                    AnalyticsUtils.trackEventWithKISS("turned off moment notification");
                }
                return true;
            }
        });
        CheckBoxPreference bestPhotoOfTheDayPref = (CheckBoxPreference) getPreferenceManager().findPreference("best_photo_notification_preference");
        bestPhotoOfTheDayPref.setChecked(PreferencesManager.getBestPhotoNotificationPref());
        bestPhotoOfTheDayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean res = (Boolean) newValue;
                PreferencesManager.setBestPhotoNotificationPref(res);
                if (res) {
                    AnalyticsUtils.trackEventWithKISS("turned on best photo of the day notification");
                } else {
                    AnalyticsUtils.trackEventWithKISS("turned off best photo of the day notification");
                }
                return true;
            }
        });

        CheckBoxPreference stickyNotificationPref = (CheckBoxPreference) getPreferenceManager().findPreference("sticky_notification_preference");
        // When the sticky feature is off, the item is removed from the screen instead of being
        // wired, so no listener is needed.
        if (MyrollStickyNotification.isEnabled()) {
            stickyNotificationPref.setChecked(PreferencesManager.getStickyNotificationPref());
            stickyNotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean res = (Boolean) newValue;
                    // The flag is written first, then the sticky notification is started or
                    // stopped to match it.
                    PreferencesManager.setStickyNotificationPref(res);
                    if (res) {
                        ProjectApp.startSticky();
                        AnalyticsUtils.trackEventWithKISS("turned on sticky notification");
                    } else {
                        ProjectApp.stopSticky();
                        AnalyticsUtils.trackEventWithKISS("turned off sticky notification");
                    }
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(stickyNotificationPref);
        }

        CheckBoxPreference promotionsPref = (CheckBoxPreference) getPreferenceManager().findPreference("promotions_consent_granted_preference");
        // Promotions consent is offered only to premium users. The app name fills the format
        // strings for the title and summary.
        if (MyRollIABManager.getInstance(getContext()).isPremiumEnabled()) {
            String appName = getString(R.string.app_name);

            promotionsPref.setTitle(getString(R.string.settings_promotions_notification_title, appName));
            promotionsPref.setSummary(getString(R.string.settings_promotions_notification_subtitle, appName));

            promotionsPref.setChecked(PreferencesManager.isGdprProductMarketingEnabled());
            // The lambda keeps the same contract as the anonymous listeners: it returns true so
            // the checkbox accepts the value.
            promotionsPref.setOnPreferenceChangeListener((preference, newValue) -> {
                onPromotionsItemClick((Boolean)newValue);
                return true;
            });
        } else {
            getPreferenceScreen().removePreference(promotionsPref);
        }
    }

    /**
     * Applies the promotions choice in order: persist the GDPR marketing state, pass it to the
     * feed helper, then refresh the GDPR service config.
     */
    private void onPromotionsItemClick(boolean enabled) {
        PreferencesManager.setGdprProductMarketingState(enabled);
        mFeedHelper.setPromotionsEnabled(enabled);
        GdprService.getInstance().updateMyAvastConfig();
    }

}
