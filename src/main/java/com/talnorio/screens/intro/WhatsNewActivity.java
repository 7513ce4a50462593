/*
 * Hosts the what's new registration fragment in a full-width window without a title and reacts to
 * login events from the EventBus. A successful login sets RESULT_OK, on the parent activity when
 * there is one, and finishes. A failed login shows a Play services error dialog, starts the
 * recovery intent, or shows a message, depending on the exception. Skipping in the fragment calls
 * closeWhatsnew, which finishes without setting a result.
 */
package com.talnorio.screens.intro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.talnorio.events.UserLoggedInEvent;
import com.talnorio.events.UserLoggedInFailedEvent;
import com.talnorio.events.UserLoginInProcessEvent;
import com.talnorio.talnorio.R;
import com.talnorio.fragments.MessageDialog;
import com.talnorio.server.ServerUtils;
import com.talnorio.util.TalnorioDefaultActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

public class WhatsNewActivity
		extends
			TalnorioDefaultActivity
		implements
			WhatsNewRegiterFragment.WhatsNewRegiterFragmentListener {
	private WhatsNewRegiterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before the
		// fragment transaction.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		fragment = new WhatsNewRegiterFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Registered in onCreate and released in onDestroy, so login events still arrive while the
		// activity is stopped.
		EventBus.getDefault().register(this);
		ServerUtils.createAppEventAsync("register_screen", "whats_new");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void closeWhatsnew() {
		finish();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 is built by the fragment; any other id goes to the default handling.
		if (id == 1) {
			return fragment.createLoginDialog(id);

		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 2 and 3 reach the fragment; the 1000 and 2000 codes used below go
		// only to the default handling.
		if (requestCode == 3
				|| requestCode == 2) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onEvent(UserLoginInProcessEvent event) {
		fragment.loginInProcess();
	}
	
	public void onEvent(UserLoggedInEvent event) {
		fragment.loginProcessEnded();
		// When this activity runs inside a parent, the result is set on the parent, which is the
		// one that reports back to its caller.
		if (this.getParent() == null) {
			setResult(RESULT_OK);
		} else {
			this.getParent().setResult(RESULT_OK);
		}
		finish();
	}

	public void onEvent(UserLoggedInFailedEvent event) {
		fragment.loginProcessEnded();
		// A Google Play services availability problem shows the platform's error dialog; an auth
		// error the user can fix starts its recovery screen; any other failure shows a generic
		// login-failed message.
		if (event.getException() instanceof GooglePlayServicesAvailabilityException) {
			Dialog d = GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityException) event.getException())
					.getConnectionStatusCode(), this, 2000);
			d.show();
		} else if (event.getException() instanceof UserRecoverableAuthException) {
			startActivityForResult(((UserRecoverableAuthException) event.getException()).getIntent(),
					1000);

		} else {
			MessageDialog dialog = new MessageDialog();
			dialog.setMsg(getString(R.string.login_failed_message));
			dialog.show(this.getSupportFragmentManager(), "login_failed");
		}
	}}
