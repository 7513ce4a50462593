/*
 * Marker event with no fields; its class alone serves as the signal.
 */
package com.talnorio.facebook;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.managers.UserManager;
import com.talnorio.util.TalnorioHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Event object holding one group reference, set once at construction and exposed through a getter.
 */
public class TalnorioFacebookLoginManager extends FacebookLoginManager {

	/**
	 * Single shared instance, created lazily by getInstance; later calls return it and ignore
	 * their listener argument.
	 */
	private static TalnorioFacebookLoginManager instance;
	public static final String facebookAppId = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Checked with containsAll against the session's granted list, so every entry must be granted;
	 * the constructor fills both lists.
	 */
	protected List<String> readPermissions = new ArrayList<String>();

	protected List<String> publishPermissions;

	private TalnorioFacebookLoginManager(FacebookLoginResultListener loginResultListener) {
		super(loginResultListener);
		readPermissions.add("email");
		publishPermissions = new ArrayList<String>();
		publishPermissions.add("publish_actions");
	}

	public static TalnorioFacebookLoginManager getInstance(FacebookLoginResultListener loginResultListener) {
		if (instance == null) {
			instance = new TalnorioFacebookLoginManager(loginResultListener);
		}

		return instance;
	}

	/**
	 * Returns true only when an open session already holds every read and publish permission;
	 * otherwise it starts a request and returns false, and the outcome arrives later through the
	 * callback and listener.
	 */
	public boolean loginToFacebook(Context context) {
		initSessionTracker(context);
		Session openSession = getOpenSession();

		if (openSession == null) {
			requestPermissions(context, readPermissions, false, new PermissionsRequestCallback(context));
		} else {
			List<String> currPermissions = openSession.getPermissions();
			// Reads come first: a session missing any read permission asks for reads with the
			// false flag, even when publish is missing too; the callback then asks for publish.
			if (currPermissions.containsAll(readPermissions) == false) {
				requestPermissions(context, readPermissions, false, new PermissionsRequestCallback(context));
			} else {
				if (currPermissions.containsAll(publishPermissions)) {
					return true;
				} else {
					// Reads are held but publish is missing, so only publish is requested, passing
					// true.
					requestPermissions(context, publishPermissions, true, new PermissionsRequestCallback(context));
				}
			}
		}
		return false;
	}

	/**
	 * One callback follows one login attempt across both requests because it passes itself to the
	 * publish request, so its flag limits the backend upload to once per attempt.
	 */
	protected class PermissionsRequestCallback extends BasicRequestCallback {
		protected Context context;
		protected boolean alreadySentToBackend = false;

		public PermissionsRequestCallback(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// A cancel is attributed to whichever stage was pending: without read permissions it
			// was the read request, otherwise the publish one.
			if (exception != null && exception instanceof FacebookOperationCanceledException) {
				if (!hasReadPermissions(session)) {
					loginResultListener.onReadPermissionsCancel();
				} else {
					loginResultListener.onPublishPermissionsCancel();
				}
			} else if (isSessionOpened(session)) {
				// Reads granted but not publish: chain the publish request, reusing this callback.
				if (hasReadPermissions(session) && !hasPublishPermissions(session)) {
					requestPermissions(context, publishPermissions, true, this);
				} else if (!alreadySentToBackend && hasPublishPermissions(session)) {
					// Set before the upload so a repeat call for the same session does not send
					// the user again.
					alreadySentToBackend = true;
					// Token and expiry are copied into finals so the runnable uses the values from
					// this moment.
					final String accessToken = session.getAccessToken();
					final Date expirationDate = session.getExpirationDate();
					TalnorioApplication.runNetwork(new Runnable() {
						@Override
						public void run() {
							createNewFbUser(accessToken, expirationDate);
						}
					});
					// The listener hears of success without waiting for or checking the upload's
					// result.
					loginResultListener.onFacebookLoginComplete();
				}
			}
			// The base callback runs on every path, including cancels and closed sessions.
			super.call(session, state, exception);
		}

		/**
		 * Returns false for a null or unopened session instead of reading its permissions.
		 */
		private boolean hasReadPermissions(Session session) {
			if (!isSessionOpened(session))
				return false;
			List<String> currPermissions = session.getPermissions();
			return currPermissions.containsAll(readPermissions);
		}

		private boolean hasPublishPermissions(Session session) {
			if (!isSessionOpened(session))
				return false;
			List<String> currPermissions = session.getPermissions();
			return currPermissions.containsAll(publishPermissions);
		}

		private boolean isSessionOpened(Session session) {
			return session != null && session.isOpened();
		}

	};
	
	/**
	 * Registers the Facebook token with the backend for the current user id by sending a UTF-8
	 * form POST through the client's retrying execute; the three caught checked failures are
	 * logged and reported to Crashlytics, not rethrown.
	 */
	public void createNewFbUser(String accessToken, Date expiratoinDate){
		Log.i("uploading", "creating fb user");
		try {
			// Expiry is sent as year-month-day hour:minute:second on a 24-hour clock, in the
			// device's default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String datestr = dateFormat.format(expiratoinDate);

			TalnorioHttpClient httpclient = new TalnorioHttpClient();
			HttpPost httppost = new HttpPost("https://ws.photoapp.example/fb_users/create_new_fb_user_for_android");

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uuid", UserManager.getInstance().getUserId()));
			nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
			nameValuePairs.add(new BasicNameValuePair("expiration_date", datestr));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			httpclient.executeWithRetries(httppost);
			Log.i("uploading", "creating fb user done");

		} catch (UnsupportedEncodingException e) {
			Log.e("session creation error", e.getMessage(), e);
			Crashlytics.logException(e);
		} catch (ClientProtocolException e) {
			Log.e("session creation error", e.getMessage(), e);
			Crashlytics.logException(e);
		} catch (IOException e) {
			Log.e("session creation error", e.getMessage(), e);
			Crashlytics.logException(e);
		}
	}

	/**
	 * Callbacks fired by PermissionsRequestCallback: completion once both permission sets are
	 * held, or a cancel for the read or the publish stage.
	 */
	public static interface FacebookLoginResultListener {
		void onFacebookLoginComplete();

		void onReadPermissionsCancel();

		void onPublishPermissionsCancel();
	}

	/**
	 * Calls three inherited setup steps in a fixed order; onDetach calls only the matching detach
	 * step.
	 */
	public void onAttach(Context context) {
		initializeActiveSessionWithCachedToken(context);
		finishInit(context);
		onAttachedToWindow();
	}

	public void onDetach() {
		onDetachedFromWindow();
	}

}
