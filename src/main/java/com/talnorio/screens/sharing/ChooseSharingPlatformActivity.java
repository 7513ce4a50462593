/*
 * Runs the first step of the sharing flow. It logs how the screen was opened and marks position 1
 * on the flow bar. When the list fragment reports the chosen platform, it logs that choice and
 * starts the matching sharing activity with the inherited moment's id. Facebook is the one
 * platform that may first need a login: read permissions are asked for first, then publish
 * permissions, and each result comes back through onActivityResult into the callback manager and
 * the callback registered in onCreate. Apps outside the fixed platforms all go to one generic
 * sharing activity, which receives the chosen ResolveInfo and a label.
 */
package com.talnorio.screens.sharing;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.tracking.Screens;
import com.talnorio.tracking.events.NotificationEvent;
import com.talnorio.util.FacebookUtils;
import com.talnorio.util.MomentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The sharing flow's first screen
 * 
 * 
 */
public class ChooseSharingPlatformActivity extends MomentActivity implements ChooseSharingPlatformFragment.ChooseSharingPlatformFragmentListner{
	/**
	 * Intent extra naming where the screen was opened from; the value is sent as an analytics
	 * property, and the value "notification" also records a notification tap.
	 */
	public static final String SOURCE_KEY = "sharing_source";	

	/**
	 * Created in onCreate and given every activity result, so the Facebook login callback fires
	 * when the login screen returns.
	 */
	private CallbackManager mCallbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharing_choose_platform);
		
		HashMap<String, String> events = new HashMap<String, String>();
		// With no extras or no source key, the event below is sent with an empty property map.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SOURCE_KEY)) {
			String source = getIntent().getExtras().getString(SOURCE_KEY);
			if ("notification".equals(source)) {
				mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.TAPPED, NotificationEvent.Notifications.MOMENT_CREATED));
				AnalyticsUtils.trackEventWithKISS("opened moment notification");
				AnalyticsUtils.trackEventWithKISS("chose to share moment notification");
			}
			events.put("sharing source", source);
		}
		AnalyticsUtils.trackEventWithKISS("clicked share a moment button", events, true);
		
		SharingFlowBarFragment fl = (SharingFlowBarFragment)getSupportFragmentManager().findFragmentById(R.id.sharing_flow_bar);
		fl.setCurrentPosition(1);
		
		mCallbackManager = CallbackManager.Factory.create();
		// Registered before any login can start, so both the read-permission login from
		// shareFacebook and the publish-permission login requested below report here.
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// check read permissions again
						if (!FacebookUtils.isReadPermissionAllowed()) {
							Toast.makeText(ChooseSharingPlatformActivity.this,
									R.string.facebook_permissions_not_granted, Toast.LENGTH_SHORT).show();
							return;
						}
						AccessToken token = AccessToken.getCurrentAccessToken();							

						// If publish_actions is missing and was not just refused, a second login
						// asks for it; that login's result re-enters onSuccess, which then finds
						// the permission and opens the share screen. A fresh refusal ends the flow
						// with a toast instead of asking again.
						if (!token.getPermissions().contains("publish_actions")) {
							if (loginResult.getRecentlyDeniedPermissions().contains("publish_actions")) {
								Toast.makeText(ChooseSharingPlatformActivity.this,
										R.string.facebook_permissions_not_granted, Toast.LENGTH_SHORT).show();
								return;
							}
							LoginManager.getInstance().logInWithPublishPermissions(ChooseSharingPlatformActivity.this, Arrays.asList("publish_actions"));
						} else {
							// continue to the sharing screen
							callShareScreen();
						}

					}

					@Override
					public void onCancel() {
						Toast.makeText(ChooseSharingPlatformActivity.this,
								R.string.facebook_permissions_not_granted, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException exception) {
						Toast.makeText(ChooseSharingPlatformActivity.this,
									R.string.an_error_has_occured, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mAppTracker.trackScreen(Screens.MOMENT_SHARING);
	}

	/**
	 * Logs the choice under the shared event name and a Facebook-specific one, then starts the
	 * read-permission login or, when the login is already valid, goes straight to the share
	 * screen.
	 */
	@Override
	public void shareFacebook() {

		HashMap<String, String> options = new HashMap<String, String>();
		options.put("sharing platform", "facebook");
		AnalyticsUtils.trackEventWithKISS("chose sharing platform", options, true);
		AnalyticsUtils.trackEventWithKISS("facebook chose sharing platform", options, true);

		// Read permissions are required for sharing
		if (!FacebookUtils.isFacebookLoginValid()) {
			LoginManager.getInstance().logInWithReadPermissions(this,
					FacebookUtils.FACEBOOK_READ_PERMISSIONS);
		} else {
			callShareScreen();
		}
	}

	/**
	 * Reached only once login and permissions are in place; the moment id uses the same
	 * MOMENT_SELECTED key as every sharing screen started here.
	 */
	private void callShareScreen() {
		Intent intent = new Intent(ChooseSharingPlatformActivity.this, FacebookSharingActivity.class);
		intent.putExtra("MOMENT_SELECTED", moment.getId());
		startActivity(intent);		
	}

	/**
	 * Email, SMS and WhatsApp need no login step: each logs the choice and opens its own sharing
	 * activity with the moment id.
	 */
	@Override
	public void shareEmail() {

		HashMap<String, String> options = new HashMap<String, String>();
		options.put("sharing platform", "email");
		AnalyticsUtils.trackEventWithKISS("chose sharing platform", options, true);
		AnalyticsUtils.trackEventWithKISS("email chose sharing platform", options, true);

		Intent intent = new Intent(ChooseSharingPlatformActivity.this, EmailSharingActivity.class);
		intent.putExtra("MOMENT_SELECTED", moment.getId());
		startActivity(intent);
	}

	@Override
	public void shareSms() {

		HashMap<String, String> options = new HashMap<String, String>();
		options.put("sharing platform", "sms");
		AnalyticsUtils.trackEventWithKISS("chose sharing platform", options, true);
		AnalyticsUtils.trackEventWithKISS("sms chose sharing platform", options, true);

		Intent intent = new Intent(ChooseSharingPlatformActivity.this, SmsSharingActivity.class);
		intent.putExtra("MOMENT_SELECTED", moment.getId());
		startActivity(intent);
	}

	@Override
	public void shareWhatsapp() {
		HashMap<String, String> options = new HashMap<String, String>();
		options.put("sharing platform", "whatsapp");
		AnalyticsUtils.trackEventWithKISS("chose sharing platform", options, true);
		AnalyticsUtils.trackEventWithKISS("whatsapp chose sharing platform", options, true);

		Intent intent = new Intent(ChooseSharingPlatformActivity.this, WhatsappSharingActivity.class);
		intent.putExtra("MOMENT_SELECTED", moment.getId());
		startActivity(intent);
	}

	/**
	 * The app-specific entry points differ only in the platform label sent to analytics and to the
	 * generic sharing screen.
	 */
	@Override
	public void shareWechat(ResolveInfo resolveInfo) {
		shareOther(resolveInfo, "wechat");
	}

	@Override
	public void shareKakao(ResolveInfo resolveInfo) {
		shareOther(resolveInfo, "kakao");		
	}

	@Override
	public void shareOdnoklassniki(ResolveInfo resolveInfo) {
		shareOther(resolveInfo, "odnoklassniki");
	}

	@Override
	public void shareQQ(ResolveInfo resolveInfo) {
		shareOther(resolveInfo, "QQ");		
	}
	
	@Override
	public void shareLine(ResolveInfo resolveInfo) {
		shareOther(resolveInfo, "line");			
	}
	
	@Override
	public void shareOther(ResolveInfo resolveInfo) {
		// Uses the app's visible label, so picking an app labelled Notes records the platform as
		// "other (Notes)".
		shareOther(resolveInfo, "other (" + resolveInfo.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString() + ")");		
	}

	@Override
	public List<ResolveInfo> getOtherAppsList() {
		// Lists every activity accepting an ACTION_SEND text/plain intent, sorted by application
		// label with String.compareTo, which is case-sensitive: "Zoom" sorts before "mail" because
		// uppercase letters compare lower.
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		final List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
		
		Collections.sort(activityList, new Comparator<ResolveInfo>() {
			
			@Override
			public int compare(ResolveInfo lhs, ResolveInfo rhs) {
				String left = lhs.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
				String right = rhs.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
				
				return left.compareTo(right);
			}
		});
		
		return activityList;
	}
	
	/**
	 * Shared by every app outside the fixed platforms; the ResolveInfo is passed as a Parcelable
	 * extra together with the label.
	 */
	protected void shareOther(ResolveInfo resolveInfo, String type) {
		HashMap<String, String> options = new HashMap<String, String>();
		options.put("sharing platform", type);
		AnalyticsUtils.trackEventWithKISS("chose sharing platform", options, true);
		AnalyticsUtils.trackEventWithKISS("other chose sharing platform", options, true);

		Intent intent = new Intent(ChooseSharingPlatformActivity.this, GeneralSharingActivity.class);
		intent.putExtra("MOMENT_SELECTED", moment.getId());
		intent.putExtra("SHARING_PLATFORM", resolveInfo);
		intent.putExtra("SHARING_PLATFORM_LABEL", type);
		startActivity(intent);				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here is what delivers Facebook login results to the callback registered in
		// onCreate; without it the login would return with no effect.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
