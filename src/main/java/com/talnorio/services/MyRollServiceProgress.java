/*
 * Sets the notification text, icon and tap destination used by the progress handling shared in
 * AlgorithmsServiceProgress.
 */
package com.talnorio.services;

import android.app.IntentService;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.services.AlgorithmsServiceProgress;
import com.talnorio.screens.folders.FolderSelectionActivity;

public class MyRollServiceProgress extends AlgorithmsServiceProgress
{
	/**
	 * The analysis services pass their source id, 1, as updateProgressID.
	 */
	public MyRollServiceProgress(IntentService service, int updateProgressID)
	{
		super(service, updateProgressID);
	}

	@Override
	public Class destinationActivity()
	{
		return FolderSelectionActivity.class;
	}

	@Override
	public String getContentTitle()
	{
		// The title is the app name, and tapping the notification opens FolderSelectionActivity.
		return service.getResources().getString(R.string.app_name);
	}

	@Override
	public String getContentText()
	{
		return service.getString(R.string.smart_mode_persistent_notification_text);
	}

	@Override
	public int getSmallIcon()
	{
		return R.drawable.status_bar_icon;
	}
}
