/*
 * Runs the shared duplicates analysis and tracks its progress under source 1. It can pause on the
 * progress object's lock and shows the smart mode notification while work remains. Its completion
 * also marks the whole analysis as finished. On the first completion only, it posts
 * SmartModeChangedEvent, tells the user or the app that smart mode is ready, and logs how long the
 * analysis took. EventBus registration spans from the constructor to onDestroy.
 */
package com.talnorio.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;
import com.talnorio.myrollshared.services.AlgorithmsServiceProgress;
import com.talnorio.myrollshared.services.DuplicatesService;
import com.talnorio.myrollshared.services.ServiceProgress;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.screens.folders.FolderSelectionActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyRollDuplicatesService extends DuplicatesService
{
	@SuppressWarnings("unused")
	private static final String TAG = "MyRollDuplicatesService";

	private AlgorithmsServiceProgress serviceProgress;

	public MyRollDuplicatesService()
	{
		super();
		serviceProgress = new MyRollServiceProgress(this, getSource());;
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		boolean finished = GalleryDoctorServicesProgress.didDuplicatesServiceFinish(getSource());
		if (!finished && PreferencesManager.isSmartModeOn())
		{
			serviceProgress.startWithNotification(true);
		}
	}

	@Override
	public void waitIfNeeded() throws InterruptedException {
		// While the status is PAUSE, the worker thread blocks until another thread calls notify on
		// pauseLock. An interrupt ends the wait with InterruptedException.
		if (serviceProgress.status == ServiceProgress.STATUS.PAUSE)
		{
			synchronized (serviceProgress.pauseLock)
			{
				serviceProgress.pauseLock.wait();
			}
		}
	}


	@Override
	public void onFinish()
	{
		GalleryDoctorServicesProgress.duplicatesServiceFinished(getSource(),true);
		serviceProgress.stopNotification();

		boolean isAnalysisFinished = PreferencesManager.isAnalysisFinished();
		// The isAnalysisFinished flag makes this block run once: later completions skip the
		// notification, the broadcast and the analytics.
		if (!isAnalysisFinished)
		{
			PreferencesManager.setAnalysisFinished(true);
			// The event is posted after the flag is set, so subscribers see the analysis as
			// finished. This service's own onEvent then finds it finished and does not restart the
			// notification.
			EventBus.getDefault().post(new SmartModeChangedEvent());
			if (PreferencesManager.isSmartModeOn())
			{
				// show notification
				String message = getString(R.string.smart_mode_ready_notification_title);
				String title = getString(R.string.app_name);
				String content = getString(R.string.smart_mode_ready_notification_subtitle);
				// The subtitle string is passed as the subtext argument.
				notifyUser(title, message, content);
			}
			else
			{
				sendBroadcast(new Intent(IntentActions.ACTION_SMART_MODE_READY));
			}

			long startTime = PreferencesManager.getAnalysisStartTime();
			long endTime = System.currentTimeMillis();

			// Integer division truncates: a start of 1,000,000 ms and an end of 1,090,500 ms give
			// 90 seconds.
			long durationSeconds = (endTime - startTime) / 1000;
			Map<String, String> args = new HashMap<>();
			args.put("analysis duration", "" + durationSeconds);
			AnalyticsUtils.trackEventWithKISS("finished analysis", args, true);

		}
	}

	@Override
	public void onUpdate(float progress)
	{
		GalleryDoctorServicesProgress.setDuplicatesServiceProgress(getSource(), progress);
		boolean finished = GalleryDoctorServicesProgress.didDuplicatesServiceFinish(getSource());
		if (!finished)
		{
			serviceProgress.updateProgress();
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(SmartModeChangedEvent event)
	{
		boolean finished = GalleryDoctorServicesProgress.didDuplicatesServiceFinish(getSource());
		if (!finished && PreferencesManager.isSmartModeOn())
		{
			serviceProgress.startWithNotification(true);
		}
	}

	/**
	 * Builds an auto-cancelling notification that opens FolderSelectionActivity with a
	 * "notification" extra naming its type. It logs that the notification was received and always
	 * returns true. subtext is optional.
	 */
	public boolean notifyUser(String title, String message, String subtext)
	{
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.status_bar_icon)
						.setContentTitle(title)
						.setContentText(message)
						.setAutoCancel(true);

		if (subtext != null)
		{
			mBuilder.setSubText(subtext);
		}

		String notificationType = "smart mode ready notification";
		Intent intent = new Intent(this, FolderSelectionActivity.class);
		intent.putExtra("notification", notificationType);

		int REQUEST_CODE = 1001;
		// Because the request code is fixed and FLAG_UPDATE_CURRENT is set, a later call reuses
		// the pending intent and replaces its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		AnalyticsUtils.trackEventWithKISS("received " + notificationType);
		// A fixed id means a repeated notification replaces the earlier one instead of adding
		// another.
		int notificationId = 104;
		notificationManager.notify(notificationId, mBuilder.build());
		return true;
	}

	private int getSource()
	{
		return 1;
	}

	@Override
	protected boolean shouldDownloadRemoteItems() {
		return false;
	}
}
