/*
 * Lock screen that stays up until the user passes a Samsung Pass identify dialog, then unlocks the
 * application and closes. Tapping the lock view opens the dialog; each failure just shows a toast
 * and leaves the screen in place for another tap.
 */
package com.talnorio.screens.lock;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.util.TalnorioDefaultActivity;
import com.samsung.android.sdk.pass.SpassFingerprint;

public class SamsungLockActivity extends TalnorioDefaultActivity {

	public static final String IS_SAMSUNG_LOCKED_KEY = "samsung_locked";
	
	private final String TAG = "talnorio_samsung_lock";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samsung_lock_screen);
		View v = findViewById(R.id.lock_view);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPassDialog();
			}
		});
	}
	
	/**
	 * Left empty without calling super, so the back key cannot dismiss the lock.
	 */
	@Override
	public void onBackPressed() {
	}
	
	protected void showPassDialog() {
		// A new SpassFingerprint and listener are built on every tap of the lock view.
		SpassFingerprint passFingerprint = new SpassFingerprint(this);
		SpassFingerprint.IdentifyListener listener = new SpassFingerprint.IdentifyListener() {
			public void onFinished(int eventStatus) {
				Log.d(TAG, "identify finished : reason=" + eventStatus);
				// Both the password and the fingerprint success codes count as passing; any other
				// status is treated as a failure and keeps the screen locked.
				if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS
						|| eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
					Toast.makeText(SamsungLockActivity.this, "Authentification Success", Toast.LENGTH_LONG).show();
					Log.d(TAG, "onFinished() : Authentification Success for identify");
					TalnorioApplication.unlock();
					finish();
				} else{
					Toast.makeText(SamsungLockActivity.this, "Authentification Fail", Toast.LENGTH_LONG).show();
					Log.d(TAG, "onFinished() : Authentification Fail for identify");
				}
			}

			public void onReady() {
			}

			public void onStarted() {
			}
		};
		passFingerprint.startIdentifyWithDialog(this, listener, true);
	}
	
	
	
	
}
