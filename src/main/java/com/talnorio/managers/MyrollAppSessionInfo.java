/*
 * Collects one session's usage counters, screen times, library totals and scroll positions. On
 * sendData it turns them into a string-to-string property map and passes that map to
 * AnalyticsUtils.setKISSProperties. Fields are public and are written from outside, mostly by the
 * session manager, which increments counters, adds to times and fills the library totals. The
 * constructor starts counters and times at 0, and totals and scroll indexes at -1. That -1 means
 * "not set", and sendData leaves out whole groups of properties while those values stay negative.
 * sessionTime, firstSession and the image-loading statistics are inherited from AppSessionInfo.
 */
package com.talnorio.managers;

import com.crashlytics.android.Crashlytics;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.managers.AppSessionInfo;
import com.talnorio.myrollshared.utils.AnalyticsUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class MyrollAppSessionInfo extends AppSessionInfo
{
	private static final String TAG = MyrollAppSessionInfo.class.getSimpleName ();
	/**
	 * Moment ids in viewing order. Repeats are kept, so sendData can report both the list size and
	 * the size after duplicates are removed.
	 */
	public List <Long> momentsWatched;
	public long folders;
	public int photosAdded;
	public int videosAdded;
	public int photosRemoved;
	public int videosRemoved;
	public int titlesChanged;
	public int locaitonsChanged;
	public SessionSource sessionSource;
	public int facebookShared;
	public int emailShared;
	public int smsShared;
	public int whatsappShared;
	public int otherShared;
	/**
	 * Average item count per moment; it stays -1 unless a query result is stored in it.
	 */
	public float avgImgsInTalnorio;
	public long flayvrsWithTitles;
	public long flayvrsWithLocations;
	public long flayvrsInCurrentAlbum; // (indicates moments total);
	public long flayvrsWithCalendarTitles;
	public long favoriteFlayvrs;
	public long tripFlayvrs;
	public int timeInGallery;
	public int timeInMoments;
	public int timeInPlayer;
	public int timeInSlideshow;
	public int timeInFullscreenGallery;
	public int timeInFullscreenPlayer;
	public int timeInFullscreen;
	/**
	 * Scroll fields hold the highest index seen so far. A value of -1 means no scroll was recorded
	 * and keeps the matching properties out of the report.
	 */
	public int lastPhotoScrolledIndex;
	public int totalPhotoScrolledIndex;
	public int lastMomentScrolledIndex;
	public int totalMomentsScrolledIndex;
	public int itemSharedFromFullscreen;
	public int itemSharedFromGallery;
	public int openGalleryFullscreen;
	public long totalPhotos;
	public long totalVideos;

	public MyrollAppSessionInfo ()
	{
		super ();

		momentsWatched = new LinkedList <Long> ();
		photosAdded = 0;
		videosAdded = 0;
		photosRemoved = 0;
		videosRemoved = 0;
		titlesChanged = 0;
		locaitonsChanged = 0;
		sessionSource = SessionSource.NORMAL;
		facebookShared = 0;
		emailShared = 0;
		smsShared = 0;
		whatsappShared = 0;
		otherShared = 0;
		// -1 marks the library totals as not yet gathered; sendData tests only
		// flayvrsInCurrentAlbum to decide whether the whole group is sent.
		avgImgsInTalnorio = -1;
		flayvrsWithTitles = -1;
		flayvrsWithLocations = -1;
		flayvrsInCurrentAlbum = -1;
		flayvrsWithCalendarTitles = -1;
		favoriteFlayvrs = -1;
		tripFlayvrs = -1;
		timeInGallery = 0;
		timeInMoments = 0;
		timeInPlayer = 0;
		timeInSlideshow = 0;
		timeInFullscreenGallery = 0;
		timeInFullscreenPlayer = 0;
		timeInFullscreen = 0;
		lastPhotoScrolledIndex = -1;
		totalPhotoScrolledIndex = -1;
		lastMomentScrolledIndex = -1;
		totalMomentsScrolledIndex = -1;
		itemSharedFromFullscreen = 0;
		itemSharedFromGallery = 0;
		openGalleryFullscreen = 0;
		totalPhotos = -1;
		totalVideos = -1;
	}

	@Override
	public void sendData ()
	{
		trackSessionStartWithKISS ();
	}

	private void trackSessionStartWithKISS ()
	{
		// Every value is stored as a string, built by concatenating with the empty string; for
		// example, a long 42 becomes "42" and -1 becomes "-1".
		HashMap <String, String> propertiesMap = new HashMap <String, String> ();
		propertiesMap.put ("is first session", "" + firstSession);
		// Values up to 2000 go under "session time". Larger ones go under a separate key and are
		// also logged to Crashlytics as a non-fatal exception; for example, 2500 gives "session
		// time long" = "2500" plus one logged exception.
		if (sessionTime <= 2000)
		{
			propertiesMap.put ("session time", "" + sessionTime);
		}
		else
		{
			propertiesMap.put ("session time long", "" + sessionTime);
			Crashlytics.logException (new RuntimeException ("Too long session time: " + sessionTime));
		}
		// Notification preferences are read when the map is built, so they show the settings at
		// send time.
		propertiesMap.put ("moment notification status", "" + PreferencesManager.getNewMomentNotificationPref ());
		propertiesMap.put ("best photo of the day notification status", "" + PreferencesManager.getBestPhotoNotificationPref ());
		propertiesMap.put ("source", "" + sessionSource.name ());
		propertiesMap.put ("total photos", "" + totalPhotos);
		propertiesMap.put ("total videos", "" + totalVideos);

		// The library totals are sent only once they have been filled, that is, when
		// flayvrsInCurrentAlbum is no longer -1. folders has no sentinel of its own and depends on
		// this check.
		if (flayvrsInCurrentAlbum >= 0)
		{
			propertiesMap.put ("total folders", "" + folders);
			propertiesMap.put ("total moments", "" + flayvrsInCurrentAlbum);
			propertiesMap.put ("total moments with title", "" + flayvrsWithTitles);
			propertiesMap.put ("total moments with location", "" + flayvrsWithLocations);
			propertiesMap.put ("avg items in moment", "" + avgImgsInTalnorio);
			propertiesMap.put ("total moments with calendar title", "" + flayvrsWithCalendarTitles);
			propertiesMap.put ("total favorited moments", "" + favoriteFlayvrs);
			propertiesMap.put ("total trip moments", "" + tripFlayvrs);
		}

		propertiesMap.put ("number of moments viewed", "" + momentsWatched.size ());
		// Duplicates collapse in the HashSet: watching ids 7, 7, 9 reports 3 viewed and 2 unique.
		propertiesMap.put ("number of unique moments viewed", "" + (new HashSet <Long> (momentsWatched)).size ());
		propertiesMap.put ("photos added", "" + photosAdded);
		propertiesMap.put ("videos added", "" + videosAdded);
		propertiesMap.put ("photos removed", "" + photosRemoved);
		propertiesMap.put ("videos removed", "" + videosRemoved);
		propertiesMap.put ("titles changed", "" + titlesChanged);
		propertiesMap.put ("locations changed", "" + locaitonsChanged);
		propertiesMap.put ("shared via facebook", "" + facebookShared);
		propertiesMap.put ("shared via email", "" + emailShared);
		propertiesMap.put ("shared via sms", "" + smsShared);
		propertiesMap.put ("shared via whatsapp", "" + whatsappShared);
		propertiesMap.put ("shared via other", "" + otherShared);
		propertiesMap.put ("time in gallery", "" + timeInGallery);
		propertiesMap.put ("time in moments", "" + timeInMoments);
		propertiesMap.put ("time in player", "" + timeInPlayer);
		propertiesMap.put ("time in slideshow", "" + timeInSlideshow);
		propertiesMap.put ("time in fullscreen gallery", "" + timeInFullscreenGallery);
		propertiesMap.put ("time in fullscreen player", "" + timeInFullscreenPlayer);
		propertiesMap.put ("time in fullscreen", "" + timeInFullscreen);
		// A first session repeats its duration and screen times under separate keys, using the
		// same 2000 split as above.
		if (firstSession)
		{
			if (sessionTime <= 2000)
			{
				propertiesMap.put ("first session time", "" + sessionTime);
			}
			else
			{
				propertiesMap.put ("first session time long", "" + sessionTime);
				Crashlytics.logException (new RuntimeException ("Too long first session time: " + sessionTime));
			}
			propertiesMap.put ("first session time in gallery", "" + timeInGallery);
			propertiesMap.put ("first session time in moments", "" + timeInMoments);
			propertiesMap.put ("first session time in player", "" + timeInPlayer);
			propertiesMap.put ("first session time in slideshow", "" + timeInSlideshow);
			propertiesMap.put ("first session time in fullscreen gallery", "" + timeInFullscreenGallery);
			propertiesMap.put ("first session time in fullscreen player", "" + timeInFullscreenPlayer);
			propertiesMap.put ("first session time in fullscreen", "" + timeInFullscreen);
		}
		// totalPhotoScrolledIndex is sent only together with the last index, so it is skipped
		// whenever no photo scroll was recorded.
		if (lastPhotoScrolledIndex >= 0)
		{
			propertiesMap.put ("last row scrolled to index", "" + lastPhotoScrolledIndex);
			propertiesMap.put ("total rows in selected folders", "" + totalPhotoScrolledIndex);
		}
		if (lastMomentScrolledIndex >= 0)
		{
			propertiesMap.put ("last moment scrolled to index", "" + lastMomentScrolledIndex);
			// The scroll total fills "total moments" only when the library count is missing, so it
			// never overwrites the value put in the block above.
			if (flayvrsInCurrentAlbum < 0)
			{
				propertiesMap.put ("total moments", "" + totalMomentsScrolledIndex);
			}
		}
		// Lifetime totals come from persisted preferences rather than from this session's fields.
		propertiesMap.put ("total moments viewed ever", "" + PreferencesManager.getFlayvrsWatchedCount ());
		propertiesMap.put ("total moments shared ever", "" + PreferencesManager.getFlayvrsSharedCount ());
		propertiesMap.put ("total views in fullscreen ever", "" + PreferencesManager.getFullscreenWatchedCount ());
		if (TalnorioApplication.hasWear ())
		{
			propertiesMap.put ("has wear", "yes");
		}
		
		// Guards against dividing by zero. The 1.0 factor forces floating division; for example, a
		// time of 300 over 4 items gives "75.0".
		if(imageLoadingStatisticsItems != 0)
		{
			propertiesMap.put ("avg_image_loading_time", "" + 1.0 * imageLoadingStatisticsTime/ imageLoadingStatisticsItems );
		}
		
		AnalyticsUtils.setKISSProperties (propertiesMap);
	}

	/**
	 * Where the session started. The constructor sets NORMAL, and the value is reported by name
	 * under "source".
	 */
	public static enum SessionSource
	{
		NORMAL, NOTIFICAITION
	}
}
