/*
 * Checks whether photos and videos recently added to an album form a new "moment" and, if so,
 * posts a notification for it. onHandleIntent first enforces a minimum gap since the last
 * notification. It then resolves the album from the incoming Uri and queries its images and videos
 * taken after the stored grouping date plus a wait. These are merged oldest-first, and the newest
 * cluster is cut from the end. A found group gets a location and title, is saved, advances both
 * stored dates, and is shown with a three-photo collage and view/share actions before its text is
 * posted to the backend.
 */
package com.talnorio.notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.grouping.LocationFinder;
import com.talnorio.grouping.TitleFinder;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.UserManager;
import com.talnorio.screens.player.MomentActivity;
import com.talnorio.screens.sharing.ChooseSharingPlatformActivity;
import com.talnorio.server.BackendBasedSettings;
import com.talnorio.util.TalnorioHttpClient;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.utilities.AndroidImagesUtils;
import com.talnorio.utilities.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NotificationService extends IntentService {
	private static final String TAG = "talnorio_notification";
	/**
	 * Fetched once per service instance; supplies the two millisecond intervals used to throttle
	 * notifications and to skip media taken right after the last grouping.
	 */
	private BackendBasedSettings settings;
	/**
	 * Key of the extra carrying a content Uri; only its bucket_id is used, to pick the album to
	 * scan.
	 */
	public static final String URI_KEY = NotificationService.class.getCanonicalName() + ".uri";
	
	/**
	 * A single fixed id, so posting a new moment notification replaces any earlier one instead of
	 * stacking.
	 */
	public static final int NOTIFICATION_ID = 100;
	
	public NotificationService() {
		super("Notification manager");
		settings = BackendBasedSettings.getInstance();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.d(TAG, "NotificationService");
			Date lastNotificationDate = PreferencesManager.getLastNotificationDate();
			// The interval is added to epoch milliseconds, so it is in ms; a null date means
			// nothing was posted yet and the check passes.
			if (lastNotificationDate != null && System.currentTimeMillis() < lastNotificationDate.getTime() + settings.notificationWaitBetweenNotificationTime) {
				Log.d(TAG, "not enought time between notifications");
				return;
			}
			
			Bundle extras = intent.getExtras();
			String album = null;
			// Without extras or a Uri, album stays null and the intent ends without querying
			// anything.
			if (extras != null && extras.get(URI_KEY) != null) {
				album = getAlbumFromUri((Uri)extras.get(URI_KEY));
			}
			Log.d(TAG, "album: " + album);
			if (album != null) {
				// Both cursor builders call getTime on this date, so a query only runs when a
				// grouping date is stored; otherwise the exception lands in the catch below.
				Date lastDate = PreferencesManager.getLastGroupingDate();
				Log.d(TAG, "last date: "+lastDate);
				Cursor imgs = createImagesCursorForAlbum(album, lastDate);
				Cursor videos = createVideosCursorForAlbum(album, lastDate);
				
				// The helpers close the cursors, and each yields an empty list for a null cursor.
				List<PhotoMediaItem> photoAssets = getImagesForGrouping(imgs);
				List<VideoMediaItem> videoAssets = getVideosForGrouping(videos);
				// Merged list is ascending by date, which findNextGroup relies on when it walks
				// from the end.
				List<AbstractMediaItem> assets = getAssetsForGrouping(photoAssets, videoAssets);
				Log.d(TAG, "assets: "+assets.size());
				
				TalnorioGroup group = findNextGroup(assets,album);
				Log.d(TAG, "group: "+group);
				if (group != null) {
					// Dates are stored before the notification is built, so even if building or
					// posting it throws, the same media is not grouped again next time.
					group.setDateStr(group.getDate().toString());
					getLocationForGroup(group);
					getTitleForGroup(group);
					FlayvrsDBManager.getInstance().updateMoment(group);
					// The next queries take only items after this date plus the wait, so no item
					// of this group can be offered again.
					PreferencesManager.setLastGroupingDate(group.getDate().getLastDate());
					PreferencesManager.setLastNotificationDate(new Date());
					openNotificationForGroup(group);
					AnalyticsUtils.trackEventWithKISS("received moment notification", true);
				}
				
			}
			
		} catch (Exception e) {
			// Every failure in the handler is logged and reported to Crashlytics and never
			// rethrown, so one bad intent does not affect later ones.
			Log.e(TAG, e.getMessage(), e);
			Crashlytics.logException(e);
		}
		
	}

	/**
	 * Sends the shown text, yes/no flags for location and title, the photo count and the app
	 * version as a JSON string under "notification", plus the user id, as a UTF-8 form POST with
	 * retries. Errors are logged and the request aborted; nothing propagates, so the local
	 * notification stands either way.
	 */
	private void createNotificationOnSrver(TalnorioGroup group, String notificationText) {
		Log.i(TAG, "creating notification on server");
		TalnorioHttpClient httpclient = new TalnorioHttpClient();
		HttpPost httppost = new HttpPost("http://ws.backend-service.example/talnorio_notification/create_android");

		try {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("text", notificationText);
			// Concatenating a boolean with "" gives the strings "true" or "false".
			properties.put("location", group.hasLocation() + "");
			properties.put("title", group.hasTitle() + "");
			properties.put("images_count", group.getPhotoItems().size() + "");
			properties.put("app_version", AndroidUtils.getAppVersion());
			
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uuid", UserManager
					.getInstance().getUserId()));
			nameValuePairs.add(new BasicNameValuePair("notification",
					new JSONObject(properties).toString()));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));

			httpclient.executeWithRetries(httppost);
			Log.i(TAG, "notiifcation created on server");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			Crashlytics.logException(e);
			httppost.abort();
		}

	}
	/**
	 * Keeps any existing location when the finder returns null.
	 */
	private void getLocationForGroup(TalnorioGroup group) {
		LocationFinder locationFinder = new LocationFinder(group, null, new Geocoder(this));
		String location = locationFinder.getLocation();
		if (location != null) {
			group.setLocation(location);
		}
	}

	/**
	 * The calendar lookup runs only when the group has no title yet.
	 */
	private void getTitleForGroup(TalnorioGroup group) {
		if (group.getTitle() == null) {
			TitleFinder.findTitleFromCalendar(group); 
		}
	}

	/**
	 * Returns the bucket_id of the first row, or null when the query gives no cursor or no rows;
	 * the cursor is always closed here.
	 */
	private String getAlbumFromUri(Uri contentURI) {
		Cursor cursor = getContentResolver().query(contentURI, new String[]{"bucket_id"}, null, null, null);
		String album = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				album = cursor.getString(cursor.getColumnIndex("bucket_id"));
			}
			cursor.close();
		}
		return album;
	}

	/**
	 * The content tap and the "view" action share one PendingIntent. The sub text holds the photo
	 * count, with a location phrase appended only when the group has one. The server call runs on
	 * this worker thread after notify.
	 */
	private void openNotificationForGroup(TalnorioGroup group) {
		PendingIntent playerIntentContent = playerIntet(group);
		PendingIntent sharingIntent = shareIntet(group);
		
		String notifiationText = getResources().getString(R.string.notification_title);
		String notifiationSubText = String.format(getResources().getString(R.string.notification_text), group.getPhotoItems().size());
		if (group.hasLocation()) {
			notifiationSubText += " " + String.format(getResources().getString(R.string.notification_text_with_location), group.getLocation()); 
		}
			
		// Lights blink in the app color, 1500 ms on and 4000 ms off; auto-cancel removes the
		// notification once it is tapped.
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.status_bar_icon)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(getResources().getString(br.com.condesales.R.string.app_name))
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(createNotificationImage(group)))
				.setContentText(notifiationText)
				.setSubText(notifiationSubText)
				.setContentIntent(playerIntentContent)
				.setAutoCancel(true)
				.setLights(getResources().getColor(R.color.talnorio_color), 1500, 4000)
				.addAction(R.drawable.player_gallery_icon, getString(R.string.notification_action_view), playerIntentContent)
				.addAction(R.drawable.share_icon, getString(R.string.notification_action_share), sharingIntent)
				.build();
			
		 NotificationManager notificationManager = 
			  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		  notificationManager.notify(NOTIFICATION_ID, notification);
		  createNotificationOnSrver(group, notifiationSubText);
		
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent but replaces its
	 * extras, so a tap opens the most recent group rather than an older one.
	 */
	private PendingIntent playerIntet(TalnorioGroup group) {
		Intent notificationIntent = new Intent(this,
				MomentActivity.class);
		notificationIntent.putExtra("talnorio_selected", group);
		notificationIntent.putExtra("activity_source",
				"notification");
		notificationIntent.putExtra("notification", true);
		return PendingIntent.getActivity(getApplicationContext(), 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Builds a back stack with the moment player under the sharing screen, so leaving sharing
	 * returns to this group's player. Request code 1 keeps it apart from the player intent's 0.
	 */
	private PendingIntent shareIntet(TalnorioGroup group) {
		Intent sharingIntetn = new Intent(this, ChooseSharingPlatformActivity.class);
		sharingIntetn.putExtra("talnorio_selected", group);
		sharingIntetn.putExtra("sharing_source", "notification");
		
        Intent playerIntent = new Intent(this,
				MomentActivity.class);
        playerIntent.putExtra("activity_source",
				"notification");
        playerIntent.putExtra("notification", true);
        playerIntent.putExtra("talnorio_selected", group);
        
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(playerIntent);
        stackBuilder.addNextIntent(sharingIntetn);
        return stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
        
	}
	
	/**
	 * Draws the first, middle and last photos side by side, each center-cropped to its tile.
	 * findNextGroup only returns groups with at least 3 photos, so the indices differ; with 7
	 * photos they are 0, 3 and 6.
	 */
	@SuppressLint("NewApi")
	private Bitmap createNotificationImage(TalnorioGroup group) {
		int imgsCount = group.getPhotoItems().size();
		Bitmap bitmap1 = AndroidImagesUtils.decodeSampledBitmapFromResource((PhotoMediaItem)group.getPhotoItems().get(0));
		Bitmap bitmap2 = AndroidImagesUtils.decodeSampledBitmapFromResource((PhotoMediaItem)group.getPhotoItems().get(imgsCount / 2));
		Bitmap bitmap3 = AndroidImagesUtils.decodeSampledBitmapFromResource((PhotoMediaItem)group.getPhotoItems().get(imgsCount - 1));

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

	    try {
	    	display.getSize(size);
	    }
	    catch (java.lang.NoSuchMethodError ignore) { // Older device
	        size.x = display.getWidth();
	    }
		int width = size.x;
				
		// For a 1080 px screen the image is 1080x720, and each tile is (1080-8)/3 = 357 px wide.
		int height = (int)(width * (2.0/3.0));
		int imgWidth = (width - 8) / 3;
	    Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas comboImage = new Canvas(comboBitmap);
	    
	    // Tiles sit 4 px apart: 0-357, 361-718 and 722-1080; the last one runs to the full width
	    // and absorbs the rounding (358 px here).
	    RectF dst1 = new RectF(0, 0, imgWidth, height);
	    Rect src1 = getRectForBitmap(bitmap1, dst1.width(), dst1.height());
	    comboImage.drawBitmap(bitmap1, src1, dst1, null);
	    
	    RectF dst2 = new RectF(imgWidth + 4, 0, (imgWidth * 2) + 4, height);
	    Rect src2 = getRectForBitmap(bitmap2, dst2.width(), dst2.height());
	    comboImage.drawBitmap(bitmap2, src2, dst2, null);
	    
	    RectF dst3 = new RectF((imgWidth * 2) + 8, 0, width, height);
	    Rect src3 = getRectForBitmap(bitmap3, dst3.width(), dst3.height());
	    comboImage.drawBitmap(bitmap3, src3, dst3, null);
	    
		return comboBitmap;
	}
	
	/**
	 * Returns the largest centered region of the bitmap with the target's aspect ratio, so drawing
	 * it into the tile crops instead of stretching. If the target is at least as wide as the
	 * bitmap, the full width is kept and the height is trimmed; otherwise the full height is kept
	 * and the width is trimmed. Example: a 1000x1000 bitmap into a 357x720 tile (aspect about
	 * 0.496) gives width 495, left 252, so Rect(252, 0, 747, 1000).
	 */
	private Rect getRectForBitmap(Bitmap bitmap, float width, float height) {
		float targetAspect = width / height;
		int newWidth = 0;
		int newHeight = 0;

		if (targetAspect >= (double)bitmap.getWidth()*1.0/(double)bitmap.getHeight()) {
			newWidth = bitmap.getWidth();
			newHeight = (int)(bitmap.getWidth() * ((float)1 / targetAspect));
		} else {
			newHeight = bitmap.getHeight();
			newWidth = (int)(bitmap.getHeight() * targetAspect);
		}
		
		int left = (bitmap.getWidth() - newWidth) / 2;
		int top = (bitmap.getHeight() - newHeight) / 2;
		return new Rect(left, top, newWidth + left, newHeight + top);

	}

	/**
	 * Walks from the newest item backwards and extends the current cluster while each item is less
	 * than 3 hours older than the one visited before it and fewer than 80 photos are held. The
	 * first cluster that breaks with at least 3 photos is returned, so the newest qualifying
	 * cluster wins. Videos never count toward the threshold. Example: items at 09:00, 14:00,
	 * 15:00, 16:00(video), 16:30 give 16:30 down to 14:00 as 3 photos and 1 video, and the 5-hour
	 * gap to 09:00 ends it.
	 */
	private TalnorioGroup findNextGroup(List<AbstractMediaItem> assets, String album) {
		List<PhotoMediaItem> photosInGroup = new ArrayList<PhotoMediaItem>();
		List<VideoMediaItem> videosInGroup = new ArrayList<VideoMediaItem>();
		
		AbstractMediaItem lastItem = null;
		for (int i = assets.size() - 1; i >= 0; i--) {
			AbstractMediaItem item = assets.get(i);
			boolean inTheSameGroup = true;
			if (lastItem != null) {
				inTheSameGroup = inTheSameGroup(lastItem, item); 
			}
			
			// Reaching 80 photos takes the else branch, which returns the group since 80 is at
			// least 3.
			if (inTheSameGroup && 
				photosInGroup.size() < 80 /*support up to 80 photos in a group*/) {
				
				// After a reset, the item that broke the old cluster is held only in lastItem; it
				// is added here, ahead of the current item, once the next item joins it. If the
				// walk ends first, that item is dropped.
				if (lastItem != null) {
					if (lastItem instanceof PhotoMediaItem && photosInGroup.size() == 0) {
						photosInGroup.add((PhotoMediaItem)lastItem);
					} else if (lastItem instanceof VideoMediaItem && videosInGroup.size() == 0) {
						videosInGroup.add((VideoMediaItem)lastItem);
					}
				}
				
				if (item instanceof PhotoMediaItem) {
					photosInGroup.add((PhotoMediaItem) item);
				} else if (item instanceof VideoMediaItem && videosInGroup.size() < 80) {
					videosInGroup.add((VideoMediaItem) item);
				}
				
			} else {
				if (photosInGroup.size() >= 3) {
					return new TalnorioGroup(album, photosInGroup, videosInGroup);
				} else {
					// Clusters with fewer than 3 photos are discarded and their videos with them.
					photosInGroup = new ArrayList<PhotoMediaItem>();
					videosInGroup = new ArrayList<VideoMediaItem>();
				}
			}
			lastItem = item;
			
		}
		// Handles a cluster that runs to the oldest item without a break.
		if (photosInGroup.size() >= 3) {
			return new TalnorioGroup(album, photosInGroup, videosInGroup);
		}
		return null;
		
	}

	
	/**
	 * lastItem is the newer of the two because the walk goes from newest to oldest, so the
	 * difference is non-negative; equal timestamps count as the same group.
	 */
	private boolean inTheSameGroup(AbstractMediaItem lastItem, AbstractMediaItem item) {
		// items taken less than 3 hours apart belong to the same group
		return (lastItem.getDate().getTime() - item.getDate().getTime()) < (3 * 60 * 60 * 1000);
	}

	/**
	 * Selects images in the album taken strictly after lastDate plus
	 * notificationWaitAfterAppSessionTime ms. loadInBackground runs the query synchronously on the
	 * calling thread, which here is the service's worker thread.
	 */
	private Cursor createImagesCursorForAlbum(String album, Date lastDate) {
		String[] projection = { 
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.LATITUDE,
				MediaStore.Images.Media.LONGITUDE
				};

		String selection = MediaStore.Images.Media.BUCKET_ID + " = ? and " +
						   MediaStore.Images.Media.DATE_TAKEN + " > ?";
		// The cutoff is passed as a decimal string of epoch milliseconds for comparison with
		// DATE_TAKEN.
		String[] selectionArgs = new String[] {album, (lastDate.getTime() + settings.notificationWaitAfterAppSessionTime) + ""}; 
		
		CursorLoader initCursorLoader = new CursorLoader(
	            TalnorioApplication.getAppContext(),
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            projection, selection, selectionArgs,
	            MediaStore.Images.Media.DATE_TAKEN + " DESC");

	    return initCursorLoader.loadInBackground();
	}
	
	/**
	 * Same album and time filter as the image query, with DURATION in place of orientation and
	 * location.
	 */
	private Cursor createVideosCursorForAlbum(String album, Date lastDate) {
		String[] videosProjection = { 
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DURATION
				};

		String selection = MediaStore.Video.Media.BUCKET_ID + " = ? and " +
						   MediaStore.Video.Media.DATE_TAKEN + " > ?";
		String[] selectionArgs = new String[] {album, lastDate.getTime() + settings.notificationWaitAfterAppSessionTime + ""}; 
		
		
		CursorLoader videoCursorLoader = new CursorLoader(
				TalnorioApplication.getAppContext(),
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				videosProjection, selection, selectionArgs,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		
		return videoCursorLoader.loadInBackground();
	}
	
	/**
	 * Reads every row in cursor order into PhotoMediaItems and skips rows without a usable date.
	 * The cursor is closed here, so callers must not use it afterwards; a null cursor gives an
	 * empty list.
	 */
	private LinkedList<PhotoMediaItem> getImagesForGrouping(Cursor imgsCursor) {
		LinkedList<PhotoMediaItem> assets = new LinkedList<PhotoMediaItem>();
		if (imgsCursor != null) {

			// getColumnIndexOrThrow throws if the projection lacks a column, so this must stay in
			// step with createImagesCursorForAlbum.
			int idColumnIndex = imgsCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int dataColumnIndex = imgsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int dateColumnIndex = imgsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
			int orientationColumnIndex = imgsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
			int latitudeColumnIndex = imgsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
			int longitudeColumnIndex = imgsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
			
			int size = imgsCursor.getCount();
			for (int i = 0; i < size; i++) {
				imgsCursor.moveToPosition(i);
				PhotoMediaItem item = createPhotoItem(imgsCursor, idColumnIndex, dataColumnIndex, dateColumnIndex, orientationColumnIndex, latitudeColumnIndex, longitudeColumnIndex);
				if (item != null) {
					assets.add(item);
				}
			}
			imgsCursor.close();
			
		}
		return assets;
	}

	/**
	 * Video counterpart of getImagesForGrouping, with the same skipping, closing and null
	 * handling.
	 */
	private LinkedList<VideoMediaItem> getVideosForGrouping(Cursor videosCursor) {
		LinkedList<VideoMediaItem> assets = new LinkedList<VideoMediaItem>();
		if (videosCursor != null) {

			int idColumnIndex = videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			int dataColumnIndex = videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			int dateColumnIndex = videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
			int durationColumnIndex = videosCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			
			int size = videosCursor.getCount();
			for (int i = 0; i < size; i++) {
				videosCursor.moveToPosition(i);
				VideoMediaItem item = createVideoItem(videosCursor, idColumnIndex, dataColumnIndex, dateColumnIndex, durationColumnIndex);
				if (item != null) {
					assets.add(item);
				}
			}
			videosCursor.close();
			
		}
		
		return assets;
	}
	
	/**
	 * Returns null when DATE_TAKEN is zero or negative, which guarantees every returned item has a
	 * date for sorting and grouping.
	 */
	private PhotoMediaItem createPhotoItem(Cursor image, int idColumnIndex, 
			int dataColumnIndex, int dateColumnIndex, int orientationColumnIndex, int latitudeColumnIndex, int longitudeColumnIndex) {
		PhotoMediaItem item = new PhotoMediaItem();
		long imageID = image.getInt(idColumnIndex);
		item.setItemId(imageID);
		item.setImagePath(image.getString(dataColumnIndex));
		
		
		long date = image.getLong(dateColumnIndex);
		if (date <= 0L) {
			return null;
		}
		item.setDate(new Date(date));
		
		int orientation = image.getInt(orientationColumnIndex);
		item.setOrientation(orientation);
		item.setLatitude(image.getDouble(latitudeColumnIndex));
		item.setLongitude(image.getDouble(longitudeColumnIndex));
		
		return item;
	}
	
	/**
	 * Same date rule as createPhotoItem; the duration is read as a double from the DURATION
	 * column.
	 */
	private VideoMediaItem createVideoItem(Cursor video, int idColumnIndex, 
			int dataColumnIndex, int dateColumnIndex, int durationColumnIndex) {
		VideoMediaItem item = new VideoMediaItem();
		long videoID = video.getInt(idColumnIndex);
		item.setItemId(videoID);
		item.setImagePath(video.getString(dataColumnIndex));
		
		long date = video.getLong(dateColumnIndex);
		if (date <= 0L) {
			return null;
		}
		item.setDate(new Date(date));
		
		item.setDuration(video.getDouble(durationColumnIndex));
		return item;
	}

	
	/**
	 * Photos and videos are combined into one list sorted ascending by date. The comparator can
	 * rely on non-null dates because the create methods drop dateless rows.
	 */
	private List<AbstractMediaItem> getAssetsForGrouping(List<PhotoMediaItem> photoAssets, List<VideoMediaItem> videoAssets) {
		List<AbstractMediaItem> allAssets = new ArrayList<AbstractMediaItem>();
		allAssets.addAll(photoAssets);
		allAssets.addAll(videoAssets);
		Collections.sort(allAssets, new Comparator<AbstractMediaItem>() {

			@Override
			public int compare(AbstractMediaItem lhs, AbstractMediaItem rhs) {
				return lhs.getDate().compareTo(rhs.getDate());
			}
		});
		return allAssets;
	}


}
