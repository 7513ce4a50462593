/*
 * Feeds a MyrollAppSessionInfo for the current session. UI code calls the public methods to bump
 * counters, add screen times and record scroll depth, while setSessionValues fills the library
 * totals from the database. Every method reads or changes the inherited sessionInfo field, whose
 * concrete type comes from createAppSessionInfo. Watch, share and fullscreen events also use
 * TalnorioApplication.runAction to raise a persisted lifetime count and then log a milestone
 * event. A wasSent/setSent preference pair records which milestones were already logged, so each
 * is logged at most once.
 */
package com.talnorio.managers;

import android.database.Cursor;

import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentDao;
import com.talnorio.myrollshared.data.MomentsItemsDao;
import com.talnorio.myrollshared.managers.AppSessionInfoManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MyrollSessionInfoManager extends AppSessionInfoManager <MyrollAppSessionInfo>
{
	private static final String TAG = "talnorio_session_info";

	@Override
	protected MyrollAppSessionInfo
			createAppSessionInfo ()
	{
		return new MyrollAppSessionInfo ();
	}

	@Override
	public MyrollAppSessionInfo
			getSessionInfo ()
	{
		return sessionInfo;
	}

	public void addMomentWatched (final Moment moment)
	{
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				// The id is added even if it is already present, which lets sendData tell total
				// views from unique ones.
				sessionInfo.momentsWatched.add (moment.getId ());
				// The moment's own watch count is raised and saved with update(), separately from
				// the app-wide count kept in preferences.
				moment.setWatchCount (moment.getWatchCount ().intValue () + 1);
				moment.update ();
				// The returned value is the new lifetime total, and it picks the milestone to log.
				int watchedCount = PreferencesManager.increaseTalnorioWatchedCount ();
				sendViewedMomentAnalytics (watchedCount);
			}
		});
	}

	public List <Long> getMomentsWatched ()
	{
		return sessionInfo.momentsWatched;
	}

	public void photosAdded ()
	{
		sessionInfo.photosAdded++;
	}

	public void videosAdded ()
	{
		sessionInfo.videosAdded++;
	}

	public void photosRemoved ()
	{
		sessionInfo.photosRemoved++;
	}

	public void videosRemoved ()
	{
		sessionInfo.videosRemoved++;
	}

	public void titlesChanged ()
	{
		sessionInfo.titlesChanged++;
	}

	public void locationsChanged ()
	{
		sessionInfo.locaitonsChanged++;
	}

	public void notificationOpened ()
	{
		sessionInfo.sessionSource = MyrollAppSessionInfo.SessionSource.NOTIFICAITION;
	}

	public void facebookShared ()
	{
		// The session counter rises at once, while the lifetime count and the milestone event
		// follow inside runAction. The other four share methods repeat this pattern, each with its
		// own counter.
		sessionInfo.facebookShared++;
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				int sharedCount = PreferencesManager.increaseTalnorioSharedCount ();
				sendSharedMomentAnalytics (sharedCount);
			}
		});
	}

	public void smsShared ()
	{
		sessionInfo.smsShared++;
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				int sharedCount = PreferencesManager.increaseTalnorioSharedCount ();
				sendSharedMomentAnalytics (sharedCount);
			}
		});
	}

	public void whatsappShared ()
	{
		sessionInfo.whatsappShared++;
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				int sharedCount = PreferencesManager.increaseTalnorioSharedCount ();
				sendSharedMomentAnalytics (sharedCount);
			}
		});
	}

	public void otherShared ()
	{
		sessionInfo.otherShared++;
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				int sharedCount = PreferencesManager.increaseTalnorioSharedCount ();
				sendSharedMomentAnalytics (sharedCount);
			}
		});
	}

	public void emailShared ()
	{
		sessionInfo.emailShared++;
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				int sharedCount = PreferencesManager.increaseTalnorioSharedCount ();
				sendSharedMomentAnalytics (sharedCount);
			}
		});
	}

	public int getMomentsShared ()
	{
		// Sum of the five channel counters; for example, 2 email and 1 whatsapp give 3. The
		// gallery and fullscreen share counts are kept separately and are not included.
		return sessionInfo.emailShared + sessionInfo.facebookShared + sessionInfo.otherShared + sessionInfo.smsShared + sessionInfo.whatsappShared;
	}

	/**
	 * Overwrites the -1 totals with counts from the database. Once flayvrsInCurrentAlbum is 0 or
	 * more, sendData reports the whole totals group.
	 */
	@Override
	public void setSessionValues ()
	{
		// folders total
		FolderDao folderDao = DBManager.getInstance ().getDaoSession ().getFolderDao ();
		sessionInfo.folders = folderDao.count ();

		// moments total
		MomentDao momentDao = DBManager.getInstance ().getDaoSession ().getMomentDao ();
		sessionInfo.flayvrsInCurrentAlbum = momentDao.count ();
		// A title counts only when it is neither null nor empty, because the two where calls are
		// combined with AND. Locations follow the same rule.
		sessionInfo.flayvrsWithTitles = momentDao.queryBuilder ().where (MomentDao.Properties.Title.isNotNull ()).where (MomentDao.Properties.Title.notEq ("")).count ();
		sessionInfo.flayvrsWithLocations = momentDao.queryBuilder ().where (MomentDao.Properties.Location.isNotNull ()).where (MomentDao.Properties.Location.notEq ("")).count ();
		sessionInfo.flayvrsWithCalendarTitles = momentDao.queryBuilder ().where (MomentDao.Properties.IsTitleFromCalendar.eq (true)).count ();
		sessionInfo.favoriteFlayvrs = momentDao.queryBuilder ().where (MomentDao.Properties.IsFavorite.eq (true)).count ();
		sessionInfo.tripFlayvrs = momentDao.queryBuilder ().where (MomentDao.Properties.IsTrip.eq (true)).count ();

		// avgImagesInMoment
		MomentsItemsDao momentItemsDao = DBManager.getInstance ().getDaoSession ().getMomentsItemsDao ();
		// The inner query counts item ids per moment id in MOMENTS_ITEMS, and the outer one
		// averages those counts; for example, moments with 2 and 4 items give 3.0. Moments with no
		// rows in that table do not enter the average.
		String avgQuery =

		"SELECT AVG(i.items) FROM (SELECT count(" + MomentsItemsDao.Properties.ItemId.columnName + ") as items FROM MOMENTS_ITEMS " + "GROUP BY " + MomentsItemsDao.Properties.MomentId.columnName
				+ ") as i";
		Cursor avgCursor = momentItemsDao.getDatabase ().rawQuery (avgQuery, null);
		// If no row comes back, avgImgsInTalnorio keeps its -1.
		if (avgCursor.moveToNext ())
		{
			sessionInfo.avgImgsInTalnorio = avgCursor.getFloat (0);
		}
		avgCursor.close ();
		
		sessionInfo.totalPhotos = getTotalPhotos();
		sessionInfo.totalVideos = getTotalVideos();
	}

	/**
	 * Counts MediaItem rows whose Type is 1 and whose WasDeleted is null, so rows with any
	 * WasDeleted value are left out. getTotalVideos does the same for Type 2.
	 */
	private long getTotalPhotos()
	{
		QueryBuilder <MediaItem> builder = DBManager.getInstance ().getDaoSession ().getMediaItemDao ().queryBuilder ();
		builder.where (MediaItemDao.Properties.Type.eq (1));
		builder.where (MediaItemDao.Properties.WasDeleted.isNull ());
		return builder.count ();
	}

	private long getTotalVideos()
	{
		QueryBuilder <MediaItem> builder = DBManager.getInstance ().getDaoSession ().getMediaItemDao ().queryBuilder ();
		builder.where (MediaItemDao.Properties.Type.eq (2));
		builder.where (MediaItemDao.Properties.WasDeleted.isNull ());
		return builder.count ();
	}
	
	/**
	 * Despite the "set" names, these methods add to the stored time, so calls of 10 and then 5
	 * leave 15 in the field.
	 */
	public void setMainScreenTimes (int timeInGallery, int timeInMoments)
	{
		sessionInfo.timeInGallery += timeInGallery;
		sessionInfo.timeInMoments += timeInMoments;
	}

	public void setPlayerTime (int timeInPlayer)
	{
		sessionInfo.timeInPlayer += timeInPlayer;
	}

	public void setSlideshowTime (int timeInSlideshow)
	{
		sessionInfo.timeInSlideshow += timeInSlideshow;
	}

	public void setFullscreenGalleryTime (int timeInFullscreenGallery)
	{
		sessionInfo.timeInFullscreenGallery += timeInFullscreenGallery;
	}

	public void setFullscreenPlayerTime (int timeInFullscreenPlayer)
	{
		sessionInfo.timeInFullscreenPlayer += timeInFullscreenPlayer;
	}

	public void setFullscreenTime (int timeInFullscreen)
	{
		sessionInfo.timeInFullscreen += timeInFullscreen;
	}

	public int getTimeInSlideshow ()
	{
		return sessionInfo.timeInSlideshow;
	}

	public int getTimeInFullscreenGallery ()
	{
		return sessionInfo.timeInFullscreenGallery;
	}

	public void openFullscreenFromGallery ()
	{
		sessionInfo.openGalleryFullscreen++;
		TalnorioApplication.runAction (new Runnable ()
		{
			@Override
			public void run ()
			{
				int watchedCount = PreferencesManager.increaseFullscreenWatchedCount ();
				sendFullscreenAnalytics (watchedCount);
			}
		});
	}

	public void setLastPhotoScrolledIndex (int lastPhotoScrolledIndex, int totalPhotoScrolledIndex)
	{
		// Keeps the largest index seen. Because the field starts at -1, the first non-negative
		// call sets it; for example, calls of 12 then 8 leave 12. The total is maximised
		// separately, so the two values may come from different calls.
		sessionInfo.lastPhotoScrolledIndex = Math.max (sessionInfo.lastPhotoScrolledIndex, lastPhotoScrolledIndex);
		sessionInfo.totalPhotoScrolledIndex = Math.max (sessionInfo.totalPhotoScrolledIndex, totalPhotoScrolledIndex);
	}

	public void setLastMomentScrolledIndex (int lastMomentScrolledIndex, int totalMomentsScrolledIndex)
	{
		sessionInfo.lastMomentScrolledIndex = Math.max (sessionInfo.lastMomentScrolledIndex, lastMomentScrolledIndex);
		sessionInfo.totalMomentsScrolledIndex = Math.max (sessionInfo.totalMomentsScrolledIndex, totalMomentsScrolledIndex);
	}

	public void itemSharedFromFullscreen ()
	{
		sessionInfo.itemSharedFromFullscreen++;
	}

	/**
	 * Adds the number of items shared in one action, unlike the fullscreen counter, which rises by
	 * one per call.
	 */
	public void itemSharedFromGallery (int size)
	{
		sessionInfo.itemSharedFromGallery += size;
	}

	public int getItemSharedFromFullscreen ()
	{
		return sessionInfo.itemSharedFromFullscreen;
	}

	public int getItemSharedFromGallery ()
	{
		return sessionInfo.itemSharedFromGallery;
	}

	public int getOpenGalleryFullscreen ()
	{
		return sessionInfo.openGalleryFullscreen;
	}

	/**
	 * logs an event once per milestone of moments watched (1, 3, 5, 10, 20)
	 */
	private void sendViewedMomentAnalytics (int watchedCount)
	{
		// The count maps to the highest milestone reached. Anything below 3 gives 1, 3 and 4 give
		// 3, 5 to 9 give 5, 10 to 19 give 10, and 20 and up give 20; for example, 7 yields 5.
		int countToSent = 3;
		if (watchedCount >= 20)
		{
			countToSent = 20;
		}
		else if (watchedCount >= 10)
		{
			countToSent = 10;
		}
		else if (watchedCount >= 5)
		{
			countToSent = 5;
		}
		else if (watchedCount < 3)
		{
			countToSent = 1;
		}

		// The sent flag makes each milestone fire once. A count of 8 finds milestone 5 already
		// flagged at count 5 and logs nothing.
		if (!PreferencesManager.wasSentMomentsViewCount (countToSent))
		{
			AnalyticsUtils.trackEventWithKISS (String.format ("viewed moment %d", countToSent));
			PreferencesManager.setSentMomentsViewCount (countToSent);
		}

	}

	/**
	 * logs an event once per milestone of moments shared (1, 2, 3, 4, 5)
	 */
	private void sendSharedMomentAnalytics (int sharedCount)
	{
		// Here the default is 2 and counts below 2 give 1. Counts of 3 and 4 map to themselves,
		// and 5 or more give 5.
		int countToSent = 2;
		if (sharedCount >= 5)
		{
			countToSent = 5;
		}
		else if (sharedCount >= 4)
		{
			countToSent = 4;
		}
		else if (sharedCount >= 3)
		{
			countToSent = 3;
		}
		else if (sharedCount < 2)
		{
			countToSent = 1;
		}

		if (!PreferencesManager.wasSentMomentsSharedCount (countToSent))
		{
			AnalyticsUtils.trackEventWithKISS (String.format ("shared moment %d", countToSent));
			PreferencesManager.setSentMomentsSharedCount (countToSent);
		}
	}

	/**
	 * logs an event once per milestone of views in fullscreen (1, 3, 5, 10, 20)
	 */
	private void sendFullscreenAnalytics (int watchedCount)
	{
		// Uses the same mapping as the viewed-moment milestones but keeps its own preference
		// flags, so the two histories are tracked separately.
		int countToSent = 3;
		if (watchedCount >= 20)
		{
			countToSent = 20;
		}
		else if (watchedCount >= 10)
		{
			countToSent = 10;
		}
		else if (watchedCount >= 5)
		{
			countToSent = 5;
		}
		else if (watchedCount < 3)
		{
			countToSent = 1;
		}

		if (!PreferencesManager.wasSentFullscreenViewedCount (countToSent))
		{
			AnalyticsUtils.trackEventWithKISS (String.format ("viewed photo in fullscreen %d", countToSent));
			PreferencesManager.setSentFullscreenViewedCount (countToSent);
		}
	}

}
