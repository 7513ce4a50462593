/*
 * Base screen that tracks whether the user is in the app. onResume marks the shared
 * AppStateService as in-app and sets a static flag, onPause clears the flag, and onStop reports
 * the user as out of the app when no screen has resumed since. It also clears three notifications
 * on creation, closes on the toolbar home item, logs start and stop to Crashlytics, and lets the
 * in-app billing manager handle activity results first.
 */
package com.talnorio.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.ProjectApp;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.services.AppStateService;

import eu.inmite.android.fw.DebugLog;

public class ProjectActivity extends ProjectBaseActivity {

	public static final String INTENT_EXTRA_TARGET_CLASS = "targetClass";
	
    /**
     * Filled by the injection in onCreate, which runs before onResume reads it.
     */
    AppStateService mAppStateModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ProjectApp.getInstance().getComponent().inject(this);  // Inject app dependencies

		// Cancels the notifications with these three ids whenever a screen of this type is
		// created.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(100);
		notificationManager.cancel(101);
		notificationManager.cancel(104);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home item closes this screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected Fragment onCreatePane() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		sIsActive = true;
        // Writes only when the state actually changes.
        if (!mAppStateModule.isUserInApp()) {
            mAppStateModule.setUserInApp(true);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		sIsActive = false;
	}

    @Override
    protected void onStart() {
        super.onStart();
        Crashlytics.log("Start activity: " + this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        // sIsActive is still false here only if no other screen of this type resumed after this one
        // paused, so the user is treated as leaving the app.
        super.onStop();
        Crashlytics.log("Finish activity: " + this.getClass().getSimpleName());
        if (!sIsActive) {
            mAppStateModule.setUserInApp(false);
        }
    }

	public boolean isActive() {
		return sIsActive;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d("ProjectActivity.onActivityResult()");
        // The billing manager gets the first chance at the result; only results it reports as
        // unhandled (false) reach the superclass.
        if (!MyRollIABManager.getInstance(this).onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so all instances share one flag, and whichever of onResume or onPause ran last
     * decides its value.
     */
    private static boolean sIsActive;
}
