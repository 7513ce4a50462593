/*
 * Hosts the Wear settings pane: it turns on the Up arrow and supplies a WearSettingsFragment as
 * the pane that ProjectActivity shows.
 */
package com.talnorio.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectActivity;

public class WearSettingsActivity extends ProjectActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected Fragment onCreatePane() {
		return new WearSettingsFragment();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results arrive at the activity, so they are forwarded to the current fragment
		// after the normal handling.
		getCurrentFragment().onActivityResult(requestCode, resultCode, data);
	}
}
