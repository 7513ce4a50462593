/*
 * Runs the shared CV analysis only under certain conditions. It records progress and completion in
 * GalleryDoctorServicesProgress under source 1. A persistent progress notification is shown while
 * smart mode is on and the analysis has not finished. Smart mode change events can start that
 * notification mid-run. The service subscribes to the EventBus in its constructor and unsubscribes
 * in onDestroy.
 */
package com.talnorio.services;

import android.content.Intent;

import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;
import com.talnorio.myrollshared.services.AlgorithmsServiceProgress;
import com.talnorio.myrollshared.services.CVService;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.IntentActions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MRCVService extends CVService
{
	private AlgorithmsServiceProgress serviceProgress;

	public MRCVService()
	{
		super();
		serviceProgress = new MyRollServiceProgress(this, getSource());
		EventBus.getDefault().register(this);
	}

	/**
	 * Returns a new list holding the clustering-finished and power-connected actions.
	 */
	public static List<String> getIntentFilter()
	{
		List<String> intentActions = new ArrayList<String>();
		intentActions.add(IntentActions.ACTION_CLUSTERING_FINISHED);
		intentActions.add(Intent.ACTION_POWER_CONNECTED);
		return intentActions;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// analyse only when charging, when the analysis already finished once,
		// or when smart mode is on
		boolean performAnalysis = false;
		// isChargerConnected also lets through intents with other actions while the device stays
		// plugged in. An intent that meets none of these conditions is dropped without any work.
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) || AndroidUtils.isChargerConnected(this)
				|| GalleryDoctorServicesProgress.didCVServiceFinish(getSource()) || PreferencesManager.isSmartModeOn())
		{
			performAnalysis = true;
		}

		if (performAnalysis)
		{
			super.onHandleIntent(intent);
		}
	}

	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}



	@Override
	public void onCVFailed()
	{
		// A failure is recorded as finished, the same as onFinish, and ACTION_CV_FINISHED is
		// broadcast.
		GalleryDoctorServicesProgress.cvServiceFinished(getSource(),true);
		sendBroadcast(new Intent(IntentActions.ACTION_CV_FINISHED));
	}

	@Override
	public void onStart()
	{
		boolean cvFinished = GalleryDoctorServicesProgress.didCVServiceFinish(getSource());
		if (!cvFinished && PreferencesManager.isSmartModeOn()) {
			serviceProgress.startWithNotification(true);
		}

		// -1 means no start time is recorded yet. Only the first start sets it, so the duration
		// logged by MyRollDuplicatesService is measured from this first run.
		if (PreferencesManager.getAnalysisStartTime() == -1)
		{
			long startTime = System.currentTimeMillis();
			PreferencesManager.setAnalysisStartTime(startTime);
		}
	}

	@Override
	public void onFinish()
	{
		GalleryDoctorServicesProgress.cvServiceFinished(getSource(), true);
		serviceProgress.stopNotification();
	}

	@Override
	public void onUpdate(float progress)
	{
		GalleryDoctorServicesProgress.setCvServiceProgress(getSource(), progress);
		boolean cvFinished = GalleryDoctorServicesProgress.didCVServiceFinish(getSource());
		// The notification is updated only until the source is marked finished.
		if (!cvFinished)
		{
			serviceProgress.updateProgress();
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(SmartModeChangedEvent event)
	{
		// Smart mode can be switched on after the service has started. This shows the notification
		// at that moment instead of waiting for the next onStart.
		boolean cvFinished = GalleryDoctorServicesProgress.didCVServiceFinish(getSource());
		if (!cvFinished && PreferencesManager.isSmartModeOn())
		{
			serviceProgress.startWithNotification(true);
		}
	}


	/**
	 * All three analysis services report under the same source, 1.
	 */
	private int getSource() {
		return 1;
	}

	@Override
	protected boolean shouldDownloadRemoteItems() {
		return false;
	}

}
