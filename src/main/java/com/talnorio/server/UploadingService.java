/*
 * Uploads every photo of a stored moment to the server from a background IntentService, and can
 * hand the moment on to a Facebook album upload afterwards. onHandleIntent reloads the moment by
 * id and shows a foreground progress notification. It registers a cancel broadcast receiver and
 * queues one ImageUploader per photo on a single-thread pool, then waits on each result in order
 * to advance the progress bar. The receiver's isCancled flag is shared with that loop and gates
 * the later notification updates and the Facebook step. finishUpload always runs last to leave the
 * foreground and drop the receiver.
 */
package com.talnorio.server;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.utils.BasicThreadFactory;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.ServerUtils;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.util.PriorityExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadingService extends IntentService {

	public static final String UPLOADING_ARGS_KEY = "args";
	public static final String PLATFORM_KEY = "platform";

	public static final String SELECTION_FROM_UPLOADING_NOTIFICATION = "open_from_uploading";

	private static final String TAG = "talnorio_uploading_service";
	private static final String CANCEL_UPLOADING_ACTION = "cancel_upload";
	/**
	 * Extra in the cancel broadcast that carries the moment's token, which the receiver passes to
	 * the server cancel request.
	 */
	private static final String CANCEL_TALNORIO_KEY = "cancel_talnorio_key";
	public static final String MOMENT_SELECTED_KEY = "moment_selected";
	private static final String SHOULD_UPLOAD_VIDEO = "upload_video";

	/**
	 * Used by both startForeground and the progress notify calls, so each update replaces the
	 * foreground notification rather than adding a second one.
	 */
	private static final int UPLOADING_NOTIF_ID = 7000;

	/**
	 * Checked against 1 by isVideoUploadingSupported.
	 */
	private static int uploadedVideos = 0;

	/**
	 * Created per intent by initReciever; unregistered either by its own cancel handling or by
	 * finishUpload, whichever comes first.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Set by the receiver on the main thread and read by the waiting loop in onHandleIntent; reset
	 * to false at the start of each intent.
	 */
	private boolean isCancled;
	/**
	 * One thread with an unbounded queue, so photo uploads run strictly one after another in
	 * submission order, and a cancel request waits behind uploads already queued.
	 */
	private ExecutorService actionsPool;

	public UploadingService() {
		super("UploadingService");
		actionsPool = Executors.newFixedThreadPool(1, new BasicThreadFactory("uploadingService"));
	}

	/**
	 * True only when the counter is below 1 and the device's primary ABI string starts with
	 * "armeabi-v7a".
	 */
	public static boolean isVideoUploadingSupported() {
		if (uploadedVideos < 1
				&& Build.CPU_ABI.startsWith("armeabi-v7a")) {
			return true;
		}
		return false;
	}

	/**
	 * Only the moment's id is put in the intent; onHandleIntent reloads the moment from the
	 * database by that id.
	 */
	public static void uploadTalnorio(boolean shouldUpload, Moment momentSelected, String platform,
			int facebookUploadFriend, Activity from, Serializable args) {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, from, UploadingService.class);
		intent.putExtra(MOMENT_SELECTED_KEY, momentSelected.getId());
		intent.putExtra(PLATFORM_KEY, platform);
		intent.putExtra(UPLOADING_ARGS_KEY, args);
		intent.putExtra(SHOULD_UPLOAD_VIDEO, shouldUpload);
		from.startService(intent);
	}

	/**
	 * shutdown lets tasks already queued on the pool finish but accepts no new ones.
	 */
	public void onDestroy() {
		actionsPool.shutdown();
		super.onDestroy();
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		isCancled = false;
		// Falls back to -1 when the extra is missing.
		long momentID = intent.getLongExtra(MOMENT_SELECTED_KEY, -1);
		final Moment moment = DBManager.getInstance().getDaoSession()
				.getMomentDao().load(momentID);
		final List<MediaItem> selectedItems = moment.getPhotos();
		final NotificationCompat.Builder notification = startWithNotification(moment);
		ServerUtils.createAppEventAsync("uploading_started_with_notification", moment.getToken());
		// Registered after the notification exists, since cancelling stops that foreground
		// notification.
		initReciever();

		final String platform = intent.getStringExtra(PLATFORM_KEY);
		Log.i(TAG, "starting uploading talnorio");

		ServerUtils.createAppEventAsync("uploading_debug_step1", moment.getToken());

		// Every photo is queued before any result is awaited, so uploads keep going on the pool
		// thread while this thread waits.
		List<Future<Void>> futures = new ArrayList<Future<Void>>(
				selectedItems.size());
		for (MediaItem imageItem : selectedItems) {
			ImageUploader imageUploader = new ImageUploader(imageItem, platform, moment.getToken());
			Future<Void> future = actionsPool.submit(imageUploader);
			futures.add(future);
		}

		// After 30 seconds a cancel button is added to the shared builder; it appears the next
		// time the loop rebuilds and posts the notification.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Intent cancel = new Intent(CANCEL_UPLOADING_ACTION);
				cancel.putExtra(CANCEL_TALNORIO_KEY, moment.getToken());
				PendingIntent service = PendingIntent.getBroadcast(
						UploadingService.this, 0, cancel,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.addAction(
						android.R.drawable.ic_menu_close_clear_cancel,
						getString(R.string.cancel_uploading_text),
						service);
			}
		}, 30000);

		for (Future<Void> f : futures) {
			try {
				// Blocks until this photo finishes. ImageUploader catches its own HTTP errors, so
				// an exception here comes from decoding or writing the image file; it is reported
				// and the loop moves on to the next photo.
				f.get();
				Log.d(TAG,
						"finished #" + (futures.indexOf(f) + 1) + " / "
								+ +futures.size());
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Crashlytics.logException(e);
				ServerUtils.createAppEventAsync("uploading_error_images_upload", moment.getToken(), e.getMessage());
			}
			// After a cancel, queued uploads still run and are awaited, but the notification is no
			// longer redrawn.
			if (!isCancled) {
				notification
						.setProgress(selectedItems.size() + 1, futures.indexOf(f) + 1, false);
				NotificationManager mNotifyManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyManager.notify(UPLOADING_NOTIF_ID,
						notification.build());
			}
		}

		if (platform.equals("facebook") && !isCancled) {
			Log.d(TAG, "starting facebook uploading service");
			// Expects a String array holding the album privacy at index 0 and the album message at
			// index 1.
			String[] args = intent.getStringArrayExtra(UPLOADING_ARGS_KEY);
			uploadFacebookAlbum(moment, args[0], args[1]);
		}

		finishUpload(moment);
	}

	private void finishUpload(Moment moment) {
		ServerUtils.createAppEventAsync("uploading_debug_step4", moment.getToken());
		Log.i(TAG, "talnorio uploading done");
		// stopForeground(true) also removes the progress notification.
		stopForeground(true);
		try {
			// unregisterReceiver throws IllegalArgumentException when the cancel handler already
			// unregistered it; that case is ignored.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {

		}
	}

	private void uploadFacebookAlbum(Moment moment, String privacy,
			String message) {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
				FacebookUploadingService.class);
		intent.putExtra(MOMENT_SELECTED_KEY, moment.getId());
		intent.putExtra("album_privacy", privacy);
		intent.putExtra("album message", message);
		startService(intent);
	}

	private NotificationCompat.Builder startWithNotification(Moment moment) {
		Intent intent = new Intent(this, SelectionActivity.class);
		intent.putExtra(SELECTION_FROM_UPLOADING_NOTIFICATION, true);
		// The notification opens SelectionActivity with SELECTION_FROM_UPLOADING_NOTIFICATION set
		// to true.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.status_bar_icon)
				.setWhen(System.currentTimeMillis())
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setContentTitle(
						getResources().getString(
								R.string.uploading_notif_photos_title))
				.setContentText(
						getResources().getString(
								R.string.uploading_notif_photos_text))
				.setProgress(moment.getPhotos().size() + 1, 0, false);

		// The builder is returned so the loop can update its progress and rebuild the same
		// notification.
		startForeground(UPLOADING_NOTIF_ID, builder.build());
		return builder;
	}

	private void initReciever() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CANCEL_UPLOADING_ACTION);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(CANCEL_UPLOADING_ACTION)) {
					Log.d(TAG, "stopped");
					String talnorioKey = intent.getExtras().getString(
							CANCEL_TALNORIO_KEY);
					cancelUploadingOnServer(talnorioKey);
					stopForeground(true);
					// The receiver unregisters itself, so a second cancel broadcast for this run
					// is not received; finishUpload's later unregister then hits the ignored
					// exception.
					unregisterReceiver(receiver);
					isCancled = true;
					ServerUtils.createAppEventAsync("uploading_debug_cancel", talnorioKey);
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	private void cancelUploadingOnServer(final String talnorioKey) {
		// Sent through actionsPool rather than run inline, because onReceive runs on the main
		// thread where network calls must not block.
		actionsPool.submit(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "starting to canceling talnorio: " + talnorioKey);
				TalnorioHttpClient client = new TalnorioHttpClient();
				HttpPost post = new HttpPost(ServerUrls.CANCEL_UPLOADING_TALNORIO_URL);
				MultipartEntity entity;
				try {
					entity = new MultipartEntity();
					entity.addPart("token", new StringBody(talnorioKey));
					post.setEntity(entity);

					HttpResponse response = client.executeWithRetries(post);
					// Reading out the response body releases the connection held by the client.
					response.getEntity().consumeContent();
					Log.i(TAG, "canceling done");
				} catch (UnknownHostException e) {
					Log.e(TAG, e.getMessage(), e);
					post.abort();
					ServerUtils.createAppEventAsync("uploading_error_cancel", talnorioKey, e.getMessage());
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					post.abort();
					ServerUtils.createAppEventAsync("uploading_error_cancel", talnorioKey, e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
					post.abort();
					ServerUtils.createAppEventAsync("uploading_error_cancel", talnorioKey, e.getMessage());
				}
			}
		});

	}

	/**
	 * Deletes by file name only, from the app's private files directory, whatever directories the
	 * path contains; a null path does nothing.
	 */
	private void clearCache(String path) {
		if (path != null) {
			File imageFile = new File(path);
			this.deleteFile(imageFile.getName());
		}
	}

	/**
	 * Uploads one photo: it writes a compressed JPEG copy into private storage, posts it with its
	 * metadata as a multipart request, and deletes the copy afterwards.
	 */
	private class ImageUploader implements PriorityExecutor.Important, Callable<Void> {

		private MediaItem item;
		private String platform, token;

		public ImageUploader(MediaItem item, String platform, String token) {
			this.item = item;
			this.platform = platform;
			this.token = token;
		}

		@Override
		public int getPriority() {
			return -1;
		}

		@Override
		public Void call() throws Exception {
			// A null path means all three decode attempts failed; the photo is then skipped
			// without sending any request.
			String imgPath = getImageForItem(item);

			if (imgPath != null) {
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("platform", new StringBody(platform));
				entity.addPart("token", new StringBody(token));

				TalnorioHttpClient client = new TalnorioHttpClient();
				HttpPost post = new HttpPost(ServerUrls.UPLOAD_TALNORIO_ITEM);

				entity.addPart("type", new StringBody("photo"));
				File imgFile = new File(imgPath);
				entity.addPart("data", new FileBody(imgFile));

				// Sends "true" for orientation 0 or 180 and "false" for any other value, e.g. 90
				// gives "false".
				entity.addPart(
						"is_horizontal",
						item.getOrientation() != 0
								&& item.getOrientation() != 180 ? new StringBody(
								"false") : new StringBody("true"));
				entity.addPart("taken_at",
						new StringBody(item.getDate().toString()));
				entity.addPart("latitude",
						new StringBody(item.getLatitude() + ""));
				entity.addPart("longitude",
						new StringBody(item.getLongitude() + ""));
				entity.addPart("orientation", new StringBody(item
						.getOrientation() + ""));

				entity.addPart("id", new StringBody(item.getId() + ""));
				post.setEntity(entity);
				// Upload failures are logged and reported but not rethrown, so the future
				// completes normally and the progress loop continues.
				try {
					client.executeWithRetries(post);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					ServerUtils.createAppEventAsync("uploading_error_image_upload", token, e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
					ServerUtils.createAppEventAsync("uploading_error_image_upload", token, e.getMessage());
				} finally {
					File cachedFile = new File(imgPath);
					deleteFile(cachedFile.getName());
				}
			}

			return null;
		}

		private String getImageForItem(MediaItem item) throws IOException {
			Bitmap bitmap = AndroidImagesUtils.decodeSampledBitmapFromResource(
					item, AndroidImagesUtils.IMAGE_MAX_SIZE);
			if (bitmap == null) {
				// decoding failed: wait and retry, then fall back to half resolution
				Log.w(TAG, "failed loading img, waiting before trying again");
				ServerUtils.createAppEventAsync("uploading_loading_failed", "try 1");
				// An interrupt only ends the wait early; the retry still happens.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
					ServerUtils.createAppEventAsync("uploading_error_waiting", token, e.getMessage());
				}
				bitmap = AndroidImagesUtils.decodeSampledBitmapFromResource(item,
						AndroidImagesUtils.IMAGE_MAX_SIZE);
				if (bitmap == null) {
					Log.w(TAG, "failed loading img, trying a lower resolution");
					ServerUtils.createAppEventAsync("uploading_loading_failed", "try 2");
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Log.e(TAG, e.getMessage());
						ServerUtils.createAppEventAsync("uploading_error_waiting", token, e.getMessage());
					}
					bitmap = AndroidImagesUtils.decodeSampledBitmapFromResource(item,
							AndroidImagesUtils.IMAGE_MAX_SIZE / 2);
					if (bitmap == null) {
						Log.w(TAG, "failed loading img, giving up");
						ServerUtils.createAppEventAsync("uploading_loading_failed", "try 3");
						return null;
					}
				}
			}

			// Parentheses become underscores, e.g. "IMG(1).jpg" becomes "compress_IMG_1_.jpg"; a
			// later photo with the same file name overwrites this file.
			String name = "compress_" + FilenameUtils.getName(item.getPath()).replace("(", "_").replace(")", "_");
			FileOutputStream outputStream = openFileOutput(name, Context.MODE_PRIVATE);

			// Height × width × 2 picks the JPEG quality against IMAGE_MAX_SIZE: below half gives
			// 100, below three quarters gives 90, else 80. A 100×100 bitmap gives 20000.
			int originalPhotoSize = bitmap.getHeight() * bitmap.getWidth() * 2;
			if (originalPhotoSize < (AndroidImagesUtils.IMAGE_MAX_SIZE / 2)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			} else if (originalPhotoSize < (AndroidImagesUtils.IMAGE_MAX_SIZE * 3 / 4)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			}
			outputStream.close();
			bitmap.recycle();

			// For items whose source is 1, reports the original file length, the limit, the
			// computed size, the compressed file length and the file name.
			if (item.getSource() == 1) {
				long originalFile = new File(item.getPath()).length();
				long newFile = new File(getFilesDir().getAbsolutePath() + File.separator
						+ name).length();
				ServerUtils.createAppEventAsync("uploading_created_uploaded_photo", originalFile + "",
						AndroidImagesUtils.IMAGE_MAX_SIZE + "", originalPhotoSize + "", newFile + "", name);
			}

			// Same absolute location openFileOutput wrote to, the app's files directory plus the
			// generated name.
			return getFilesDir().getAbsolutePath() + File.separator + name;
		}
	}

}
