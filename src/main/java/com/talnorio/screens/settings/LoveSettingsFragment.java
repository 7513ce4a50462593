/*
 * Loads the love page's preferences and wires its two entries to outside apps: rate_us opens a
 * store page through a VIEW intent built from getPlayStoreUri and the app's package name, and
 * invite_friend sends plain text through a share chooser. Both record an analytics event before
 * starting the activity, so the events count taps, not finished ratings or shares.
 */
package com.talnorio.screens.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.talnorio.R;
import com.talnorio.util.MyRollUtils;

/**
 * "Love us" page: rate the app in the Play Store, or tell a friend about it.
 */
public class LoveSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences_love);

        // The keys rate_us and invite_friend must exist in preferences_love, since the found
        // preference is used without a null check.
        getPreferenceScreen().findPreference("rate_us").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // For package com.example.app the URI is getPlayStoreUri followed by
                // details?id=com.example.app, so getPlayStoreUri has to end where details can
                // follow.
                Uri uri = Uri.parse(MyRollUtils.getPlayStoreUri() + "details?id=" + getActivity().getPackageName());
                AnalyticsUtils.trackEventWithKISS("rate us from settings");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.browser_is_not_available_toast, Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the click as handled, also after the toast.
                return true;
            }
        });

        getPreferenceScreen().findPreference("invite_friend").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.settings_love_share_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.settings_love_share_body));
                AnalyticsUtils.trackEventWithKISS("invite a friend from settings");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.settings_love_share_chooser_title)));
                return true;
            }
        });
    }
}
