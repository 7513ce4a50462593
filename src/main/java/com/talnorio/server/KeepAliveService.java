/*
 * Sends one keep-alive POST for each intent it handles, running on IntentService's worker thread,
 * with the user id and the current time as multipart string fields. When a send fails, it logs the
 * error and aborts the request. Failures other than an unknown host are also reported to
 * Crashlytics.
 */
package com.talnorio.server;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.myrollshared.managers.UserManager;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;

import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class KeepAliveService extends IntentService {

	private static final String TAG = "talnorio_keep_alive";

	public KeepAliveService() {
		super("KeepAliveService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "starting to send keep alive");

		TalnorioHttpClient httpclient = new TalnorioHttpClient();
		HttpPost httppost = new HttpPost("http://ws.app-backend.example/talnorio_users/keep_alive_from_user_android");

		try {
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("uuid", new StringBody(UserManager.getInstance().getUserId()));
			// The time is sent as Date.toString text in the device's default time zone, not as
			// epoch milliseconds.
			reqEntity.addPart("time", new StringBody(new Date().toString()));
			httppost.setEntity(reqEntity);

			httpclient.executeWithRetries(httppost);
			Log.i(TAG, "send keep alive done");

		} catch (UnknownHostException e) {
			Log.e(TAG, e.getMessage(), e);
			httppost.abort();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			Crashlytics.logException(e);
			httppost.abort();
		}
	}

}
