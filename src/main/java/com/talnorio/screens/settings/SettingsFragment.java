/*
 * Builds the main settings screen, where nine items open sub-settings activities. The wear, smart
 * mode and charging screen items are removed when their feature checks fail. The remove-ads item
 * is removed for premium users; when tapped, it logs a button event and starts the no-ads
 * purchase. onResume reads the static MyRollIABManager.choseToRemoveAds flag and clears it. If
 * premium is then enabled, it sets shouldRemoveAdsBecauseOfPurchase and shows a success dialog.
 * mAppTracker is injected at the start of onCreate.
 */
package com.talnorio.screens.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.ScreenSaverDisplayManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.screens.activity.PrivacySettingsActivity;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.util.MyRollUtils;

import javax.inject.Inject;

public class SettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

    /**
     * Set during onCreate by the app component; the remove-ads listener reads it when clicked.
     */
    @Inject AppTracker mAppTracker;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any listener is registered, so mAppTracker is ready before any
        // click.
        ProjectApp.getInstance().getComponent().inject(this);

        addPreferencesFromResource(R.layout.preferences);
        getPreferenceScreen().findPreference("general_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), GeneralSettingsActivity.class);
                startActivity(i);
                return true;
            }
        });

        getPreferenceScreen().findPreference("notifications_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), NotificationsSettingsActivity.class);
                startActivity(i);
                return true;
            }
        });

        getPreferenceScreen().findPreference("cloud_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), CloudSettingsActivity.class);
                startActivity(i);
                return true;
            }
        });

        Preference wearPref = getPreferenceScreen().findPreference("wear_settings");
        // When hasWear() is false the item is removed, so the listener is set only on an item that
        // stays on screen.
        if (TalnorioApplication.hasWear()) {
            wearPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(getActivity(), WearSettingsActivity.class);
                    startActivity(i);
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(wearPref);
        }

        Preference smartModePref = getPreferenceScreen().findPreference("smart_mode_settings");
        // The listener is attached before the support check. If the item is then removed, it never
        // receives clicks.
        smartModePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), SmartModeSettingsActivity.class);
                startActivity(i);
                return true;
            }
        });
        if (!MyRollUtils.shouldSupportSmartMode()) {
            getPreferenceScreen().removePreference(smartModePref);
        }

        getPreferenceScreen().findPreference("love_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), LoveSettingsActivity.class);
                startActivity(i);
                return true;
            }
        });

        getPreferenceScreen().findPreference("support_settings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), SupportSettingsActivity.class);
                startActivity(i);
                return true;
            }
        });

        Preference removeAdsPreference = getPreferenceScreen().findPreference("remove_ads_settings");
        removeAdsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The tap is tracked before the purchase flow starts.
                mAppTracker.trackEvent(new ButtonEvent(Categories.PREMIUM, ButtonEvent.ButtonActions.TAPPED, ButtonEvent.Buttons.REMOVE_ADS_FROM_SETTINGS));
                MyRollIABManager.getInstance(getActivity()).purchaseNoAdsVersion(getActivity(), "settings");
                return true;
            }
        });

        Preference chargingScreenPreference = getPreferenceScreen().findPreference("charging_screen_settings");
        if (ScreenSaverDisplayManager.getInstance().isScreenSaverFeatureAvailable()) {
            chargingScreenPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(getActivity(), ChargingScreenSettingsActivity.class);
                    startActivity(i);
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(chargingScreenPreference);
        }

        // The premium check runs only in onCreate. An item shown before a purchase stays until the
        // fragment is created again.
        if (MyRollIABManager.getInstance(getActivity()).isPremiumEnabled()) {
            getPreferenceScreen().removePreference(removeAdsPreference);
        }

        // The lambda opens the privacy screen, with the same true-returning contract as the
        // listeners above.
        getPreferenceScreen().findPreference("privacy_settings").setOnPreferenceClickListener(clickedPreference -> {
            startActivity(new Intent(getActivity(), PrivacySettingsActivity.class));
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before premium is checked. If it was set but premium is still off,
        // nothing is shown and later resumes skip the block.
        if (MyRollIABManager.choseToRemoveAds) {
            MyRollIABManager.choseToRemoveAds = false;
            // display a message if premium is enabled
            if (MyRollIABManager.getInstance(getActivity()).isPremiumEnabled()) {
                // A static flag on MyRollIABManager, set here for other code to read after a
                // purchase.
                MyRollIABManager.shouldRemoveAdsBecauseOfPurchase = true;
                MessageDialog md = new MessageDialog();
                md.setMsg(getResources().getString(R.string.remove_ads_purchase_successful_text));
                // The positive button gets a listener that takes no extra action.
                md.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // The dialog is shown through the activity's support fragment manager with the tag
                // "no_ads_purchased".
                md.show(getActivity().getSupportFragmentManager(), "no_ads_purchased");
            }
        }
    }
}
