/*
 * Shows photos on a wearable as a two-dimensional pager. Each row is one photo id. Column 0 shows
 * the image from the application's image cache, and columns 1 to 5 offer actions on that photo.
 * Ids come either straight from the launching intent or from the in-memory folder store for a
 * folder id. Folder ids are rebuilt into a new adapter whenever EventBus reports that folder
 * changed. Most actions send the item id to the connected node through the Wearable message API on
 * a background thread, then show a ConfirmationActivity with the outcome. Delete goes through
 * DeleteConfirmationActivity and comes back via onActivityResult. ConnectionManager is connected
 * in onStart and released in onStop, and EventBus registration spans onCreate to onDestroy.
 */
package com.talnorio.talnorio;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnorio.talnorio.cache.ImageCache;
import com.talnorio.talnorio.dao.Photo;
import com.talnorio.talnorio.dao.memory.FoldersMemoryDao;
import com.talnorio.talnorio.events.FolderItemsUpdated;
import com.talnorio.talnorio.events.ItemShared;
import com.talnorio.talnorio.events.NewItemBitmap;
import com.talnorio.wear.api.Constants;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GalleryActivity extends FragmentActivity  {

	/**
	 * Assigned only on the EXTRA_FOLDER_ID path; on the EXTRA_IDS path it keeps the field default
	 * of 0.
	 */
	private long folderId;
	private GridViewPager grid;
	/**
	 * Lets onActivityResult recognise the result coming back from DeleteConfirmationActivity.
	 */
	public static final int DELETE_REQUEST_CODE = 1000;

	/**
	 * EXTRA_IDS carries a serializable List<Long> of photo ids and is checked before
	 * EXTRA_FOLDER_ID, so it wins when both are present.
	 */
	public static final String EXTRA_IDS = "ids";
	public static final String EXTRA_FOLDER_ID = "folder";

	ImageCache cache;
	ConnectionManager conn;
	/**
	 * Made visible once a Facebook share message is delivered, and hidden again when the
	 * ItemShared event for that share arrives.
	 */
	View loading;

	private void deleteItemsFromCache(final List<Photo> list) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				for (Photo photo : list) {
					final Uri uri = new Uri.Builder().scheme("wear").authority(conn.getNodeId()).
							path(Constants.getPathForItem(photo.getId())).build();
					Wearable.DataApi.deleteDataItems(conn.getClient(), uri).setResultCallback(new ResultCallback<DataApi.DeleteDataItemsResult>() {
						@Override
						public void onResult(DataApi.DeleteDataItemsResult deleteDataItemsResult) {
							if (deleteDataItemsResult.getStatus().isSuccess()) {
								Log.d("debug", "Successfully deleted data item: " + uri);
							} else {
								Log.d("debug", "Failed deleted data item: " + uri);
							}
						}
					});
				}


				return null;
			}
		}.execute();
	}

	/**
	 * Copies the folder's photo ids from the in-memory store into a new list and installs a fresh
	 * adapter rather than mutating the old one. It touches the pager, so callers off the UI thread
	 * post it to the grid first.
	 */
	final void setItems() {
		List<Long> ids = new LinkedList<>();
		for (Photo p : FoldersMemoryDao.getInstance().getFolderItems(folderId)) {
			ids.add(p.getId());
		}
		final GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, this, ids);
		grid.setAdapter(adapter);

	}

	public GalleryPagerAdapter getAdapter() {
		return (GalleryPagerAdapter) grid.getAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DELETE_REQUEST_CODE) {
			// RESULT_OK means the delete was confirmed.
			if (resultCode == RESULT_OK) {
				// The id comes back under "item_id", the key the delete page put in. Because it is
				// a primitive long, List.remove(Object) is chosen by boxing, so the element equal
				// to the id is removed, not the element at that index.
				long id = data.getExtras().getLong("item_id");
				getAdapter().getIds().remove(id);
				getAdapter().notifyDataSetChanged();
				// Jumps to column 0 of the current row with smooth scrolling, leaving the delete
				// action column. The row now shows the photo that followed the deleted one, if
				// any.
				grid.setCurrentItem(grid.getCurrentItem().y, 0, true);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_pager);
		final MyrollWearApplication app = (MyrollWearApplication) getApplication();
		cache = app.getImagesCache();
		grid = (GridViewPager) findViewById(R.id.pager);
		loading = findViewById(R.id.loading);
		conn = ConnectionManager.getInstance();

		// Ids handed over directly, for example from a notification, are used as-is without the
		// folder store.
		if (getIntent().hasExtra(EXTRA_IDS)) {
			final List<Long> ids = (List<Long>) getIntent().getSerializableExtra(EXTRA_IDS);
			final GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, this, ids);
			grid.setAdapter(adapter);
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... arg0) {
					// Blocks this worker thread until connected, sends the analytics message, then
					// releases the connection so the use count stays balanced.
					conn.blockingConnect();
					byte[] data = "opened new photos taken notification on wear".getBytes();
					Wearable.MessageApi.sendMessage(conn.getClient(), conn.getNodeId(), "/analytics", data);
					conn.disconnect();
					return null;
				}
			}.execute();
			// Cancels the notification with id 100 and clears the ids collected by
			// OngoingNotificationListenerService.
			NotificationManagerCompat.from(this).cancel(100);
			OngoingNotificationListenerService.clearIds();
		} else if (getIntent().hasExtra(EXTRA_FOLDER_ID)) {
			// The -1 default is never used, since hasExtra was checked just above.
			folderId = getIntent().getLongExtra(EXTRA_FOLDER_ID, -1);
			setItems();
		}
		// Registration comes after the first adapter is set, so update events can already find a
		// grid with an adapter.
		EventBus.getDefault().register(this);
		if (getIntent().hasExtra(EXTRA_FOLDER_ID)) {
			// The folder's items may have arrived after the first read and before registering.
			setItems();
		}
	}

	/**
	 * EventBus calls onEvent on the posting thread, so the rebuild is posted to the grid's UI
	 * thread. Events for other folders are ignored.
	 */
	public void onEvent(FolderItemsUpdated event) {
		if (folderId == event.getFolderId()) {
			grid.post(new Runnable() {
				@Override
				public void run() {
					setItems();
				}
			});
		}
	}

	public void onEvent(final ItemShared event) {
		// Runs on the UI thread and always hides the loading overlay first. FAILED shows a toast
		// for the given platform; a platform outside the three cases shows nothing. Any other
		// result shows the success animation.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(View.GONE);
				if (event.getResult() == ItemShared.Result.FAILED) {
					switch (event.getPlatform()) {
						case FACEBOOK:
							Toast.makeText(GalleryActivity.this, R.string.failed_share_facebook, Toast.LENGTH_SHORT).show();
							break;
						case GPLUS:
							Toast.makeText(GalleryActivity.this, R.string.failed_share_google_plus, Toast.LENGTH_SHORT).show();
							break;
						case TWITTER:
							Toast.makeText(GalleryActivity.this, R.string.failed_share_twitter, Toast.LENGTH_SHORT).show();
							break;
					}
				} else {
					Intent intent = new Intent(GalleryActivity.this, ConfirmationActivity.class);
					intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
					startActivity(intent);
				}
			}
		});
	}

	public void onEvent(NewItemBitmap event) {
		// Refreshes the pager only when the newly cached bitmap belongs to an item the adapter
		// holds.
		if (getAdapter().getIds().contains(event.getItemId())) {
			grid.post(new Runnable() {
				@Override
				public void run() {
					getAdapter().notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the disconnect in onStop, so the connection is only held while the activity
		// is visible.
		conn.connect();
	}

	@Override
	protected void onStop() {
		conn.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registration in onCreate; otherwise EventBus would keep delivering to the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Maps each row to ids.get(row) and each column to a page view. Pages are inflated fresh on
	 * each instantiation and removed in destroyItem.
	 */
	class GalleryPagerAdapter extends GridPagerAdapter {
		final GalleryActivity activity;
		private final Context context;
		private final LayoutInflater inflater;
		private List<Long> ids;

		public GalleryPagerAdapter(GalleryActivity a, Context c, List<Long> ids) {
			this.activity = a;
			// Uses the application context for the inflater, so it does not depend on the passed
			// context's lifetime.
			this.inflater = (LayoutInflater) c.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = c;
			this.ids = ids;
		}

		/**
		 * The cache fills the ImageView for the row's id. The label is one-based, for example row
		 * 2 of 5 ids reads "3/5".
		 */
		private View getImageView(int row) {
			View layout = inflater.inflate(R.layout.big_image, null);
			ImageView image = ((ImageView) layout.findViewById(R.id.big_photo));
			activity.cache.loadImage(ids.get(row), image);

			TextView rowCol = (TextView) layout.findViewById(R.id.row_col);
			rowCol.setText("" + (row + 1) + "/" + getRowCount());
			return layout;
		}

		/**
		 * Tapping sends the id to "/action_share_phone" and shows the open-on-phone animation on
		 * success, or a failure message to try again.
		 */
		private View getSharePhoneView(final Long itemId) {
			View layout = inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_as_phone);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.save_on_phone);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AsyncTask<Long, Void, Status>() {
						@Override
						protected com.google.android.gms.common.api.Status doInBackground(Long... ids) {
							long id = ids[0];
							ConnectionManager conn = ConnectionManager.getInstance();
							conn.connect();
							// Packs the id as 8 big-endian bytes, the ByteBuffer default; id 258
							// becomes 00 00 00 00 00 00 01 02.
							byte[] data = ByteBuffer.allocate(8).putLong(id).array();
							// await blocks the worker thread for at most 10 seconds. Whether the
							// send succeeded, failed or timed out is read from the returned
							// Status.
							com.google.android.gms.common.api.Status status = Wearable.MessageApi.sendMessage(conn.getClient(),
									conn.getNodeId(), "/action_share_phone", data).await(10, TimeUnit.SECONDS).getStatus();
							// Balances the connect above in the shared use count.
							conn.disconnect();
							return status;
						}

						@Override
						protected void onPostExecute(com.google.android.gms.common.api.Status result) {
							// onPostExecute runs on the UI thread, so starting the confirmation
							// activity here is allowed.
							if (result.isSuccess()) {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
								intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, activity.getString(R.string.failed_try_again));
								activity.startActivity(intent);
							}
						}
					}.execute(itemId);
				}
			});
			return layout;
		}

		/**
		 * Unlike the other actions, success here only shows the loading overlay. The final result
		 * comes later as an ItemShared event handled by the activity.
		 */
		private View getShareFBView(final Long itemId) {
			View layout = inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_facebook);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.share_by_facebook);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AsyncTask<Long, Void, Status>() {
						@Override
						protected com.google.android.gms.common.api.Status doInBackground(Long... ids) {
							long id = ids[0];
							ConnectionManager conn = ConnectionManager.getInstance();
							conn.connect();
							byte[] data = ByteBuffer.allocate(8).putLong(id).array();
							com.google.android.gms.common.api.Status status = Wearable.MessageApi.sendMessage(conn.getClient(),
									conn.getNodeId(), "/action_share_fb", data).await(10, TimeUnit.SECONDS).getStatus();
							// Balances the connect above in the shared use count.
							conn.disconnect();
							return status;
						}

						@Override
						protected void onPostExecute(com.google.android.gms.common.api.Status result) {
							if (result.isSuccess()) {
								activity.loading.setVisibility(View.VISIBLE);
							} else {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
								intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, activity.getString(R.string.failed_try_again));
								activity.startActivity(intent);
							}
						}
					}.execute(itemId);
				}
			});
			return layout;
		}

		private View getShareTwitterView(final Long itemId) {
			View layout = inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_share_twitter);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.share_by_twitter);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			return layout;
		}

		private View getShareGplusView(final Long itemId) {
			View layout = inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_share_gplus);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.share_by_gplus);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			return layout;
		}

		/**
		 * Hands the id to DeleteConfirmationActivity under "item_id" and waits for its result. The
		 * actual removal happens in onActivityResult.
		 */
		private View getDeleteView(final Long itemId) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_delete);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.del);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, DeleteConfirmationActivity.class);
					intent.putExtra("item_id", itemId);
					activity.startActivityForResult(intent, DELETE_REQUEST_CODE);
				}
			});
			return layout;
		}

		/**
		 * Sends the id to "/action_wallpaper" and shows a success or failure confirmation.
		 */
		private View getWallpaperView(final Long itemId) {
			View layout = inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_wallpaper);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.save_as_wallpaper);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AsyncTask<Long, Void, Status>() {
						@Override
						protected com.google.android.gms.common.api.Status doInBackground(Long... ids) {
							long id = ids[0];
							ConnectionManager conn = ConnectionManager.getInstance();
							conn.connect();
							byte[] data = ByteBuffer.allocate(8).putLong(id).array();
							com.google.android.gms.common.api.Status status = Wearable.MessageApi.sendMessage(conn.getClient(),
									conn.getNodeId(), "/action_wallpaper", data).await(10, TimeUnit.SECONDS).getStatus();
							// Balances the connect above in the shared use count.
							conn.disconnect();
							return status;
						}

						@Override
						protected void onPostExecute(com.google.android.gms.common.api.Status result) {
							if (result.isSuccess()) {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
								intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, activity.getString(R.string.failed_try_again));
								activity.startActivity(intent);
							}
						}
					}.execute(itemId);
				}
			});
			return layout;
		}

		/**
		 * Sends the id to "/action_open" and shows the open-on-phone animation on success.
		 */
		private View getOpenOnPhoneView(final Long itemId) {
			View layout = inflater.inflate(R.layout.overlay_action, null);
			CircledImageView icon = (CircledImageView) layout.findViewById(R.id.circledImageView);
			icon.setImageResource(R.drawable.ic_open_on_phone);
			TextView text = (TextView) layout.findViewById(R.id.action_text);
			text.setText(R.string.open_on_phone);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AsyncTask<Long, Void, Status>() {
						@Override
						protected com.google.android.gms.common.api.Status doInBackground(Long... ids) {
							long id = ids[0];
							ConnectionManager conn = ConnectionManager.getInstance();
							conn.connect();
							byte[] data = ByteBuffer.allocate(8).putLong(id).array();
							com.google.android.gms.common.api.Status status = Wearable.MessageApi.sendMessage(conn.getClient(),
									conn.getNodeId(), "/action_open", data).await(10, TimeUnit.SECONDS).getStatus();
							// Balances the connect above in the shared use count.
							conn.disconnect();
							return status;
						}

						@Override
						protected void onPostExecute(com.google.android.gms.common.api.Status result) {
							if (result.isSuccess()) {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, ConfirmationActivity.class);
								intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
								intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, activity.getString(R.string.failed_try_again));
								activity.startActivity(intent);
							}
						}
					}.execute(itemId);
				}
			});
			return layout;
		}

		@Override
		protected void destroyItem(ViewGroup container, int row, int col, Object view) {
			// Each page object is the view itself, so removing it from the container is the whole
			// cleanup.
			container.removeView((View) view);
		}

		@Override
		public int getColumnCount(int row) {
			// Six columns per row, matching the column branches in instantiateItem: image, delete,
			// Facebook, phone share, wallpaper, open on phone.
			return 6;
		}

		public List<Long> getIds() {
			return ids;
		}

		@Override
		public int getRowCount() {
			// Reports one row when empty, so the pager still instantiates a page and reaches the
			// empty branch in instantiateItem.
			return ids.size() == 0 ? 1 : ids.size();
		}

		@Override
		protected Object instantiateItem(ViewGroup container, int row, int col) {
			View layout;

			// With no ids, shows the no-images page and finishes the activity. This is how the
			// gallery closes after its last photo is deleted.
			if (ids.size() == 0) {
				layout = inflater.inflate(R.layout.no_images, null);
				container.addView(layout);
				activity.finish();
				return layout;
			}

			final Long itemId = ids.get(row);

			// Column 0 is the photo. Any column from 5 upward falls to the final else and gets the
			// open-on-phone action.
			if (col == 0) {
				layout = getImageView(row);
			} else if (col == 1) {
				layout = getDeleteView(itemId);
			} else if (col == 2) {
				layout = getShareFBView(itemId);
			} else if (col == 3) {
				layout = getSharePhoneView(itemId);
			} else if (col == 4) {
				layout = getWallpaperView(itemId);
			} else {
				layout = getOpenOnPhoneView(itemId);
			}

			container.addView(layout);
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object pVoid) {
			// Matches because instantiateItem returns the inflated view itself as the page key.
			return view.equals(pVoid);
		}

	}
}
