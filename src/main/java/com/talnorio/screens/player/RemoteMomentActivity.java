/*
 * Moment screen for a group fetched remotely: it logs a view event, makes the header read-only,
 * and clears the downloader's current group once the activity is really finishing.
 */
package com.talnorio.screens.player;

import android.os.Bundle;

import com.talnorio.util.ImagesCache;
import com.talnorio.util.RemoteTalnorioDownloader;
import com.talnorio.utilities.AnalyticsUtils;

public class RemoteMomentActivity extends MomentActivity{

	private ImagesCache playerCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.trackEventWithGA("remote_talnorio_viewed");
		textHeader.makeReadOnly();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isFinishing()){
			RemoteTalnorioDownloader.getInstance().clearCurrentGroup();
		}
	}
}
