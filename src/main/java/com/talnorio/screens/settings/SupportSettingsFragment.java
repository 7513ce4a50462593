/*
 * Sets up the support settings screen: it inflates the support preferences, then wires click
 * handlers onto three entries by key. The "invite_beta" entry is removed for a fixed set of
 * language codes; otherwise it opens a mail chooser. The FAQ entry opens the help activity, and
 * the feedback entry hands off to MyRollUtils.
 */
package com.talnorio.screens.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.talnorio.talnorio.R;
import com.talnorio.util.MyRollUtils;

import java.util.Locale;

public class SupportSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.preference_support);

		// Looked up before the language check because both branches use it: one removes it, the
		// other attaches the click handler.
		final Preference joinBeta = getPreferenceManager().findPreference("invite_beta");

		final String favoriteLanguage = Locale.getDefault().getLanguage();
		// Locale.getLanguage() yields only the language code of the default locale, so each listed
		// value is compared against that code alone.
		if ("de".equals(favoriteLanguage) || "es".equals(favoriteLanguage) || "fr".equals(favoriteLanguage)
				|| "it".equals(favoriteLanguage) || "ja".equals(favoriteLanguage) || "ko".equals(favoriteLanguage)
				|| "pt".equals(favoriteLanguage)
				|| "ru".equals(favoriteLanguage) || "zh-rCN".equals(favoriteLanguage) || "zh-rTW".equals(favoriteLanguage)
				|| "zh".equals(favoriteLanguage)) {
			// Non english. We should removed that preference.
			getPreferenceScreen().removePreference(joinBeta);
		} else {
			joinBeta.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(final Preference preference) {
					// The message/rfc822 type narrows the chooser toward mail apps, and
					// EXTRA_EMAIL must be a String array even for one recipient.
					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, SupportSettingsFragment.this.getResources()
							.getString(R.string.settings_beta_mail_title));
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "beta@company.example" });
					// With no app able to take the intent, startActivity throws; the catch shows a
					// short toast and logs the exception instead of crashing the settings screen.
					try {
						startActivity(Intent.createChooser(intent, getString(R.string.send_mail_chooser_title)));
					} catch (final ActivityNotFoundException e) {
						Toast.makeText(getActivity(), R.string.send_mail_chooser_error, Toast.LENGTH_SHORT).show();
						Crashlytics.logException(e);
					}
					// Returning true marks the click as handled, so no default preference handling
					// follows.
					return true;
				}
			});
		}

		// The "faq" and "send_feedback" keys must exist in the inflated XML, since
		// findPreference's result is used without a null check.
		getPreferenceScreen().findPreference("faq").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {
						final Intent startIntent = new Intent(getActivity(), SettingsHelpActivity.class);
						startActivity(startIntent);
						return true;
					}
				});

		getPreferenceScreen().findPreference("send_feedback").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {
						// Whatever sendFeedback returns decides whether the click counts as
						// handled.
						return MyRollUtils.sendFeedback(getActivity());
					}
				});
	}
}
