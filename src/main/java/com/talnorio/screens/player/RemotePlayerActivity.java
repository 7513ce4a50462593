/*
 * Plays a remote talnorio group in the player fragment and offers save-to-timeline, reshare and
 * unshare actions, depending on whether the current account created the group, is tagged in it,
 * and which tokens the group carries. onCreate reads the downloader's current group into the
 * inherited talnorio field, and each option check later casts that field to RemoteTalnorioGroup.
 * The save and unshare actions each post a multipart request on a new background thread. Leaving
 * the screen sends a logged-in user to SelectionActivity and anyone else through RegisterActivity,
 * whose result is handled in onActivityResult. When the activity finishes for good, the player
 * cache is evicted and the downloader's current group is cleared.
 */
package com.talnorio.screens.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;
import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.events.TalnorioUnshared;
import com.talnorio.talnorio.R;
import com.talnorio.fragments.MessageDialog;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.managers.AppSessionInfoManager;
import com.talnorio.managers.UserManager;
import com.talnorio.screens.register.RegisterActivity;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.screens.sharing.pojos.TalnorioFriend;
import com.talnorio.screens.sharing.remote.RemoteSharingActivity;
import com.talnorio.util.TalnorioHttpClient;
import com.talnorio.util.RemoteTalnorioDownloader;
import com.talnorio.utilities.AnalyticsUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class RemotePlayerActivity extends AbstractPlayerActivity {

	/**
	 * Request code for both RegisterActivity launches: the logged-out save path and the logged-out
	 * back path. onActivityResult treats a RESULT_OK return with this code as a completed signup
	 * and then saves the talnorio.
	 */
	private static final int REGISTER_ACTIVITY_CODE = 2000;

	protected static final String TAG = "talnorio_remote_player";

	public static final String TALNORIO_TOKEN = "talnorio_token";

	/**
	 * Boolean intent extra; when true, the save menu item is hidden before any other save check
	 * runs.
	 */
	public static final String DISABLE_SAVE = "disable_save";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_player);

		// The group comes from the downloader singleton, not from the intent. If no group is
		// current, the activity finishes at once and the player fragment is never set up.
		talnorio = RemoteTalnorioDownloader.getInstance().getCurrentGroup();
		if (talnorio == null) {
			finish();
		} else {
			// The fragment gets the application-wide player cache and the group. onDestroy evicts
			// this same cache once the activity is finishing.
			playerCahce = TalnorioApplication.getPlayerCache();

			playerFrag = (TalnorioPlayerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.player_fragment);

			playerFrag.setPlayerCahce(playerCahce);
			playerFrag.setTalnorio(talnorio);

			AnalyticsUtils.trackEventWithGA("remote_talnorio_viewed");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem;

		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getSupportMenuInflater().inflate(R.menu.activity_remote_player, menu);

		// Each of the three items is hidden when its check fails, and its analytics event fires
		// only when the item stays visible. For save, a missing extras bundle counts as not
		// disabled.
		menuItem = menu.findItem(R.id.save_menu_item);
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean(DISABLE_SAVE, false)) {
			menuItem.setVisible(false);
		} else if (!shouldAllowSaveToTimelineOption()) {
			menuItem.setVisible(false);
		} else {
			AnalyticsUtils.trackEventWithGA("add_to_timeline_show");
		}

		menuItem = menu.findItem(R.id.share_menu_item);
		if (!shouldAllowReshareOption()) {
			menuItem.setVisible(false);
		} else {
			AnalyticsUtils.trackEventWithGA("reshare_show");
		}

		menuItem = menu.findItem(R.id.unshare_menu_item);
		if (!shouldAllowUnshareOption()) {
			menuItem.setVisible(false);
		} else {
			AnalyticsUtils.trackEventWithGA("unshare_show");
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Example: with a sharing token set and the creator's account id equal to the logged-in
	 * account id, the result is true. A null sharing token or a null creator gives false.
	 */
	private boolean shouldAllowReshareOption() {
		RemoteTalnorioGroup remoteTalnorio = (RemoteTalnorioGroup) talnorio;
		return remoteTalnorio.getSharingToken() != null &&
				remoteTalnorio.getCreator() != null && // User is in creator role
				remoteTalnorio
						.getCreator()
						.getAccountId()
						.equals(TalnorioAccountHelper.getInstance()
								.getUserAccountId());
	}

	private boolean shouldAllowUnshareOption() {
		RemoteTalnorioGroup remoteTalnorio = (RemoteTalnorioGroup) talnorio;
		// Unsharing keys on the talnorio token rather than the sharing token, and the token is also
		// what the unshare request sends.
		return remoteTalnorio.getToken() != null && // talnorio should be shared
				remoteTalnorio.getCreator() != null && // User is in creator role
				remoteTalnorio
						.getCreator()
						.getAccountId()
						.equals(TalnorioAccountHelper.getInstance()
								.getUserAccountId());
	}

	private boolean shouldAllowSaveToTimelineOption() {
		RemoteTalnorioGroup remoteTalnorio = (RemoteTalnorioGroup) talnorio;
		// The initial true is always overwritten by the expression below.
		boolean result = true;

		// Saving is offered only for a talnorio with a sharing token that the current user did not
		// create; an unknown creator counts as not the user.
		result = remoteTalnorio.getSharingToken() != null &&
				(remoteTalnorio.getCreator() == null ||
				// User is not in creator role
						!remoteTalnorio
								.getCreator()
								.getAccountId()
								.equals(TalnorioAccountHelper.getInstance()
										.getUserAccountId()));

		// A tagged user already has the talnorio in the timeline
		if (result && remoteTalnorio.getTaggedUsers() != null) {
			// Stops at the first tagged friend whose account id matches the logged-in account.
			for (TalnorioFriend taggedUser : remoteTalnorio.getTaggedUsers()) {
				if (taggedUser.getAccountId().equals(
						TalnorioAccountHelper.getInstance().getUserAccountId())) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;

		// Handle item selection
		switch (item.getItemId()) {
		// Home behaves like back. The first press unfocuses a focused player; otherwise the user
		// leaves for the feed.
		case android.R.id.home:
			if (playerFrag.isFocused()) {
				playerFrag.unfocus();
			} else {
				backToFeed();
			}
			retVal = true;
			break;
		// Nothing is saved until the user confirms. Logged-in users save immediately. Logged-out
		// users are sent to RegisterActivity, and the save happens in onActivityResult after a
		// successful signup.
		case R.id.save_menu_item:
			MessageDialog messageDialog = new MessageDialog();
			messageDialog.setTitle(getResources().getString(
					R.string.confirm_save_to_timeline_dialog_title));
			messageDialog.setMsg(getResources().getString(
					R.string.confirm_save_to_timeline_dialog_alert));

			messageDialog
					.setPositiveListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (TalnorioAccountHelper.getInstance().isLoggedIn()) {
								// The save runs on its own thread and is not awaited. Navigation
								// to SelectionActivity and finish() follow straight away, so the
								// user is not told whether the request succeeded.
								saveTalnorioToTimeline();
								Intent intent = new Intent(
										RemotePlayerActivity.this,
										SelectionActivity.class);
								// SINGLE_TOP together with CLEAR_TOP reuses an existing
								// SelectionActivity in the task and drops the activities above it.
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("talnorio_added_to_timeline", true);
								startActivity(intent);
								finish();
								AnalyticsUtils.trackEventWithGA(
										"add_to_timeline", "logged_in");
							} else {
								Intent registerIntent = new Intent(
										RemotePlayerActivity.this,
										RegisterActivity.class);

								registerIntent
										.putExtra(
												"signup_title",
												getResources()
														.getString(
																R.string.signup_from_shared_talnorio_title));
								registerIntent.putExtra("signup_text",
										getResources().getString(
												R.string.signup_from_shared_talnorio_text));
								registerIntent.putExtra("register_source",
										"save_to_timeline");

								startActivityForResult(registerIntent,
										REGISTER_ACTIVITY_CODE);
								AnalyticsUtils.trackEventWithGA(
										"add_to_timeline", "logged_out");
							}
						}
					});

			messageDialog
					.setNegetiveListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AnalyticsUtils.trackEventWithGA("add_to_timeline",
									"cancel");
						}
					});

			messageDialog.show(getSupportFragmentManager(),
					"facebook_sharing_dialog");
			retVal = true;
			break;
		case R.id.unshare_menu_item: {
			unshareTalnorio();
			retVal = true;
			break;
		}
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	/**
	 * Sends the user id and the group's sharing token as string parts on a fresh thread. Failures
	 * of the request are only logged and reported to Crashlytics; callers get no result back.
	 */
	private void saveTalnorioToTimeline() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Log.i(TAG, "add talnorio " + talnorio.getToken()
						+ " to user timeline");
				TalnorioHttpClient httpclient = new TalnorioHttpClient();
				HttpPost httppost = new HttpPost(
						"https://ws.service.example/account/add_to_timeline");

				MultipartEntity reqEntity = new MultipartEntity();

				try {
					reqEntity.addPart("uuid", new StringBody(UserManager
							.getInstance().getUserId()));

					reqEntity
							.addPart("sharing_token", new StringBody(
									((RemoteTalnorioGroup) talnorio)
											.getSharingToken()));
				} catch (UnsupportedEncodingException e) {
				}

				httppost.setEntity(reqEntity);

				try {
					// Retrying is left to TalnorioHttpClient; any exception that escapes ends the
					// thread after it is logged.
					httpclient.executeWithRetries(httppost);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					Crashlytics.logException(e);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		if (playerFrag.isFocused()) {
			playerFrag.unfocus();
		} else {
			backToFeed();
		}
	}

	/**
	 * A logged-in user returns to SelectionActivity and this activity finishes. Otherwise
	 * RegisterActivity opens full screen for a result and this activity stays alive, so
	 * onActivityResult can route the user afterwards.
	 */
	private void backToFeed() {
		if (TalnorioAccountHelper.getInstance().isLoggedIn()) {
			Intent intent = new Intent(this, SelectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			Intent registerIntent = new Intent(this, RegisterActivity.class);

			registerIntent.putExtra("signup_title",
					getResources()
							.getString(R.string.signup_from_shared_talnorio_title));
			registerIntent.putExtra("signup_text", getResources().getString(
					R.string.signup_from_shared_talnorio_text));
			registerIntent.putExtra("register_source", "back_from_remote");
			registerIntent.putExtra("fullscreen_mode", true);

			startActivityForResult(registerIntent,
					REGISTER_ACTIVITY_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent is built before the checks so that the success branch can add the
		// added-to-timeline extra to it.
		Intent intent = new Intent(getApplicationContext(),
				SelectionActivity.class);
		if (requestCode == REGISTER_ACTIVITY_CODE
				&& resultCode == Activity.RESULT_OK) {
			saveTalnorioToTimeline();
			intent.putExtra("talnorio_added_to_timeline", true);
		}
		// Every request code except 1000 ends in SelectionActivity with CLEAR_TOP, whatever the
		// result; only a successful REGISTER_ACTIVITY_CODE return also saves the talnorio and sets
		// the added-to-timeline extra.
		if (requestCode != 1000) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing separates a real exit from a configuration change. Only a real exit evicts
		// the cache and clears the downloader's group, so a recreated activity still finds the
		// group in onCreate.
		if (isFinishing()) {
			if (playerCahce != null) {
				playerCahce.evictAll();
			}
			RemoteTalnorioDownloader.getInstance().clearCurrentGroup();
		}
	}

	@Override
	public void onSharing() {
		Log.d(TAG, "On sharing");
		// This applies the same creator and sharing-token check as the menu, so the callback does
		// nothing for a group the user cannot reshare.
		if (shouldAllowReshareOption()) {
			openSharingFragment();
		}
	}

	private void openSharingFragment() {
		Intent intent = new Intent(this, RemoteSharingActivity.class);
		// The reshare screen gets the group itself and opens with editing disabled.
		intent.putExtra("talnorio_selected", talnorio);
		intent.putExtra("sharing_source", "remote_player");
		intent.putExtra("is_editing_disabled", true);
		startActivity(intent);
	}

	@Override
	public void onEditing() {

	}

	/**
	 * Asks for confirmation first. Only the positive button records the unshare, shows a progress
	 * dialog and starts the request thread.
	 */
	private void unshareTalnorio() {
		MessageDialog messageDialog = new MessageDialog();

		messageDialog.setMsg(getResources().getText(R.string.unshare_popup_text));

		messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				AnalyticsUtils.trackEventWithGA("confirm_unshare_alert");
				// The session-level unshare is recorded before the request is sent, so it is
				// counted even when the request later fails.
				AppSessionInfoManager.getInstance().talnorioUnshared();
				
				// Prepare progress dialog
				final ProgressDialog progressDialog = ProgressDialog
						.show(RemotePlayerActivity.this,
								"",
								getString(R.string.please_wait_popup_text),
								true);

				new Thread(new Runnable() {

					@Override
					public void run() {
						Log.i("talnorio_unshare",
								"starting to unshare talnorio: " + talnorio.getToken());
						TalnorioHttpClient httpclient = new TalnorioHttpClient();
						HttpPost httppost = new HttpPost(
								"https://ws.service.example/canvases/remove_shared_for_android");

						try {
							MultipartEntity reqEntity = new MultipartEntity();

							// The talnorio token is the identifier this request sends.
							reqEntity.addPart("token", new StringBody(
									talnorio.getToken()));

							httppost.setEntity(reqEntity);

							httpclient.executeWithRetries(httppost);
							
							progressDialog.dismiss();

							Log.i("talnorio_unshare", "unshare done");

							// The event post and the follow-up dialog need the UI thread.
							// Subscribers to the default EventBus receive the group in a
							// TalnorioUnshared event, then a confirmation dialog appears whose OK
							// button calls backToFeed.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									EventBus.getDefault().post(new TalnorioUnshared(talnorio));
									
									MessageDialog messageDialog = new MessageDialog();
									messageDialog.setMsg(getResources().getText(R.string.unshare_done_text));
									messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											backToFeed();
										}
									});
									messageDialog.show(
											getSupportFragmentManager(), "unshare_done_dialog");
								}
							});
						} catch (UnknownHostException e) {
							Log.e("talnorio_unshare", e.getMessage(), e);
							httppost.abort();
						} catch (Exception e) {
							Log.e("talnorio_unshare", e.getMessage(), e);
							Crashlytics.logException(e);
							httppost.abort();
						} finally {							
							progressDialog.dismiss();
						}
					}
				}).start();

				// Tracked on the UI thread right after the worker starts, before the request has
				// finished.
				AnalyticsUtils.trackEventWithGA("unshare", "yes");
			}
		});

		messageDialog.setNegetiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsUtils.trackEventWithGA("unshare", "no");
			}
		});

		messageDialog.show(getSupportFragmentManager(), "unshare_dialog");
	}

}
