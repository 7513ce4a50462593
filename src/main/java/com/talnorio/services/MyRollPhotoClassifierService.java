/*
 * Runs the shared photo classifier under source 1 and can pause on the progress object's lock. It
 * shows the smart mode progress notification while the classifier is unfinished and smart mode is
 * on, either at start or when smart mode changes. Finishing marks the source done and removes the
 * notification. EventBus registration spans from the constructor to onDestroy.
 */
package com.talnorio.services;

import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;
import com.talnorio.myrollshared.services.AlgorithmsServiceProgress;
import com.talnorio.myrollshared.services.PhotoClassifierService;
import com.talnorio.myrollshared.services.ServiceProgress;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyRollPhotoClassifierService extends PhotoClassifierService
{
	@SuppressWarnings("unused")
	private static final String TAG = "MyRollPhotoClassifierService";

	private AlgorithmsServiceProgress serviceProgress;

	public MyRollPhotoClassifierService()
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
		boolean finished = GalleryDoctorServicesProgress.didClassifierServiceFinish(getSource());
		if (!finished && PreferencesManager.isSmartModeOn())
		{
			serviceProgress.startWithNotification(true);
		}
	}

	@Override
	public void waitIfNeeded() throws InterruptedException {
		// While the status is PAUSE, the thread blocks until pauseLock is notified.
		if (serviceProgress.status == ServiceProgress.STATUS.PAUSE)
		{
			synchronized (serviceProgress.pauseLock)
			{
				serviceProgress.pauseLock.wait();
			}
		}
	}


	@Override
	public void onFinish(List<MediaItem> mediaItemList)
	{
		// The classified list is not used here; only the finished state and the notification are
		// updated.
		GalleryDoctorServicesProgress.classifierServiceFinished(getSource(),true);
		serviceProgress.stopNotification();
	}

	@Override
	public void onUpdate(int source, float progress)
	{
		// Unlike the other callbacks, this one records progress under the source passed in rather
		// than getSource().
		GalleryDoctorServicesProgress.setClassifierServiceProgress(source, progress);
		boolean finished = GalleryDoctorServicesProgress.didClassifierServiceFinish(source);
		if (!finished)
		{
			serviceProgress.updateProgress();
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(SmartModeChangedEvent event)
	{
		boolean finished = GalleryDoctorServicesProgress.didClassifierServiceFinish(getSource());
		if (!finished && PreferencesManager.isSmartModeOn())
		{
			serviceProgress.startWithNotification(true);
		}
	}

	private int getSource()
	{
		return 1;
	}
}
