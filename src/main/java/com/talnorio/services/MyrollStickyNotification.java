/*
 * Shows a foreground notification that previews the newest media items and lets the user act on
 * them from its buttons: page through them, switch between a one-image and a three-image layout,
 * delete the current image, or open settings. onBind registers a receiver and posts the first
 * notification, onHandleIntent rebuilds it from the database for each start intent, and onUnbind
 * removes both. Each button fires a broadcast that carries this instance's token. The inner
 * receiver handles it by changing the shared currState and currentIndex, redrawing the expanded
 * RemoteViews in place and reposting it through startForeground. Clicks are handled only after
 * onBind has registered that receiver.
 */
package com.talnorio.services;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap;
import com.talnorio.myrollshared.imageloading.ImagesCache;
import com.talnorio.myrollshared.screens.fullscreen.FullScreenFragment;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.myrollshared.utils.ABTestingUtils;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.settings.SettingsActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyrollStickyNotification extends IntentService
{
	private static final String TAG = MyrollStickyNotification.class.getSimpleName();

	/**
	 * Every startForeground call uses this id, so each one replaces the single notification on
	 * screen rather than adding another.
	 */
	public static final int NOTIFICATION_ID = 1000;
	/**
	 * Caps the rows fetched; 15 items give 15 single pages or 5 triple pages.
	 */
	public static final int ITEMS = 15;

	/**
	 * Prefixing every action with the app's package name keeps these broadcast names specific to
	 * the app. It also means the application context must exist when this class is first loaded.
	 */
	private final static String packageName = TalnorioApplication.getAppContext().getPackageName() + ".";
	private final static String NEXT_ITEM_ACTION = packageName + "STICKY_NEXT";
	private final static String PREV_ITEM_ACTION = packageName + "STICKY_PREV";
	private final static String DELETE_ITEM_ACTION = packageName + "STICKY_DELETE";
	private final static String DELETE_YES_ACTION = packageName + "STICKY_DELETE_YES";
	private final static String DELETE_NO_ACTION = packageName + "STICKY_DELETE_NO";
	private final static String CHANGE_STATE_ACTION = packageName + "STICKY_VIEW_STATE";
	private final static String SETTINGS_MIN_ACTION = packageName + "STICKY_SETTINGS_MIN";
	private final static String SETTINGS_EXP_ACTION = packageName + "STICKY_SETTINGS_EXP";
	private final static String DISMISS_DEL_ACTION = packageName + "STICKY_DISMISS_DEL";
	private final static String EXTRA_ACTION_TOKEN = packageName + "STICKY_ACTION_TOKEN";

	/**
	 * A new random value is generated for each service instance and put into every broadcast
	 * intent it builds. The receiver drops any action that does not carry this exact value.
	 */
	private final String actionToken = UUID.randomUUID().toString();

	/**
	 * Newest items first, at most ITEMS of them; currentIndex points into this list in SINGLE
	 * mode.
	 */
	private List<MediaItem> single;
	/**
	 * The same items split into consecutive groups of three; the last group may hold only one or
	 * two.
	 */
	private List<List<MediaItem>> multi;

	private ViewState currState;
	/**
	 * Valid range is 0 to size minus 1 of whichever list matches currState.
	 */
	private int currentIndex;

	/**
	 * Holds the last notification built; the receiver edits its bigContentView in place and
	 * reposts this same object.
	 */
	private Notification notification;
	private BroadcastReceiver r;

	/**
	 * Returns the actions this service should be started for; only new media triggers a rebuild.
	 */
	public static List<String> getIntentFilter()
	{
		List<String> actions = new ArrayList<String>();
		actions.add(IntentActions.ACTION_NEW_MEDIA);
		return actions;
	}

	/**
	 * Both the feature flag and the user's own preference must be on.
	 */
	public static boolean showStickyNotification()
	{
		return isEnabled() && PreferencesManager.getStickyNotificationPref();
	}

	/**
	 * Requires the A/B flag as well as API 16 or later, which this class is annotated for.
	 */
	public static boolean isEnabled()
	{
		return ABTestingUtils.getInstance().getStickyNotification() == ABTestingUtils.STICKY_NOTIFICATION.ENABLE
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	private enum ViewState
	{
		SINGLE, MULTI
	}

	public MyrollStickyNotification()
	{
		super(MyrollStickyNotification.class.getSimpleName());
	}

	/**
	 * Shared image cache; getBitmap reads from it and fills it on a miss.
	 */
	private final ImagesCache cache = TalnorioApplication.getImagesCache();

	/**
	 * The receiver is registered before the notification is posted, so its buttons work as soon as
	 * it appears. When there are no items, nothing is posted, but the receiver is still registered
	 * and the event is still tracked.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		initReciever();

		Log.d(TAG, "starting notification");
		notification = createNotification();
		if (notification != null)
		{
			startForeground(NOTIFICATION_ID, notification);
		}

		AnalyticsUtils.trackEventWithKISS("displayed sticky notification");
		return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.d(TAG, "stopping notification");
		// Undoes the registration made in onBind; stopForeground(true) also removes the
		// notification.
		unregisterReceiver(r);
		stopForeground(true);
		return super.onUnbind(intent);
	}

	/**
	 * Runs once for each start intent. It rebuilds the notification from the database, so
	 * navigation returns to the first item in single view.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (!MyrollStickyNotification.showStickyNotification())
		{
			// Notification is disabled.
			return;
		}

		Log.d(TAG, "updating notification");
		notification = createNotification();

		if (notification != null)
		{
			startForeground(NOTIFICATION_ID, notification);
		}
		else
		{
			// No items are left to show, so the notification is taken down instead of keeping
			// stale content.
			stopForeground(true);
		}
	}

	private Notification createNotification()
	{
		// Navigation is reset before the lists are reloaded, because an old index could be past
		// the end of a shorter new list.
		currentIndex = 0;
		currState = ViewState.SINGLE;

		initMediaItems();

		// An empty query yields null, and the callers read null as "show nothing".
		if (single.size() == 0)
		{
			return null;
		}

		RemoteViews small = initMinimizedView();
		Notification n = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.status_bar_icon)
				.setContent(small).build();

		// The minimized view is the normal content, and the expanded layout is attached directly
		// as the big view.
		n.bigContentView = initExpandView();

		return n;
	}

	/**
	 * Loads items that have no WasDeleted value and whose Type equals 1, ordered newest Date first
	 * and limited to ITEMS. It then builds the triple pages from them; for example, 7 items become
	 * pages of 3, 3 and 1.
	 */
	private void initMediaItems()
	{
		QueryBuilder<MediaItem> qb = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
		qb.orderDesc(MediaItemDao.Properties.Date);
		qb.where(MediaItemDao.Properties.WasDeleted.isNull(), MediaItemDao.Properties.Type.eq(1));
		qb.limit(ITEMS);
		single = qb.list();

		// Group the items into pages of three for the triple view
		multi = new LinkedList<>();
		List<MediaItem> tmp = new LinkedList<>();
		for (MediaItem i : single)
		{
			tmp.add(i);
			if (tmp.size() == 3)
			{
				multi.add(tmp);
				tmp = new LinkedList<MediaItem>();
			}
		}
		// Keeps a short final group so that no item is left out of the triple view.
		if (tmp.size() > 0)
		{
			multi.add(tmp);
		}
	}

	/**
	 * Fills at most ten slots, one per item in list order. With 4 items only slots 1 to 4 get
	 * images, and items past the tenth never appear here.
	 */
	private RemoteViews initMinimizedView()
	{
		RemoteViews mininizedView = new RemoteViews(getPackageName(), R.layout.notification_sticky_minimize);
		int[] ids = new int[]
		{ R.id.sticky_image_1, R.id.sticky_image_2, R.id.sticky_image_3, R.id.sticky_image_4, R.id.sticky_image_5,
				R.id.sticky_image_6, R.id.sticky_image_7, R.id.sticky_image_8, R.id.sticky_image_9, R.id.sticky_image_10 };

		for (int i = 0, j = 0; i < ids.length && j < single.size(); i++, j++)
		{
			final int id = ids[i];
			MediaItem item = single.get(j);
			mininizedView.setImageViewBitmap(id, AndroidImagesUtils.createBitmapForItem(getContentResolver(), item,
					ImageCacheBitmap.ThumbnailSize.Small));
			// The action "view <id>" makes each item's PendingIntent distinct. PendingIntents are
			// matched by action but not by extras, so with a shared request code and
			// FLAG_UPDATE_CURRENT, items with the same action would overwrite each other's extras.
			mininizedView.setOnClickPendingIntent(id, getFullscreenIntent(item, "view " + item.getId(), false,
					FullScreenFragment.FullscreenSource.STICKY_NOTIFICATION_MIN));
		}

		setSettingsIntent(mininizedView, SETTINGS_MIN_ACTION);

		return mininizedView;
	}

	/**
	 * The delete confirmation is hidden first and the first item is drawn before the buttons are
	 * wired. setActionsImages needs currentIndex to be valid because it builds the share intent.
	 */
	private RemoteViews initExpandView()
	{
		RemoteViews bigRemote = new RemoteViews(getPackageName(), R.layout.notification_sticky);
		initDeleteView(bigRemote);
		currentIndex = 0;
		moveToItem(bigRemote);

		setSettingsIntent(bigRemote, SETTINGS_EXP_ACTION);
		setViewStateIntent(bigRemote);
		setActionsImages(bigRemote);
		setPrevIntent(bigRemote);
		setNextIntent(bigRemote);
		setDismissIntent(bigRemote);

		return bigRemote;
	}

	private void initDeleteView(RemoteViews bigRemote)
	{
		bigRemote.setViewVisibility(R.id.sticky_delete_confirm, View.GONE);
		bigRemote.setOnClickPendingIntent(R.id.sticky_delete_yes,
				PendingIntent.getBroadcast(this, 0, createActionIntent(DELETE_YES_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
		bigRemote.setOnClickPendingIntent(R.id.sticky_delete_no,
				PendingIntent.getBroadcast(this, 0, createActionIntent(DELETE_NO_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Setting the package limits delivery to this app, and the token ties the broadcast to this
	 * service instance. Every broadcast here uses request code 0 but has its own action, so each
	 * stays a separate PendingIntent.
	 */
	private Intent createActionIntent(String action)
	{
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
		return intent;
	}

	private void setNextIntent(RemoteViews bigRemote)
	{
		bigRemote.setOnClickPendingIntent(R.id.sticky_next,
				PendingIntent.getBroadcast(this, 0, createActionIntent(NEXT_ITEM_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void setPrevIntent(RemoteViews bigRemote)
	{
		bigRemote.setOnClickPendingIntent(R.id.sticky_prev,
				PendingIntent.getBroadcast(this, 0, createActionIntent(PREV_ITEM_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Only the icons change; the prev and next click intents stay in place, and the receiver does
	 * its own bounds check. For example, with 15 items in MULTI, index 4 is the last page, so next
	 * shows as disabled.
	 */
	private void setChveronsImages(RemoteViews bigRemote)
	{
		if (currentIndex == 0)
		{
			bigRemote.setImageViewResource(R.id.sticky_prev, R.drawable.sticky_chevron_left_dis);
		}
		else
		{
			bigRemote.setImageViewResource(R.id.sticky_prev, R.drawable.sticky_chevron_left);
		}
		if ((currState == ViewState.SINGLE && currentIndex == single.size() - 1) || (currState == ViewState.MULTI
				&& currentIndex == multi.size() - 1))
		{
			bigRemote.setImageViewResource(R.id.sticky_next, R.drawable.sticky_chevron_right_dis);
		}
		else
		{
			bigRemote.setImageViewResource(R.id.sticky_next, R.drawable.sticky_chevron_right);
		}
	}

	/**
	 * Share and delete act on one item, so they are active only in SINGLE mode. In MULTI their
	 * icons are greyed out and their click intents are cleared.
	 */
	private void setActionsImages(RemoteViews bigRemote)
	{
		if (currState == ViewState.SINGLE)
		{
			bigRemote.setImageViewResource(R.id.sticky_view_state, R.drawable.sticky_triple);

			bigRemote.setImageViewResource(R.id.sticky_share, R.drawable.sticky_share);
			setSharingIntent(bigRemote);

			bigRemote.setImageViewResource(R.id.sticky_del, R.drawable.sticky_delete);
			setDeleteIntent(bigRemote);
		}
		else
		{
			bigRemote.setImageViewResource(R.id.sticky_view_state, R.drawable.sticky_single);

			bigRemote.setImageViewResource(R.id.sticky_share, R.drawable.sticky_share_dis);
			bigRemote.setOnClickPendingIntent(R.id.sticky_share, null);

			bigRemote.setImageViewResource(R.id.sticky_del, R.drawable.sticky_delete_dis);
			bigRemote.setOnClickPendingIntent(R.id.sticky_del, null);
		}
	}

	private void setSettingsIntent(RemoteViews bigRemote, String type)
	{
		bigRemote.setOnClickPendingIntent(R.id.sticky_config,
				PendingIntent.getBroadcast(this, 0, createActionIntent(type), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void setDismissIntent(RemoteViews bigRemote)
	{
		bigRemote.setOnClickPendingIntent(R.id.sticky_delete_confirm,
				PendingIntent.getBroadcast(this, 0, createActionIntent(DISMISS_DEL_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void setDeleteIntent(RemoteViews bigRemote)
	{
		bigRemote.setOnClickPendingIntent(R.id.sticky_del,
				PendingIntent.getBroadcast(this, 0, createActionIntent(DELETE_ITEM_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void setSharingIntent(RemoteViews bigRemote)
	{
		// Reads single at currentIndex, so it must only be called while in SINGLE mode.
		MediaItem item = single.get(currentIndex);
		bigRemote.setOnClickPendingIntent(R.id.sticky_share, getFullscreenIntent(item, "share " + item.getId(), true,
				FullScreenFragment.FullscreenSource.STICKY_NOTIFICATION_EXP));
	}

	private void setViewStateIntent(RemoteViews bigRemote)
	{
		bigRemote.setOnClickPendingIntent(R.id.sticky_view_state,
				PendingIntent.getBroadcast(this, 0, createActionIntent(CHANGE_STATE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Builds a back stack of folder selection under fullscreen, so pressing back from the opened
	 * item lands in folder selection. Its extras carry the item id, the source screen, a
	 * one-element folder set and whether to open sharing at once.
	 */
	private PendingIntent getFullscreenIntent(MediaItem item, String action, boolean openShare,
			FullScreenFragment.FullscreenSource fullscreenSource)
	{
		// Create an Intent for the activity you want to start
		Intent resultIntent = new Intent(this, FullScreenActivity.class);
		// Add extras if needed
		resultIntent.putExtra("ITEM_SELECTED", item.getId());
		resultIntent.putExtra("fullscreen_source", fullscreenSource);
		Set<Long> hashSet = new HashSet<>();
		hashSet.add(item.getFolderId());
		// The cast to HashSet selects the Serializable putExtra overload, since a plain Set has no
		// matching overload.
		resultIntent.putExtra("FOLDERS_SELECTED", (HashSet<Long>) hashSet);
		resultIntent.putExtra("OPEN_SHARE", openShare);
		resultIntent.setAction(action);

		// Create the TaskStackBuilder and add the intent, which inflates the
		// back stack
		Intent backIntent = new Intent(this, FolderSelectionActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(backIntent);
		stackBuilder.addNextIntent(resultIntent);

		// Get the PendingIntent containing the entire back stack
		return stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * All nine button actions go to one receiver. The token check inside it applies on every API
	 * level, not only where the not-exported flag exists.
	 */
	private void initReciever()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(NEXT_ITEM_ACTION);
		filter.addAction(PREV_ITEM_ACTION);
		filter.addAction(DELETE_ITEM_ACTION);
		filter.addAction(CHANGE_STATE_ACTION);
		filter.addAction(DELETE_YES_ACTION);
		filter.addAction(DELETE_NO_ACTION);
		filter.addAction(SETTINGS_MIN_ACTION);
		filter.addAction(SETTINGS_EXP_ACTION);
		filter.addAction(DISMISS_DEL_ACTION);

		r = new StickyBroadcastReceiver();
		// The actions come only from this app's own notification buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(r, filter);
		}
	}

	/**
	 * Draws the page at currentIndex for the active mode and then updates the chevrons. In MULTI
	 * it fills up to three slots and clears the rest; with 7 items, page 2 holds one item, so
	 * slots 2 and 3 are blanked and made unclickable.
	 */
	private void moveToItem(RemoteViews bigRemote)
	{
		Log.d(TAG, currState + " " + currentIndex);
		if (currState == ViewState.SINGLE)
		{
			MediaItem item = single.get(currentIndex);
			bigRemote.setImageViewBitmap(R.id.sticky_notification_single_image, getBitmap(item));

			bigRemote.setOnClickPendingIntent(R.id.sticky_notification_single_image,
					getFullscreenIntent(item, "view " + item.getId(), false,
							FullScreenFragment.FullscreenSource.STICKY_NOTIFICATION_EXP));
			setSharingIntent(bigRemote);
		}
		else
		{
			List<MediaItem> items = multi.get(currentIndex);
			int[] ids = new int[]
			{ R.id.sticky_notification_tiple_image_1, R.id.sticky_notification_tiple_image_2,
					R.id.sticky_notification_tiple_image_3 };
			int i = 0;

			for (MediaItem item : items)
			{
				int id = ids[i];
				bigRemote.setImageViewBitmap(id, getBitmap(item));
				bigRemote.setOnClickPendingIntent(id, getFullscreenIntent(item, "view " + item.getId(), false,
						FullScreenFragment.FullscreenSource.STICKY_NOTIFICATION_EXP));
				i++;
			}

			// Clear the slots left over on a short last page
			for (; i < ids.length; i++)
			{
				int id = ids[i];
				bigRemote.setImageViewResource(id, -1);
				bigRemote.setOnClickPendingIntent(id, null);
			}
		}
		setChveronsImages(bigRemote);
	}

	/**
	 * Handles every notification button broadcast. It shares currState, currentIndex and the
	 * notification with the service methods, so each branch changes those fields and then reposts.
	 */
	private class StickyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.d(TAG, "got action: " + action);
			// The token is checked before any state is touched, so a broadcast built elsewhere
			// cannot change the view.
			if (!actionToken.equals(intent.getStringExtra(EXTRA_ACTION_TOKEN)))
			{
				Log.w(TAG, "Ignoring action without matching token: " + action);
				return;
			}
			Map<String, String> segmentationMap = new HashMap<String, String>();

			// Edits to this RemoteViews show up only once the notification is reposted with
			// startForeground.
			RemoteViews bigRemote = notification.bigContentView;
			if (NEXT_ITEM_ACTION.equals(action))
			{
				// The bound depends on which list is active; at the last page the click does
				// nothing.
				if ((currState == ViewState.SINGLE && currentIndex < single.size() - 1) || //
						(currState == ViewState.MULTI && currentIndex < multi.size() - 1))
				{
					currentIndex++;
					moveToItem(bigRemote);
					startForeground(NOTIFICATION_ID, notification);
					segmentationMap.put("sticky notification mode", "expanded");
					AnalyticsUtils.trackEventWithKISSOnce("viewed next photo in sticky notification", segmentationMap);
				}
			}
			else if (PREV_ITEM_ACTION.equals(action))
			{
				if (currentIndex > 0)
				{
					currentIndex--;
					moveToItem(bigRemote);
					startForeground(NOTIFICATION_ID, notification);
					segmentationMap.put("sticky notification mode", "expanded");
					AnalyticsUtils.trackEventWithKISSOnce("viewed next photo in sticky notification", segmentationMap);
				}
			}
			else if (DELETE_ITEM_ACTION.equals(action))
			{
				// Only shows the confirmation panel; the item is not deleted until the yes button
				// is pressed.
				bigRemote.setViewVisibility(R.id.sticky_delete_confirm, View.VISIBLE);
				startForeground(NOTIFICATION_ID, notification);
				segmentationMap.put("sticky notification mode", "expanded");
				AnalyticsUtils.trackEventWithKISS("chose to delete photo in sticky notification", segmentationMap);
			}
			else if (DELETE_YES_ACTION.equals(action))
			{
				bigRemote.setViewVisibility(R.id.sticky_delete_confirm, View.GONE);
				// The item to delete is the one shown in single view; delete is only wired in that
				// mode.
				MediaItem item = single.get(currentIndex);
				GalleryBuilderService.deleteItems(new Long[]
				{ item.getId() });
				segmentationMap.put("sticky notification mode", "expanded");
				AnalyticsUtils.trackEventWithKISS("deleted photo in sticky notification", segmentationMap);
				AnalyticsUtils.trackEventWithKISS("deleted photo");
			}
			else if (DELETE_NO_ACTION.equals(action))
			{
				bigRemote.setViewVisibility(R.id.sticky_delete_confirm, View.GONE);
				startForeground(NOTIFICATION_ID, notification);
				segmentationMap.put("sticky notification mode", "expanded");
				AnalyticsUtils.trackEventWithKISS("canceled deleting photo in sticky notification", segmentationMap);
			}
			else if (CHANGE_STATE_ACTION.equals(action))
			{
				if (currState == ViewState.SINGLE)
				{
					currState = ViewState.MULTI;
					// Maps the item to the page that holds it; for example, single index 7 becomes
					// page 7 / 3 = 2, which holds items 6 to 8.
					currentIndex = currentIndex / 3;
					bigRemote.setDisplayedChild(R.id.sticky_notification_images, 1);
					segmentationMap.put("sticky notification mode", "expanded");
					AnalyticsUtils.trackEventWithKISS("changed display to triple in sticky notification", segmentationMap);
				}
				else
				{
					// Returns to the first item of the page, so page 2 gives index 6 even if the
					// user came from item 7.
					currentIndex = currentIndex * 3;
					currState = ViewState.SINGLE;
					bigRemote.setDisplayedChild(R.id.sticky_notification_images, 0);
					segmentationMap.put("sticky notification mode", "expanded");
					AnalyticsUtils.trackEventWithKISS("changed display to single in sticky notification", segmentationMap);
				}
				// Redraws the new layout, then updates the share, delete and toggle icons to match
				// the mode.
				moveToItem(bigRemote);
				setActionsImages(bigRemote);
				startForeground(NOTIFICATION_ID, notification);
			}
			else if (SETTINGS_EXP_ACTION.equals(action))
			{
				segmentationMap.put("sticky notification mode", "expanded");
				AnalyticsUtils.trackEventWithKISS("opened settings in sticky notification", segmentationMap);
				openSettings();
			}
			else if (SETTINGS_MIN_ACTION.equals(action))
			{
				segmentationMap.put("sticky notification mode", "minimized");
				AnalyticsUtils.trackEventWithKISS("opened settings in sticky notification", segmentationMap);
				openSettings();
			}
			else if (DISMISS_DEL_ACTION.equals(action))
			{
				bigRemote.setViewVisibility(R.id.sticky_delete_confirm, View.GONE);
				startForeground(NOTIFICATION_ID, notification);
				segmentationMap.put("sticky notification mode", "expanded");
				AnalyticsUtils.trackEventWithKISS("canceled deleting photo in sticky notification", segmentationMap);
			}
			else
			{
				Log.w(TAG, "Uknwon action: " + action);
			}
		}
	}

	/**
	 * Tries the shared cache at Normal size first, then decodes from the content resolver. A
	 * failed decode returns null and is not cached, so it is tried again on the next draw.
	 */
	private Bitmap getBitmap(MediaItem item)
	{
		ImageCacheBitmap.ThumbnailSize size = ImageCacheBitmap.ThumbnailSize.Normal;
		Bitmap bitmap = cache.get(item, size);
		if (bitmap == null)
		{
			ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();
			bitmap = AndroidImagesUtils.createBitmapForItem(cr, item, size);
			if (bitmap != null)
			{
				cache.put(item.getId(), bitmap, size);
			}
		}
		return bitmap;
	}

	/**
	 * The click arrives as a broadcast rather than an activity launch, so the settings stack is
	 * sent from here right away.
	 */
	private void openSettings()
	{
		// Create an Intent for the activity you want to start
		Intent resultIntent = new Intent(this, SettingsActivity.class);

		// Create the TaskStackBuilder and add the intent, which inflates the
		// back stack
		Intent backIntent = new Intent(this, FolderSelectionActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(backIntent);
		stackBuilder.addNextIntent(resultIntent);

		// Get the PendingIntent containing the entire back stack
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

		try
		{
			pendingIntent.send();
		}
		catch (PendingIntent.CanceledException e)
		{
			Log.e(TAG, e.getMessage(), e);
			// If the pending intent is canceled, ignore.
			Crashlytics.logException(e);
		}

		// Close the notification after the click action is performed.
		Intent iclose = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Asks the system to close its open dialogs, which collapses the notification shade after
		// settings opens.
		this.sendBroadcast(iclose);
	}
}
