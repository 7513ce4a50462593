/*
 * Home screen that hosts a folder-list fragment and sends its taps to the selection, cloud,
 * settings and purchase screens. onCreate attaches or reuses the fragment, registers this activity
 * on the default EventBus until onDestroy, then runs a first-launch, promo or ad-consent branch
 * that is chosen from stored preferences and premium state. The options menu's item visibility
 * follows cloud login, premium state and build type, and refreshMenu later redraws the smart mode
 * icon and the pro button. Most bus events end in a reload of the fragment's folder list, and
 * handlers that touch the menu or cloud state post their work to the UI thread.
 */
package com.talnorio.screens.folders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.application.ProjectApp;
import com.talnorio.dialogs.AdConsentDialogueActivity;
import com.talnorio.events.BackupServiceFinished;
import com.talnorio.events.BackupServiceStarted;
import com.talnorio.events.BackupServiceStopped;
import com.talnorio.events.FolderIdChangedEvent;
import com.talnorio.events.FoldersChanged;
import com.talnorio.events.HintShownEvent;
import com.talnorio.events.MediaItemsChangedEvent;
import com.talnorio.events.PicasaForbiddenErrorEvent;
import com.talnorio.events.PremiumStateRefreshedEvent;
import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.ScreenSaverDisplayManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.events.GalleryBuilderFinishedFirstTimeEvent;
import com.talnorio.myrollshared.events.IABOnPurchaseEvent;
import com.talnorio.myrollshared.events.PicasaLoginEvent;
import com.talnorio.myrollshared.events.PicasaLogoutEvent;
import com.talnorio.myrollshared.fragments.FoldersCustomizeFragment;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap;
import com.talnorio.myrollshared.imageloading.ImageLoaderAsyncTask;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.screens.cloud.PicasaFolderSelectionActivity;
import com.talnorio.screens.folders.model.AllPhotos;
import com.talnorio.screens.hints.SwitchModeDialog;
import com.talnorio.screens.intro.PromoActivity;
import com.talnorio.screens.register.CloudSignInActivity;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.screens.settings.DebugSettingsActivity;
import com.talnorio.screens.settings.DirectoryChooserFragment;
import com.talnorio.screens.settings.SettingsActivity;
import com.talnorio.services.ScreenSaverNotificationService;
import com.talnorio.tracking.Screens;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.util.MyRollUtils;
import com.talnorio.views.SortDialog;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FolderSelectionActivity extends ProjectActivity
		implements FoldersCustomizeFragment.FoldersCustomizeFragmentListener, FolderSelectionFragment.FolderSelectionFragmentListener,
				DirectoryChooserFragment.OnFragmentInteractionListener, SortDialog.SortDialogResult
{

	/**
	 * Request code passed when PromoActivity is launched for a first-time free user.
	 */
	private static final int INTRO_RESULT = 3000;
	/**
	 * Matched with equals against Build.MANUFACTURER, so only an exact, case-sensitive match hides
	 * the menu.
	 */
	private static final String SAMSUMG = "Samsung";

	/**
	 * Extra key. When it is present in the launching intent, onCreate counts a notification open,
	 * tracks the extra's string value and then removes the extra.
	 */
	public static final String OPENED_FROM_NOTIFICATION = "notification";

	/**
	 * Makes this screen the root of a new task and clears the task's existing activities; extras
	 * are copied only when non-null, so a caller can pass OPENED_FROM_NOTIFICATION through here.
	 */
	public static void callAndCleanBackStack(@NonNull Context context, @Nullable Bundle extras)
	{
		Intent intent = new Intent(context, FolderSelectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.empty_layout);
		startService(new Intent(this, ScreenSaverNotificationService.class));
		ScreenSaverDisplayManager.getInstance().setInstallDate();
		ScreenSaverDisplayManager.getInstance().startScreenSaverService();

		// After recreation the fragment manager restores the fragment under this tag, so looking
		// it up first keeps one instance instead of replacing the restored one with a fresh
		// fragment.
		FragmentManager fragmentManager = getSupportFragmentManager();
		albumFragment = (FolderSelectionFragment) fragmentManager.findFragmentByTag("folders_fragment");
		if (albumFragment == null)
		{
			albumFragment = FolderSelectionFragment.newInstance(1, true, true, true, true);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, albumFragment, "folders_fragment");
			transaction.commit();
		}

		// Registered only after albumFragment is assigned, because most handlers call it directly;
		// the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);

		// open the all-folders selection once per process when enabled
		if (!ProjectApp.isOpenedAllFolders() && PreferencesManager.openAllFolderOnStart())
		{
			openAllFolders();
			ProjectApp.setOpenedAllFolders(true);
		}

		// The branches are exclusive: the first two need the first session unhandled and split on
		// premium, while the third needs it handled. For example, a premium user with a handled
		// first session reaches only the third test and fails it on premium.
		if (isNewFreeUser())
		{
			PreferencesManager.setAppFirstInstallVersionCode();
			startActivityForResult(new Intent(getApplicationContext(), PromoActivity.class), INTRO_RESULT);
			// Marking what's-new as shown before onStart runs keeps openWhatsNewDialogIfNeeded
			// from opening that dialog over the promo.
			PreferencesManager.setWhatsNewPoped();
		}
		else if (isNewProUser())
		{
			// Pro user
			PreferencesManager.setFirstSessionHandled();
			PreferencesManager.setWhatsNewPoped();
			PreferencesManager.setAppFirstInstallVersionCode();
		}
		else if (isNewlyUpdatedOrDowngradedFreeUser())
		{
			// Not Pro, ad consent not granted yet
			mConsentDialogueShown = true;
			// mConsentDialogueShown was set just before, so a later PremiumStateRefreshedEvent on
			// this instance will not launch the consent screen a second time.
			AdConsentDialogueActivity.call(this);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(OPENED_FROM_NOTIFICATION))
		{
			ProjectApp.getAppSessionInfoManager().notificationOpened();
			AnalyticsUtils.trackEventWithKISS("opened " + getIntent().getStringExtra(OPENED_FROM_NOTIFICATION));
			// Removed after tracking, so later reads of getIntent() no longer see the extra.
			getIntent().removeExtra(OPENED_FROM_NOTIFICATION);
		}
		new ImageLoaderAsyncTask(null, ImageCacheBitmap.ThumbnailSize.Normal, null);

		// Runs on every onCreate, recreations included, so the stored counter counts activity
		// creations.
		registerOpenApp();
	}

	/**
	 * Reads the ids of every visible folder with Source = 1 and opens SelectionActivity on them,
	 * minus the ids stored as excluded. The threshold is applied before exclusions: with ids {4,
	 * 7, 9} and excluded {7} it sends {4, 9}, and with a single matching folder it opens nothing.
	 */
	private void openAllFolders()
	{
		DaoSession daoSession = DBManager.getInstance().getDaoSession();

		// A null IsHidden counts as not hidden, so rows that never had the flag set are included.
		String sqlQuery = "SELECT " + FolderDao.Properties.Id.columnName + " FROM FOLDER WHERE (" +
				FolderDao.Properties.IsHidden.columnName + " is null OR " + FolderDao.Properties.IsHidden.columnName +
				" = 0) AND " + FolderDao.Properties.Source.columnName + " = 1";

		// Raw SQL on the folder DAO's database, run synchronously on the calling thread, which in
		// onCreate is the main thread.
		Cursor cursor = daoSession.getFolderDao().getDatabase().rawQuery(sqlQuery, null);

		Set<Long> allIds = new HashSet<>();
		while (cursor.moveToNext())
		{
			// Column 0 is the only selected column, the folder id; the set drops any duplicate
			// ids.
			allIds.add(cursor.getLong(0));
		}
		cursor.close();

		if (allIds.size() > 1)
		{
			Set<Long> excludedIds = PreferencesManager.getExcludeAllFolder();
			Set<Long> includedIds = new HashSet<>();

			for (Long id : allIds)
			{
				if (!excludedIds.contains(id))
				{
					includedIds.add(id);
				}
			}

			Intent intent = new Intent(this, SelectionActivity.class);
			// The cast picks the Serializable overload of putExtra. includedIds is always a
			// HashSet, so the cast cannot fail.
			intent.putExtra("folders", (HashSet<Long>) includedIds);
			intent.putExtra("multiple_folders", true);
			startActivity(intent);
		}
	}

	/**
	 * Premium is read from MyRollIABManager each time, so the answer can change once purchase
	 * state refreshes.
	 */
	private boolean isNewFreeUser()
	{
		return !PreferencesManager.isFirstSessionHandled() &&
				!MyRollIABManager.getInstance(getApplicationContext()).isPremiumEnabled();
	}

	private boolean isNewProUser()
	{
		return !PreferencesManager.isFirstSessionHandled() &&
				MyRollIABManager.getInstance(getApplicationContext()).isPremiumEnabled();
	}

	/**
	 * True only for a user whose first session is already handled, who has not granted ad consent,
	 * is not premium, and has not yet been shown the consent screen by this activity instance.
	 */
	private boolean isNewlyUpdatedOrDowngradedFreeUser()
	{
		return PreferencesManager.isFirstSessionHandled() && !PreferencesManager.isAdConsentGranted() &&
				!MyRollIABManager.getInstance(getApplicationContext()).isPremiumEnabled() && !mConsentDialogueShown;
	}

	private void registerOpenApp()
	{
		// Read then write back plus one; the counter lives in preferences, so it survives process
		// restarts.
		long openCounts = PreferencesManager.getOpenAppCounter();
		PreferencesManager.setOpenAppCounter(openCounts + 1);
	}

	@Override
	protected void onDestroy()
	{
		// Unregistered before super.onDestroy so no bus event reaches this activity or its
		// fragment after destruction.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// onStart runs on each return to the screen, but the stored flag limits the dialog to
		// showing once.
		openWhatsNewDialogIfNeeded();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Stored before the early return so refreshMenu and later code see the menu even when no
		// items are inflated.
		this.menu = menu;
		// Returning false here shows no menu, which leaves addCloud and removeAdsMenuItem null;
		// onResume checks removeAdsMenuItem for null for that reason.
		if (Build.MANUFACTURER.equals(SAMSUMG) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			return false;
		}

		getMenuInflater().inflate(R.menu.activity_folders, menu);
		addCloud = menu.findItem(R.id.settings_add_cloud);
		// Hidden once a Picasa user exists; the login and logout handlers toggle it afterwards.
		if (PicasaSessionManager.getInstance().hasUser())
		{
			addCloud.setVisible(false);

		}
		MenuItem smartMode = menu.findItem(R.id.smart_mode);
		if (!MyRollUtils.shouldSupportSmartMode())
		{
			smartMode.setVisible(false);
		}

		removeAdsMenuItem = menu.findItem(R.id.remove_ads);
		if (MyRollIABManager.getInstance(getBaseContext()).isPremiumEnabled())
		{
			removeAdsMenuItem.setVisible(false);
		}

		MenuItem debugSettings = menu.findItem(R.id.debug_settings_item);
		// Shown only when the build is both debug and snapshot; in any other case the item keeps
		// the visibility it was inflated with.
		if (ProjectApp.isDebugBuild() && ProjectApp.isSnapshotBuild())
		{
			debugSettings.setVisible(true);
		}


		refreshMenu();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mAppTracker.trackScreen(Screens.HOME);
		startService(new Intent(this, ScreenSaverNotificationService.class));
		View smartMode = findViewById(R.id.smart_mode);
		HintsManager.getInstance().showHint(this, HintsManager.HINT_TYPE.SMART_MODE_READY, smartMode);
		// Two one-shot static flags are each reset when handled so they act once. The purchase
		// flag hides the item outright, while choseToRemoveAds is checked only when the first is
		// false and shows the success message only if premium is now enabled.
		if (MyRollIABManager.shouldRemoveAdsBecauseOfPurchase)
		{
			MyRollIABManager.shouldRemoveAdsBecauseOfPurchase = false;
			if (removeAdsMenuItem != null)
			{
				removeAdsMenuItem.setVisible(false);
			}
			// Invalidating makes onCreateOptionsMenu run again, and it re-reads premium state when
			// deciding whether to show the remove-ads item.
			supportInvalidateOptionsMenu();
		}
		else if (MyRollIABManager.choseToRemoveAds)
		{
			MyRollIABManager.choseToRemoveAds = false;
			if (MyRollIABManager.getInstance(this).isPremiumEnabled())
			{
				AnalyticsUtils.trackEventWithKISS("purchased ads free version");
				if (removeAdsMenuItem != null)
				{
					removeAdsMenuItem.setVisible(false);
				}
				supportInvalidateOptionsMenu();
				MessageDialog messageDialog = new MessageDialog();
				messageDialog.setMsg(getResources().getString(R.string.remove_ads_purchase_successful_text));
				messageDialog.setPositiveListener(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						//do nothing
					}
				});
				messageDialog.show(getSupportFragmentManager(), "no_ads_purchased");
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void refreshMenu()
	{
		// Posted to the UI thread because refreshMenu is also called from bus handlers whose
		// thread depends on the poster; on the UI thread it runs at once.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (menu != null)
				{
					menu.findItem(R.id.smart_mode).setIcon(smartModeIcon());

					MenuItem goPro = menu.findItem(R.id.go_pro);
					if (goPro != null)
					{
						// Pro button visibility is recomputed on every refresh, so a purchase
						// event can hide it without rebuilding the menu.
						goPro.setVisible(MyRollUtils.shouldDisplayProButton(FolderSelectionActivity.this));
					}
				}
			}
		});
	}

	/**
	 * The smart mode button's icon, here and on a folder's screen. There are three icon states:
	 * off, on and analysis finished, or on and still analysing.
	 */
	public static int smartModeIcon()
	{
		if (PreferencesManager.isSmartModeOn())
		{
			if (PreferencesManager.isAnalysisFinished())
			{
				return R.drawable.actionbar_smartmode_on;
			}
			else
			{
				return R.drawable.actionbar_smartmode_working;
			}
		}
		else
		{
			return R.drawable.actionbar_smartmode_off;
		}
	}

	/**
	 * The smart mode button's tap, here and on a folder's screen; source names the button in the
	 * SmartModeChangedEvent.
	 */
	public static void switchSmartMode(ProjectActivity activity, final String source)
	{
		// Toggles only once analysis has finished; before that a tap only shows the smart mode
		// hint. Example: mode on and analysis finished gives isTurnedOn false, which is saved, and
		// the dialog receives true, the state before the tap.
		if (PreferencesManager.isAnalysisFinished())
		{
			boolean isTurnedOn = !(PreferencesManager.isSmartModeOn());
			PreferencesManager.setSmartModeOn(isTurnedOn);
			SwitchModeDialog.showDialog(activity, !isTurnedOn);
			// SmartModeChangedEvent is posted a second later, not at once. Its handler in
			// the screen refreshes the menu, reloads the folders and shows a hint.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					EventBus.getDefault().post(new SmartModeChangedEvent(source));
				}
			}, 1000);
		}
		else
		{
			//show hint
			View smartMode = activity.findViewById(R.id.smart_mode);
			// The extra true argument is passed only on this tap path, unlike the automatic
			// SMART_MODE_READY hint calls elsewhere.
			HintsManager.getInstance().showHint(activity, HintsManager.HINT_TYPE.SMART_MODE, smartMode, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case R.id.smart_mode:
				switchSmartMode(this, "folders icon");
				return true;
			case R.id.new_item_menu_item:
			{
				// New folder creation is left entirely to the fragment.
				albumFragment.createNewFolder();
				return true;
			}
			case R.id.sort_menu_item:
			{
				// The chosen order comes back through onOrderBySelected, since this activity
				// implements SortDialogResult.
				SortDialog fragment = new SortDialog();
				fragment.show(getSupportFragmentManager(), "fragment_custom_folders");
				return true;
			}
			case R.id.settings_menu_item:
				Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
				startActivity(intent);
				return true;
			case R.id.settings_add_cloud:
				startActivity(new Intent(this, CloudSignInActivity.class));
				AnalyticsUtils.trackEventWithKISS("chose to add new cloud folder from overflow");
				return true;
			case R.id.remove_ads:
				mAppTracker.trackEvent(
						new ButtonEvent(Categories.PREMIUM,
								ButtonEvent.ButtonActions.TAPPED,
								ButtonEvent.Buttons.REMOVE_ADS_FROM_MENU));
				// Same purchase as the go_pro item; the two differ only in the tracked button and
				// the source string.
				MyRollIABManager.getInstance(this).purchaseNoAdsVersion(this, "menu");
				return true;
			case R.id.go_pro:
				mAppTracker.trackEvent(
						new ButtonEvent(Categories.PREMIUM,
								ButtonEvent.ButtonActions.TAPPED,
								ButtonEvent.Buttons.REMOVE_ADS_FROM_BADGE));
				MyRollIABManager.getInstance(this).purchaseNoAdsVersion(this, "badge");
				return true;
			case R.id.debug_settings_item:
				Intent debugSettingsIntent = new Intent(this, DebugSettingsActivity.class);
				startActivity(debugSettingsIntent);
				return true;
			// Home is consumed with no navigation, so the superclass never handles it.
			case android.R.id.home:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOrderBySelected(SortDialog.OrderBy orderBy)
	{
		// The order is set before the reload so that updateFolders runs with the newly chosen
		// order.
		albumFragment.setOrderBy(orderBy);
		albumFragment.updateFolders();

	}

	protected void openWhatsNewDialogIfNeeded()
	{
		// Check and set happen together, so the dialog appears at most once for as long as the
		// stored flag stays set.
		if (!PreferencesManager.isWhatsNewPoped())
		{
			showWhatsNewAlertDialog();
			PreferencesManager.setWhatsNewPoped();
		}
	}

	protected void showWhatsNewAlertDialog()
	{
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(
				R.string.whats_new_dialog_title_text).positiveText(getResources().getString(R.string.done_menu_item_label));


		builder.customView(R.layout.whats_new_fragment_dialog, true);
		final MaterialDialog materialDialog = builder.build();

		View.OnClickListener dismissListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				materialDialog.dismiss();
			}
		};

		View view = materialDialog.getCustomView();
		// Tapping this view inside the custom layout also dismisses the dialog, along with the
		// positive button.
		view.findViewById(R.id.whats_new_1).setOnClickListener(dismissListener);

		materialDialog.show();
	}


	@Override
	public void chooseAlbum(Folder folder)
	{
		// All Photos opens every folder id it holds with multiple selection on, while any other
		// folder sends a one-element set; both use the same extra keys as openAllFolders.
		HashSet<Long> folders;
		boolean selectMultiple;
		if (folder instanceof AllPhotos)
		{
			AllPhotos allPhotos = (AllPhotos) folder;
			folders = new HashSet<>(allPhotos.getIds());
			selectMultiple = true;
		}
		else
		{
			folders = new HashSet<>();
			folders.add(folder.getId());
			selectMultiple = false;
		}

		Intent intent = new Intent(this, SelectionActivity.class);
		intent.putExtra("folders", folders);
		intent.putExtra("multiple_folders", selectMultiple);
		startActivity(intent);
		// Called right after startActivity so the custom slide animation replaces the default
		// transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.minimize);
	}

	private void sendSelectedFolderEvent(final String folderName)
	{
		// folderName is final so the Runnable can capture it; the tracking is handed to
		// TalnorioApplication.runAction instead of running inline.
		TalnorioApplication.runAction(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap < String, String> eventProps = new HashMap<>();
				eventProps.put("selected folder name", folderName);
				AnalyticsUtils.trackEventWithKISS("selected folder", eventProps, true);
			}
		});
	}


	@Override
	public void addCloud()
	{
		Intent intent = new Intent(this, CloudSignInActivity.class);
		startActivity(intent);
	}

	@Override
	public void choosePicasaAlbum()
	{
		sendSelectedFolderEvent("Google Photos");
		Intent folderSelection = new Intent(this, PicasaFolderSelectionActivity.class);
		startActivity(folderSelection);
	}

	@Override
	public void refreshAllFolder(Set<Long> list)
	{
		// The passed set is ignored; the fragment reloads every folder.
		albumFragment.updateFolders();
	}

	@Override
	public void customizeFolders(String source)
	{
		FragmentManager fm = getSupportFragmentManager();
		AllFolderCustomizeFragment fragment = new AllFolderCustomizeFragment();
		fragment.setSource(1);
		fragment.show(fm, "fragment_custom_folders");

		HashMap<String, String> eventProps = new HashMap<String, String>();
		eventProps.put("adding folders source", source);
		AnalyticsUtils.trackEventWithKISS("chose to add or remove folders", eventProps, true);

	}

	/**
	 * greenrobot onEvent handlers run on the posting thread; these call the fragment directly,
	 * unlike the cloud and backup handlers below, which post to the UI thread first.
	 */
	public void onEvent(MediaItemsChangedEvent event)
	{
		albumFragment.updateFolders();
	}

	public void onEvent(FoldersChanged event)
	{
		albumFragment.updateFolders();
	}

	public void openChooser()
	{
		// Kept in a field because onSelectDirectory and onCancelChooser dismiss this same
		// instance.
		dialog = DirectoryChooserFragment.newInstance(null);
		dialog.show(getSupportFragmentManager(), "");
	}

	public void onEvent(FolderIdChangedEvent event)
	{
		albumFragment.updateFolders();
	}

	public void onEvent(final PicasaLoginEvent event)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				albumFragment.setFolders();
				// Mirrors the check in onCreateOptionsMenu: after login the add-cloud item is
				// hidden, and logout shows it again.
				addCloud.setVisible(false);
			}
		});

	}

	public void onEvent(final PicasaLogoutEvent event)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				albumFragment.setFolders();
				addCloud.setVisible(true);
			}
		});

	}

	public void onEvent(final BackupServiceFinished event)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Backup start, stop and finish use setFolders, not updateFolders, the same call
				// used on login and logout.
				albumFragment.setFolders();
			}
		});
	}

	public void onEvent(final PicasaForbiddenErrorEvent event)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(FolderSelectionActivity.this, getString(R.string.picasa_login_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void onEvent(final BackupServiceStarted event)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				albumFragment.setFolders();
			}
		});
	}

	public void onEvent(final BackupServiceStopped event)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				albumFragment.setFolders();
			}
		});
	}

	public void onEvent(HintShownEvent event)
	{

	}

	public void onEvent(SmartModeChangedEvent event)
	{
		refreshMenu();
		albumFragment.updateFolders();
		View smartMode = findViewById(R.id.smart_mode);
		HintsManager.getInstance().showHint(this, HintsManager.HINT_TYPE.SMART_MODE_READY, smartMode);
	}

	public void onEvent(GalleryBuilderFinishedFirstTimeEvent event)
	{
		albumFragment.updateFolders();
	}

	public void onEvent(IABOnPurchaseEvent event)
	{
		DebugLog.d("FolderSelectionActivity.onEvent() - " + event.getClass().getSimpleName());
		refreshMenu();
	}

	public void onEvent(@NonNull PremiumStateRefreshedEvent event)
	{
		// Premium state may have changed, so the consent check runs again; the instance flag stops
		// a second launch.
		if (isNewlyUpdatedOrDowngradedFreeUser())
		{
			mConsentDialogueShown = true;
			AdConsentDialogueActivity.call(this);
		}
	}

	@Override
	public void onSelectDirectory(final String directory)
	{
		ArrayList<String> paths = new ArrayList<>();
		DebugLog.d("FolderSelectionActivity.onSelectDirectory() - scanning: " + directory);
		File file = new File(directory);
		// listFiles returns only direct children and returns null when the path is not a readable
		// directory; in that case an empty array is scanned.
		File[] files = file.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				paths.add(files[i].getAbsolutePath());
			}
		}

		// The scan runs asynchronously, so the toast appears at once and each path is logged only
		// when its own scan completes.
		MediaScannerConnection.scanFile(this, paths.toArray(new String[paths.size()]),
				null, new MediaScannerConnection.OnScanCompletedListener()
				{
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
						DebugLog.d("FolderSelectionActivity.onSelectDirectory() - SCAN COMPLETED: " + path);
					}
				});
		Toast.makeText(this, "Rescanning, it might take couple of minutes", Toast.LENGTH_LONG).show();
		// Closes the chooser that openChooser stored in the dialog field.
		dialog.dismiss();
	}

	@Override
	public void onCancelChooser()
	{
		dialog.dismiss();
	}

	public interface IToolbarHolder
	{
		Toolbar getToolbar();
	}

	private Menu menu;
	private FolderSelectionFragment albumFragment;
	private DirectoryChooserFragment dialog;
	private MenuItem addCloud;
	private MenuItem removeAdsMenuItem;
	/**
	 * Per instance and not saved to state, so a recreated activity starts at false and may show
	 * the consent screen again.
	 */
	private boolean mConsentDialogueShown;

	@Override
	public void chooseBestFolder()
	{
		sendSelectedFolderEvent("Best Photos");
		Intent intent = new Intent(this, SelectionActivity.class);
		// Sends best_photos instead of a folder id set, so SelectionActivity gets no folders extra
		// from this path.
		intent.putExtra("best_photos", true);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.minimize);
	}

    @Override
    public void onCameraClick() {
        mAppTracker.trackEvent(
                new ButtonEvent(Categories.MAIN,
                        ButtonEvent.ButtonActions.TAPPED,
                        ButtonEvent.Buttons.CAMERA));
        // Opens the camera in still-image mode with plain startActivity, so nothing is returned to
        // this screen.
        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

        startActivity(cameraIntent);
    }
}
