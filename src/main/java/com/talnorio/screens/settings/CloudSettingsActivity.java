/*
 * Hosts CloudSettingsFragment and starts CloudSignInActivity when the fragment asks for a sign-in.
 * It also relays login and logout events from the default EventBus to the fragment's summary.
 */
package com.talnorio.screens.settings;

import android.content.Intent;
import android.os.Bundle;

import com.talnorio.myrollshared.events.PicasaLoginEvent;
import com.talnorio.myrollshared.events.PicasaLogoutEvent;
import com.talnorio.screens.register.CloudSignInActivity;
import com.talnorio.screens.register.CloudSignInFragment;

import de.greenrobot.event.EventBus;

public class CloudSettingsActivity extends AbstractSettingsActivity<CloudSettingsFragment> implements CloudSignInFragment.CloudSignInFragmentListener {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registered from onCreate until onDestroy, so events arriving while the activity is
		// stopped still update the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected CloudSettingsFragment getFragment() {
		return new CloudSettingsFragment();
	}

	// CloudSettingsFragment casts its host to the sign-in listener: signing in runs in
	// CloudSignInActivity.
	@Override
	public void picasaLogin() {
		startActivity(new Intent(this, CloudSignInActivity.class));
	}

	public void onEvent(PicasaLoginEvent e) {
		// EventBus calls onEvent on the posting thread, which may not be the UI thread.
		// runOnUiThread moves the preference update there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				fragment.picasaStateChange(true);

			}
		});
	}

	public void onEvent(PicasaLogoutEvent e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				fragment.picasaStateChange(false);

			}
		});
	}

}
