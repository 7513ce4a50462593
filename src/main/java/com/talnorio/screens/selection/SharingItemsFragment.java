/*
 * Shows a grid of the apps that can receive the chosen media items and hands the picked app's
 * intent to the hosting activity. The items come from the arguments. They are either a set of
 * database ids loaded through a MediaItemDao query, or a single Uri wrapped as a URIMediaItem.
 * onViewCreated loads the items before calling getApps, because getApps builds sharingIntent from
 * them. Each grid click reuses that same intent and only sets the chosen app's class. On a first
 * creation the panel fades in and then the grid slides up from below.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.URIMediaItem;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharingItemsFragment extends Fragment {

	/**
	 * The hosting activity must implement this, since onAttach casts it here. It receives the
	 * sharing intent, already aimed at one app, together with the items being shared.
	 */
	public static interface SharingItemsFragmentListner {

		public void share(Intent intent, List<MediaItem> items);
	}

	/**
	 * Argument keys: newInstance stores the id set under ITEMS and the Uri under URI.
	 * onViewCreated reads ITEMS first.
	 */
	private static final String ITEMS = "ITEMS";

	private static final String URI = "URIS";

	private List<MediaItem> items;
	private GridView grid;
	/**
	 * Built by getApps and reused on every grid click; each click overwrites its target class, so
	 * the last tapped app is the one used.
	 */
	private Intent sharingIntent;
	private SharingItemsFragmentListner listener;
	private View back;

	/**
	 * onViewCreated uses the Uri only when itemsIds is null, so pass null ids to share a single
	 * Uri.
	 */
	public static SharingItemsFragment newInstance(HashSet<Long> itemsIds, Uri uri) {
		SharingItemsFragment f = new SharingItemsFragment();

		Bundle args = new Bundle();
		args.putSerializable(ITEMS, itemsIds);
		args.putParcelable(URI, uri);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		back = inflater.inflate(R.layout.selection_share_item, container, false);
		grid = (GridView) back.findViewById(R.id.sharing_platforms_grid);
		return back;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A non-null id set takes the database path, whatever its size.
		Set<Long> selectedIds = (Set<Long>) getArguments().getSerializable(ITEMS);
		if (selectedIds != null) {
			QueryBuilder<MediaItem> qb = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
			// Matches each MediaItem whose Id is in the selected set, so an id with no row adds
			// nothing to the list.
			qb.where(MediaItemDao.Properties.Id.in(selectedIds));
			items = qb.list();
		} else {
			Uri uri = getArguments().getParcelable(URI);
			// This path always holds exactly one item, which sends getSharingIntent down its
			// ACTION_SEND branch.
			items = new ArrayList<MediaItem>(1);
			items.add(new URIMediaItem(uri, getActivity().getContentResolver()));
		}

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long totalSize) {
				PlatformsGridAdapter adapter = (PlatformsGridAdapter) parent.getAdapter();
				ResolveInfo appInfo = adapter.getItem(position);
				// Makes the intent explicit for the tapped app's activity, by its package and
				// class name.
				sharingIntent.setClassName(appInfo.activityInfo.packageName, appInfo.activityInfo.name);
				listener.share(sharingIntent, items);
			}

		});

		PlatformsGridAdapter adapter = new PlatformsGridAdapter(view.getContext());
		grid.setAdapter(adapter);

		// getApps also sets sharingIntent, so it runs here, before any grid click can happen.
		for (ResolveInfo appInfo : getApps()) {
			adapter.add(appInfo);
		}

		// The entry animation runs only on first creation; after a restore the panel just appears.
		if (savedInstanceState == null) {

			grid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					back.getViewTreeObserver().removeOnPreDrawListener(this);
					// These are set before the first frame draws, so the panel never flashes
					// visible. Layout is done by now, so grid.getHeight() is known and the grid
					// sits exactly one height below its place.
					ViewHelper.setAlpha(back, 0);
					ViewHelper.setTranslationY(grid, (float) grid.getHeight());

					// The 300 ms fade finishes first. After a further 100 ms delay the grid slides
					// up over 200 ms, so the whole sequence takes 600 ms.
					AnimatorSet s = new AnimatorSet();
					Animator anim1 = ObjectAnimator.ofFloat(back, "alpha", 0, 1);
					anim1.setDuration(300);

					ObjectAnimator anim2 = ObjectAnimator.ofFloat(grid, "translationY", grid.getHeight(), 0);
					anim2.setDuration(200);
					anim2.setStartDelay(100);
					s.playSequentially(anim1, anim2);
					s.start();

					return true;
				}
			});
		}
	}

	/**
	 * Holds the resolved activities in sorted order and draws each one as an icon plus a label.
	 * The -1 resource id is never used because getView inflates its own layout.
	 */
	private class PlatformsGridAdapter extends ArrayAdapter<ResolveInfo> {

		private LayoutInflater inflater;

		public PlatformsGridAdapter(Context context) {
			super(context, -1);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResolveInfo info = getItem(position);

			View v = convertView;

			// Only fresh views are inflated and given a holder; recycled views already carry their
			// holder in the tag.
			if (convertView == null) {
				v = inflater.inflate(R.layout.share_platforms_list_expand_item, parent, false);
				PlatformGridViewHolder holder = new PlatformGridViewHolder();
				holder.icon = (ImageView) v.findViewById(R.id.sharing_platform_icon);
				holder.name = (TextView) v.findViewById(R.id.sharing_platform_name);
				v.setTag(holder);
			}

			PlatformGridViewHolder holder = (PlatformGridViewHolder) v.getTag();

			final PackageManager pm = getContext().getPackageManager();

			// The label and icon are loaded from the PackageManager on every bind, whether the
			// view is recycled or not.
			holder.name.setText(info.loadLabel(pm));
			holder.icon.setImageDrawable(info.loadIcon(pm));

			return v;
		}

	}

	private class PlatformGridViewHolder {
		ImageView icon;
		TextView name;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (SharingItemsFragmentListner) activity;
	}

	/**
	 * Rebuilds sharingIntent from items and returns every activity that can handle it, sorted by
	 * application label. This label can differ from the activity label shown in the grid.
	 * String.compareTo is case-sensitive, so an uppercase label sorts before a lowercase one.
	 */
	public List<ResolveInfo> getApps() {
		sharingIntent = getSharingIntent(items);
		List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);
		Collections.sort(apps, new Comparator<ResolveInfo>() {

			@Override
			public int compare(ResolveInfo lhs, ResolveInfo rhs) {
				String a = lhs.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
				String b = rhs.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();

				return a.compareTo(b);
			}
		});
		return apps;
	}

	/**
	 * One item gives ACTION_SEND and more than one gives ACTION_SEND_MULTIPLE. Only the action and
	 * the type are set; no item data is put on the intent here.
	 */
	public Intent getSharingIntent(List<MediaItem> items) {

		Intent intent = new Intent();

		if (items.size() == 1) {

			MediaItem item = items.iterator().next();

			intent.setAction(Intent.ACTION_SEND);

			String mimeType = null;

			// The MIME lookup uses the lower-cased extension of the item's path, so "JPG" and
			// "jpg" resolve alike.
			String fileExt = AndroidUtils.getFileExtenstion(item.getPath()).toLowerCase();

			// getMimeTypeFromExtension returns null for an unknown extension, which leaves the
			// intent without a type.
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
			intent.setType(mimeType);

		} else {

			intent.setAction(Intent.ACTION_SEND_MULTIPLE);

			Set<String> mimeTypes = new HashSet<String>();

			// type 1 is an image, type 2 a video
			for (MediaItem f : items) {
				if (f.getType().intValue() == 1) {
					mimeTypes.add("image/*");

				} else if (f.getType().intValue() == 2) {
					mimeTypes.add("video/*");
				}
			}

			if (mimeTypes.size() != 1) {
				intent.setType("*/*");
			} else {
				intent.setType(mimeTypes.iterator().next());
			}

		}

		return intent;
	}
}
