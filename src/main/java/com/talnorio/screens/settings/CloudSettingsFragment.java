/*
 * A settings page with one cloud account preference. Its click signs in, or asks to log out when
 * already logged in. The summary shows either the logged-in user id or a logged-out text. It is
 * set on creation and later refreshed by the host activity through picasaStateChange.
 */
package com.talnorio.screens.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.screens.register.CloudSignInFragment;

public class CloudSettingsFragment extends AbstractSettingsActivity.AbstractSettingsFragment {

	private Preference picasaLogin;
	/**
	 * The host activity, cast in onAttach. onAttach runs before onCreate, so the click handler can
	 * rely on it.
	 */
	private CloudSignInFragment.CloudSignInFragmentListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preference_cloud);

		picasaLogin = (Preference) getPreferenceScreen().findPreference("picasa_login");
		picasaLogin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

				// When logged in, a dialog asks for confirmation. Its positive button logs out and
				// records the analytics event, and its negative button only closes it.
				if (PicasaSessionManager.getInstance().isLogedin()) {
					MessageDialog dlg = new MessageDialog();
					dlg.setMsg(getResources().getString(R.string.picasa_logout_popup));
					dlg.setPositiveText(getResources().getString(R.string.picasa_logout_popup_button));
					dlg.setPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PicasaSessionManager.getInstance().logout();

							AnalyticsUtils.trackEventWithKISS("disconnected from picasa");

						}
					});
					dlg.setNegetiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					dlg.show(getActivity().getSupportFragmentManager(), "logout");

				} else {
					// When logged out, the host activity starts the sign-in flow.
					listener.picasaLogin();
				}

				return true;
			}
		});

		// Sets the initial summary from the current session state, because no event arrives for
		// the state at creation.
		picasaStateChange(PicasaSessionManager.getInstance().isLogedin());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (CloudSignInFragment.CloudSignInFragmentListener) activity;
	}

	public void picasaStateChange(boolean loggedIn) {
		if (loggedIn) {
			// Inserts the user id from PicasaSessionManager into the settings_picasa_login format
			// string.
			picasaLogin.setSummary(String.format(getResources().getString(R.string.settings_picasa_login), PicasaSessionManager.getInstance().getUserId()));
		} else {
			picasaLogin.setSummary(R.string.settings_picasa_logout);
		}
	}
}
