/*
 * Opens a screen whose single pane is ResultsAdFragment.
 */
package com.talnorio.screens.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectBaseActivity;

public class ResultsAdActivity extends ProjectBaseActivity {

	/**
	 * Starts the screen with a plain intent and no extras.
	 */
	public static void call(Activity activity) {
		Intent intent = new Intent(activity, ResultsAdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected Fragment onCreatePane() {
		return new ResultsAdFragment();
	}
}
