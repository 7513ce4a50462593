/*
 * Handles the push messaging lifecycle: an incoming message becomes a status-bar notification that
 * opens SelectionActivity, and a new registration token is posted to the backend on the network
 * runner. After a successful post a flag is stored in shared preferences.
 * didSendPushNotificationToken reports that flag by key presence.
 */
package com.talnorio.talnorio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.managers.UserManager;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.util.TalnorioHttpClient;
import com.talnorio.utilities.AndroidUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.kissmetrics.sdk.KISSmetricsAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Sender ID that the no-argument constructor registers with.
	 */
	public static final String GOOGLE_API_PROJECT_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Key written by sentPushNotificationToken and checked by didSendPushNotificationToken.
	 */
	private static final String SENT_PUSH_NOTIFICATION_PREF_KEY = "SENT_PUSH_NOTIFICATION";

	public GCMIntentService() {
		super(GOOGLE_API_PROJECT_ID);
	}

	public GCMIntentService(String... senderIds) {
		super(senderIds);
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	/**
	 * Reads the title, message and notification_id extras; a missing ID falls back to 0.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");	
		int notificationId = 0;
		String notificationIdStr = intent.getStringExtra("notification_id");
		if (notificationIdStr != null) {
			// The ID arrives as a string extra, so it is parsed; a non-numeric value throws
			// NumberFormatException.
			notificationId = Integer.parseInt(notificationIdStr);
		}
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.status_bar_icon)
			    .setContentTitle(title)
			    .setContentText(message)
			    .setAutoCancel(true);		

		// Creates an Intent for the Activity
		Intent resultIntent = new Intent(this, SelectionActivity.class);
		// The stack builder object will contain an artificial back stack for the started Activity.
		// This ensures that navigating backward from the Activity leads out of your application to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(SelectionActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// on each message.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an ID already shown replaces that notification, so messages without
		// notification_id overwrite one another.
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

	@Override
	protected void onRegistered(Context context, String registrationToken) {	
		setPushNotificationToken(registrationToken);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {	
	}
	
	/**
	 * Runs on TalnorioApplication's network runner. It skips users without an ID, whether null or
	 * empty, records the token as an analytics property, then posts uuid, token, country code and
	 * device type as a UTF-8 form.
	 */
	private void setPushNotificationToken(final String pushToken) {
		TalnorioApplication.runNetwork(new Runnable() {
			@Override
			public void run() {
				if (UserManager.getInstance().getUserId() == null || UserManager.getInstance().getUserId().equals("")) {
					return;
				}
				
				HashMap<String,String> properties = new HashMap<String,String>();
				properties.put("push token", pushToken);
				KISSmetricsAPI.sharedAPI().set(properties);
				
				Log.i("push notifications", "updating token for push notification of user");
				TalnorioHttpClient httpclient = new TalnorioHttpClient();
				HttpPost httppost = new HttpPost("https://ws.service.example/talnorio_users/set_push_notification_token_for_android");
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("uuid", UserManager.getInstance().getUserId()));
					nameValuePairs.add(new BasicNameValuePair("token", pushToken));
					nameValuePairs.add(new BasicNameValuePair("country_code", AndroidUtils.getCountryCode()));
					nameValuePairs.add(new BasicNameValuePair("device_type", AndroidUtils.getDeviceType()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					// The sent flag is written only after executeWithRetries returns without
					// IOException. On failure the error is logged and reported to the crash
					// reporter, and the flag stays unset, so didSendPushNotificationToken keeps
					// returning false.
					httpclient.executeWithRetries(httppost);
					
					sentPushNotificationToken();
					Log.i("push notifications", "token for push notification of user updated");
				} catch (IOException e) {
					Log.e("push notifications token update error", e.getMessage(), e);	
					Crashlytics.logException(e);
				}
			}
		});
	}
	
	/**
	 * commit() writes synchronously; the preferences file name must match the one read in
	 * didSendPushNotificationToken.
	 */
	public static void sentPushNotificationToken() {
		Context context = TalnorioApplication.getAppContext();
		SharedPreferences sharedPref = context.getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();	
		editor.putBoolean(SENT_PUSH_NOTIFICATION_PREF_KEY, true);
		editor.commit();
	}
	
	/**
	 * Tests only that the key exists, not its value; sentPushNotificationToken is the only writer
	 * of that key in this class.
	 */
	public static boolean didSendPushNotificationToken() {	
		Context context = TalnorioApplication.getAppContext();
		SharedPreferences sharedPref = context.getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
		return sharedPref.contains(SENT_PUSH_NOTIFICATION_PREF_KEY);		
	}
}
