/*
 * Calls sendData on an AppSessionInfoManager that arrives parcelled in the intent under
 * SESSION_INFO_KEY, on IntentService's worker thread; a null intent or one without that extra is
 * ignored.
 */
package com.talnorio.services;

import android.app.IntentService;
import android.content.Intent;

import com.talnorio.managers.AppSessionInfoManager;

public class AppSessionInfoSender extends IntentService {

	public static final String SESSION_INFO_KEY = "SESSION_INFO_KEY";

	public AppSessionInfoSender() {
		super("AppSessionInfoSender");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.hasExtra(SESSION_INFO_KEY)) {
			AppSessionInfoManager info = intent.getParcelableExtra(SESSION_INFO_KEY);

			info.sendData();
		}
	}

}
