/*
 * Singleton that sends moment data to the app's server as form-encoded POSTs through
 * TalnorioHttpClient with retries. createTalnorioOnServer registers a moment, stores the returned
 * token and URL on the Moment and returns the server's photo limit.
 * createSharingSessionForMediaGroup reports a share keyed by that token, so it relies on
 * registration having set it first; its async variant hands the same call to the application's
 * network runner. Both log failures instead of throwing.
 */
package com.talnorio.server;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.managers.UserManager;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.myrollshared.utils.ServerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages talnorio uploading to the server.
 */
public class UploadingManager
{
	@SuppressWarnings("unused")
	private static final String TAG = "talnorio_yploading_manager";

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static UploadingManager instance;

	private UploadingManager()
	{
	}

	public static UploadingManager getInstance()
	{
		if (instance == null)
		{
			instance = new UploadingManager();
		}
		return instance;
	}

	/**
	 * returns the server's photo limit for the service, or 0 if creating failed
	 */
	public int createTalnorioOnServer(Moment talnorio)
	{
		Log.i("uploading", "creating talnorio on server");
		TalnorioHttpClient httpClient = new TalnorioHttpClient();
		HttpPost httpPost = new HttpPost(ServerUrls.CREATE_NEW_TALNORIO_URL);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("uuid", UserManager.getInstance().getUserId()));
			nameValuePairs.add(new BasicNameValuePair("title", talnorio.getNonEmptyTitle(true)));
			nameValuePairs.add(new BasicNameValuePair("location", talnorio.getLocation()));
			nameValuePairs.add(new BasicNameValuePair("taken_at", talnorio.getEndDate().toString()));
			nameValuePairs.add(new BasicNameValuePair("talnorio_id", talnorio.getId() + ""));
			nameValuePairs.add(new BasicNameValuePair("bucket_id", talnorio.getFolderId() + ""));
			// Counts are the sizes of the moment's photo and video lists at the time of the call.
			nameValuePairs.add(new BasicNameValuePair("photos_count", Integer.toString(talnorio.getPhotos().size())));
			nameValuePairs.add(new BasicNameValuePair("videos_count", Integer.toString(talnorio.getVideos().size())));

			if (talnorio.getVideos().size() > 0)
			{
				// Only the first video's duration is sent; the long division by 1000 drops the
				// remainder, so 12500 becomes 12 and is sent as "12.0".
				nameValuePairs.add(new BasicNameValuePair("video_duration", Double.toString(((MediaItem) talnorio.getVideos().get(0)).getDuration().longValue() / 1000L)));
			}

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpClient.executeWithRetries(httpPost);
			InputStream stream = response.getEntity().getContent();
			String jsonString = GeneralUtils.convertStreamToString(stream);
			stream.close();
			JSONObject jsonResponse = new JSONObject(jsonString);
			// Token and URL are stored on the passed Moment; the Facebook uploading service later
			// reads them to fetch photo URLs and to link the album message.
			talnorio.setToken(jsonResponse.getString("token"));
			talnorio.setUrl(jsonResponse.getString("url"));
			// A reply missing any of these three keys throws JSONException, so the method returns
			// 0.
			int photosUploadedToService = jsonResponse.getInt("photo_limit_for_service");

			Log.i("uploading", "talnorio creating done");

			if (talnorio.getVideos().size() > 0)
			{
				// The app event is sent only for moments that include a video.
				ServerUtils.createAppEventAsync("talnorio_with_video_uploaded", talnorio.getToken());
			}

			return photosUploadedToService;
		}
		catch (ClientProtocolException e)
		{
			Log.e("uploading error", e.getMessage(), e);
			Crashlytics.logException(e);
		}
		catch (IOException e)
		{
			Log.e("uploading error", e.getMessage(), e);
		}
		catch (JSONException e)
		{
			Log.e("uploading error", e.getMessage(), e);
			Crashlytics.logException(e);
		}
		return 0;
	}

	/**
	 * Runs the blocking request on TalnorioApplication's network runner, so the caller returns at
	 * once and never sees failures.
	 */
	public void createSharingSessionForMediaGroupAsync(final Moment talnorio, final String platform, final String status, final String[] mails)
	{
		TalnorioApplication.runNetwork(new Runnable() {
			@Override
			public void run()
			{
				createSharingSessionForMediaGroup(talnorio, platform, status, mails);
			}
		});
	}

	public void createSharingSessionForMediaGroup(Moment talnorio, String platform, String status, String[] mails)
	{
		Log.i("uploading", "creating sharing session");
		try
		{
			TalnorioHttpClient httpClient = new TalnorioHttpClient();
			HttpPost post = new HttpPost(ServerUrls.CREATE_SHARING_SESSION_URL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uuid", UserManager.getInstance().getUserId()));
			nameValuePairs.add(new BasicNameValuePair("token", talnorio.getToken()));
			nameValuePairs.add(new BasicNameValuePair("platform", platform));
			nameValuePairs.add(new BasicNameValuePair("status", status));
			nameValuePairs.add(new BasicNameValuePair("app_version", AndroidUtils.getAppVersion()));
			// The Android version is sent under the key "ios_version".
			nameValuePairs.add(new BasicNameValuePair("ios_version", AndroidUtils.getAndroidVersion()));

			// A null array sends no addresses; otherwise each address is sent as a separate
			// "mails[]" field, repeated once per entry.
			if (mails != null)
			{
				for (int i = 0; i < mails.length; i++)
				{
					nameValuePairs.add(new BasicNameValuePair("mails[]", mails[i]));
				}
			}

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// The response body and status are not read; only exceptions thrown by the request are
			// caught below.
			httpClient.executeWithRetries(post);

			Log.i("uploading", "talnorio creating session done");

		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("session creation error", e.getMessage(), e);
			Crashlytics.logException(e);
		}
		catch (ClientProtocolException e)
		{
			Log.e("session creation error", e.getMessage(), e);
			Crashlytics.logException(e);
		}
		catch (IOException e)
		{
			Log.e("session creation error", e.getMessage(), e);
		}
	}
}
