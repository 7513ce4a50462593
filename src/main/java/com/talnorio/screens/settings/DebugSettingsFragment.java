/*
 * Builds a debug preference screen and ties each item to a test action. Most items send an
 * explicit intent to the NotificationManager service, and the action string chooses which
 * notification it fires. The cross-promotion item instead calls a NotificationManager instance
 * directly. Other items clear the debug premium flag, force GDPR sending, or open ad feed screens
 * through initFeedPreference. All listeners are attached in onCreate after the layout is added,
 * because each lookup depends on it.
 */
package com.talnorio.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.NonNull;

import com.talnorio.talnorio.R;
import com.talnorio.gdpr.GdprService;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;
import com.talnorio.screens.ads.ResultsAdActivity;

public class DebugSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before any findPreference call below; until the layout is added, each
        // lookup returns null and setting its listener would fail.
        addPreferencesFromResource(R.layout.preferences_debug);
        getPreferenceScreen().findPreference(getString(R.string.fire_best_photos_notification_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // An explicit intent targets the NotificationManager service, and the action
                // string tells it which notification to fire; "DIRECT" travels as a boolean extra.
                Intent intent = new Intent(getContext(), NotificationManager.class);
                intent.setAction("actions.BEST_PHOTO_NOTIFICATION");
                intent.putExtra("DIRECT", true);
                getActivity().startService(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

        getPreferenceScreen().findPreference(getString(R.string.fire_new_moment_notification_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getContext(), NotificationManager.class);
                intent.setAction("actions.NEW_MOMENT_NOTIFICATION");
                // The id comes from the first moment that loadAll returns, so this item needs at
                // least one stored moment; get(0) requires a non-empty list.
                long momentId = DBManager.getInstance().getDaoSession().getMomentDao().loadAll().get(0).getId();
                intent.putExtra(NotificationManager.EXTRA_MOMENT_NOTIFIED, momentId);
                intent.putExtra("DIRECT", true);
                getActivity().startService(intent);
                return true;
            }
        });

        getPreferenceScreen().findPreference(getString(R.string.fire_cross_promo_notification_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Unlike the items around it, this one skips startService and posts the
                // cross-promotion notification through a new manager instance on the calling
                // thread.
                NotificationManager notificationManager = new NotificationManager();
                notificationManager.notifyCleanerCrossPromotion(getContext());
                return true;
            }
        });

        getPreferenceScreen().findPreference(getString(R.string.fire_promo_3_days_notification_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The promo actions send only the action string, with no extras.
                Intent intent = new Intent(getContext(), NotificationManager.class);
                intent.setAction("actions.PROMO_3_DAYS_NOTIFICATION");
                getActivity().startService(intent);
                return true;
            }
        });
        getPreferenceScreen().findPreference(getString(R.string.fire_promo_30_days_notification_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getContext(), NotificationManager.class);
                intent.setAction("actions.PROMO_30_DAYS_NOTIFICATION");
                getActivity().startService(intent);
                return true;
            }
        });
        // Kept in a local because the same preference may be removed from the screen further down.
        Preference cancelPremium = getPreferenceScreen().findPreference(getString(R.string.cancel_premium_key));
        cancelPremium.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The debug flag is cleared before the billing manager's purchase callback runs,
                // so anything that callback reads already sees premium debug off.
                SharedPreferencesManager.setDebugPremium(false);
                MyRollIABManager.getInstance(getContext()).onProductPurchased("", null);
                return true;
            }
        });

        // The listener is attached first, and the item is then removed when debug premium can't be
        // used, so it only shows when it can take effect.
        if (!MyRollIABManager.isPossibleToUseDebugPremium()) {
            getPreferenceScreen().removePreference(cancelPremium);
        }

        getPreferenceScreen().findPreference(getString(R.string.force_gdpr_send_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                GdprService.getInstance().forceSending();
                return true;
            }
        });

        // Each call pairs a preference key with a feed id; tapping the folder item, for example,
        // opens DebugFeedActivity with "feed-gmrg-folder".
        initFeedPreference(getString(R.string.feed_folder_key), "feed-gmrg-folder");
        initFeedPreference(getString(R.string.feed_gallery_key), "feed-gmrg-gallery");
        // The results key is routed to ResultsAdActivity inside initFeedPreference, so this feed
        // id is not forwarded.
        initFeedPreference(getString(R.string.feed_results_key), "feed-gmrg-results");
        initFeedPreference(getString(R.string.feed_charge_screen_key), "feed-gmrg-chargescreen");
        initFeedPreference(getString(R.string.feed_fullscreen_key), "feed-gmrg-fullscreen");
    }

    /**
     * Attaches a click listener to the preference with the given key. The results key opens
     * ResultsAdActivity, and every other key opens DebugFeedActivity with feedId. Both arguments
     * are captured as final, so the listener reads them later.
     */
    private void initFeedPreference(@NonNull final String preferenceKey, @NonNull final String feedId) {
        getPreferenceScreen().findPreference(preferenceKey).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The comparison runs at click time, so getString needs the fragment to still be
                // attached.
                if (preferenceKey.equals(getString(R.string.feed_results_key))) {
                    ResultsAdActivity.call(getActivity());
                } else {
                    DebugFeedActivity.call(getActivity(), feedId);
                }
                return true;
            }
        });
    }

}
