/*
 * Runs as a foreground IntentService that copies a moment's server-side photos into a new Facebook
 * album. onHandleIntent loads the moment by id, shows an ongoing notification, polls the server
 * for the moment's photo URLs, then creates the album through the Graph API and posts each URL
 * into it, with every request blocking the worker thread. Any failure sets mShowErrorNotification,
 * which decides whether the final notice reports success or failure. Success and failure notices
 * share NOTIFICATION_ID, so a later one replaces an earlier one.
 */
package com.talnorio.server;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.screens.selection.SelectionActivity;

import eu.inmite.android.fw.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUploadingService extends IntentService
{
	/**
	 * Extra set on the SelectionActivity intent that the ongoing notification opens.
	 */
	public static final String SELECTION_FROM_UPLOADING_NOTIFICATION = "open_from_uploading";
	/**
	 * Extra holding the moment's database id as a long; when it is absent, -1 is used for the
	 * lookup.
	 */
	public static final String MOMENT_SELECTED_KEY = "moment_selected";
	public static final String ALBUM_PRIVACY_KEY = "album_privacy";
	/**
	 * Optional String extra read with getSerializableExtra; an empty or absent value means the
	 * album is created without a message.
	 */
	public static final String ALBUM_MESSAGE = "album message";

	private static final String TAG = "talnorio_facebook_uploading_service";

	/**
	 * Request code for the finishing notification's PendingIntent; with FLAG_CANCEL_CURRENT each
	 * new notice cancels the previous intent.
	 */
	private static final int INTENT_ID = 2001;
	private static final int NOTIFICATION_ID = 2000; // id of the finish uploading notification
	/**
	 * Id of the ongoing foreground notification, kept separate from NOTIFICATION_ID so removing it
	 * in stopForeground leaves the finishing notice visible.
	 */
	private static final int TALNORIO_UPLOADING_NOTIF_ID = 8000;

	/**
	 * Written by the Graph callbacks and read once the blocking album request has returned.
	 */
	private boolean mShowErrorNotification = false;

	public FacebookUploadingService()
	{
		super("FacebookUploadingService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The same service instance handles queued intents one after another, so a failure from an
		// earlier upload must not carry over.
		mShowErrorNotification = false;
		long momentId = intent.getLongExtra(MOMENT_SELECTED_KEY, -1);
		final Moment moment = DBManager.getInstance().getDaoSession().getMomentDao().load(momentId);
		String message = (String) intent.getSerializableExtra(ALBUM_MESSAGE);

		if (message != null && message.length() > 0)
		{
			AnalyticsUtils.trackEventWithKISS("facebook sharing said something about album");
			// The moment's link is appended after a blank line, so "Great trip" becomes "Great
			// trip", an empty line, then the URL.
			message += "\n\n" + moment.getUrl();
		}
		else
		{
			// An empty string is turned into null so that no "message" parameter is sent.
			message = null;
		}

		// Goes to the foreground before the polling below, which can block for minutes.
		startWithNotification(moment);

		List<String> photos = getPhotosUrls(moment);
		if (photos == null)
		{
			// Polls up to 50 more times, 5 seconds apart, so about 250 seconds of sleep at most. A
			// result fetched at the end of one pass is checked at the start of the next; after the
			// last fetch the loop ends and the null check below decides.
			for (int i = 0; i < 50; i++)
			{
				if (photos != null)
				{
					break;
				}

				DebugLog.i(TAG, "moment not ready, waiting");
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
				}

				photos = getPhotosUrls(moment);
			}
		}

		if (photos != null)
		{
			DebugLog.i(TAG, "starting creating facebook album");

			String title = moment.getNonEmptyTitle(true);

			Bundle params = new Bundle();
			params.putString("name", title);
			DebugLog.i(TAG, "creating facebook album with name: " + title);

			if (message != null)
			{
				params.putString("message", message);
			}
			DebugLog.i(TAG, "creating facebook album");

			// The anonymous callback can only capture a final variable.
			final List<String> finalPhotos = photos;
			GraphRequest request = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					"/me/albums",
					params,
					HttpMethod.POST,
					new GraphRequest.Callback()
					{
						@Override
						public void onCompleted(GraphResponse response)
						{
							// handle the result
							try
							{
								final FacebookRequestError error = response.getError();
								if (error != null)
								{
									DebugLog.e(TAG, "Uploading failed " + response.getError());
									// On Graph error code 190 or 10 the Facebook login is cleared,
									// so the next share has to log in again.
									if (error.getErrorCode() == 190 || error.getErrorCode() == 10)
									{
										LoginManager.getInstance().logOut();
									}
									// Setting the flag makes the end of onHandleIntent post the
									// failure notice again under the same id, replacing this one.
									mShowErrorNotification = true;
									showError(moment);
								}
								else
								{
									// A response without an "id" throws JSONException and is
									// handled as a failure below.
									String albumId = response.getJSONObject().getString("id");
									DebugLog.i(TAG, "uploading finish: " + albumId);
									// Photos are posted one at a time by URL, each waiting for the
									// previous; a failed photo only sets the flag and the rest are
									// still tried.
									for (String url : finalPhotos)
									{
										DebugLog.i(TAG, "uploading photo " + url);
										Bundle photoParams = new Bundle();
										photoParams.putString("url", url);

										GraphRequest request = new GraphRequest(
												AccessToken.getCurrentAccessToken(),
												"/" + albumId + "/photos",
												photoParams,
												HttpMethod.POST,
												new GraphRequest.Callback()
												{
													@Override
													public void onCompleted(GraphResponse response)
													{
														if (response.getError() != null)
														{
															mShowErrorNotification = true;
														}
														DebugLog.i(TAG, "done uploading photo");
														if (response.getError() != null)
														{
															DebugLog.e(TAG, "uploading photo error: " + response.getError());
														}
													}
												});
										request.executeAndWait();
									}
								}
							}
							catch (JSONException e)
							{
								// Reached when the album response has no usable "id"; no photos
								// are posted.
								mShowErrorNotification = true;
								showError(moment);
								DebugLog.wtf("Getting album id failed");
							}
						}
					});
			request.executeAndWait();
		}
		else
		{
			// Every poll returned null, so no album is created.
			mShowErrorNotification = true;
			DebugLog.wtf(TAG, "moment photos not created in server");
		}

		if (mShowErrorNotification)
		{
			showError(moment);
		}
		else
		{
			showNotification(moment, getResources().getString(R.string.facebook_album_notification_text));
		}
		// Removes the ongoing notification; the finishing notice posted just before stays because
		// it uses a different id.
		stopForeground(true);
	}

	/**
	 * Posts the failure notice and leaves the foreground; it can run both inside the album
	 * callback and at the end of onHandleIntent.
	 */
	private void showError(Moment moment)
	{
		showNotification(moment, getResources().getString(R.string.facebook_uploading_failed));
		stopForeground(true);
	}

	/**
	 * Builds the ongoing "uploading" notification that opens SelectionActivity filtered to the
	 * moment's folder, passed as a one-element HashSet under "folders".
	 */
	private void startWithNotification(final Moment momentSelected)
	{
		Intent notificationIntent = new Intent(this, SelectionActivity.class);
		HashSet<Long> folderIds = new HashSet<Long>();
		folderIds.add(momentSelected.getFolderId());
		notificationIntent.putExtra("folders", folderIds);
		notificationIntent.putExtra(SELECTION_FROM_UPLOADING_NOTIFICATION, true);
		PendingIntent appCtrPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		final Resources resources = this.getResources();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(appCtrPendingIntent)
				.setSmallIcon(R.drawable.status_bar_icon)
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_MAX)
				.setContentTitle(resources.getString(R.string.app_name))
				.setContentText(resources.getString(R.string.uploading_facebook_title));

		Notification notification = builder.build();
		startForeground(TALNORIO_UPLOADING_NOTIF_ID, notification);
	}

	/**
	 * Posts the moment's token and reads the "photo_urls" array from the JSON reply. Any exception
	 * gives null, which the caller treats as "not ready yet" and polls again; an empty array gives
	 * an empty list, which ends polling and creates an album with no photos.
	 */
	private List<String> getPhotosUrls(Moment moment)
	{
		DebugLog.i(TAG, "get talnorio photos url");

		TalnorioHttpClient httpClient = new TalnorioHttpClient();
		HttpPost httpPost = new HttpPost(ServerUrls.GET_TALNORIO_PHOTOS_URLS);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", moment.getToken()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpClient.executeWithRetries(httpPost);
			InputStream stream = response.getEntity().getContent();
			String jsonString = GeneralUtils.convertStreamToString(stream);
			stream.close();
			JSONObject jsonResponse = new JSONObject(jsonString);
			JSONArray jsonArray = jsonResponse.getJSONArray("photo_urls");
			List<String> photoUrls = new ArrayList<String>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
			{
				photoUrls.add(jsonArray.getString(i));
			}
			DebugLog.i(TAG, "got #" + photoUrls.size() + " urls");
			return photoUrls;
		}
		catch (IOException e)
		{
			DebugLog.e(TAG, e.getMessage(), e);
		}
		catch (Exception e)
		{
			DebugLog.e(TAG, e.getMessage(), e);
			// Only non-IO failures, such as malformed JSON, are reported to Crashlytics.
			Crashlytics.logException(e);
		}
		return null;
	}

	/**
	 * Posts an auto-cancelling notice that opens MomentPlayingActivity for this moment, with its
	 * parent activities added to the back stack so Back leads into the app.
	 */
	private void showNotification(Moment moment, String text)
	{
		final Intent notifIntent = new Intent(this, MomentPlayingActivity.class);
		notifIntent.putExtra("MOMENT_SELECTED", moment.getId());
		notifIntent.putExtra("notification", "facebook_notification");
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MomentPlayingActivity.class);
		stackBuilder.addNextIntent(notifIntent);
		PendingIntent contentIntent = stackBuilder.getPendingIntent(INTENT_ID, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.status_bar_icon)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentIntent(contentIntent)
				.setContentText(text)
				.setAutoCancel(true).build();
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyMgr.notify(NOTIFICATION_ID, notification);
	}
}
