/*
 * Shows the media items from setAssets as a grid of thumbnails and lets the user pick photos and a
 * video by tapping them. The host activity decides each pick through the listener, and a cell's
 * mark changes only when the listener agrees. selectedItems drives both the marks drawn in getView
 * and the first scroll position, so the host keeps it current through setSelectedItems, itemAdded
 * and itemRemoved. setAssets must run before onCreateView, because the adapter wraps whatever list
 * assets holds when it is built. Thumbnails come from the shared cache when present, otherwise
 * from a ThumbnailAsyncTask kept as the ImageView's tag.
 */
package com.talnorio.screens.editing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.util.ImagesCache;
import com.talnorio.util.ThumbnailAsyncTask;
import com.talnorio.views.ThumbnailImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class EditingCameraRollFragment extends Fragment {

	private GridView mGridView;
	private PhotoAdapter mAdapter;
	/**
	 * Read only to draw marks and to find the first scroll position; this fragment never changes
	 * it on a tap, the host does through itemAdded and itemRemoved.
	 */
	private List<AbstractMediaItem> selectedItems = new LinkedList<AbstractMediaItem>();
	private List<AbstractMediaItem> assets = new LinkedList<AbstractMediaItem>();
	private EditingCameraRollFragmentListener listener;
	private ImagesCache cache;

	public interface EditingCameraRollFragmentListener {
		boolean itemAdded(PhotoMediaItem item);
		boolean itemRemoved(PhotoMediaItem item);
		void setVideo(VideoMediaItem item);
		boolean removeVideo(VideoMediaItem item);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.editing_camera_roll, container, false);
		mGridView = (GridView) rootView.findViewById(R.id.gridView);
		mAdapter = new PhotoAdapter(getActivity(), assets);
		mGridView.setAdapter(mAdapter);
		cache = TalnorioApplication.getThumbnailCache();
		// A cell moved to the scrap heap drops its bitmap, so the cell no longer holds that image
		// while it waits for reuse.
		mGridView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				((ThumbnailImageView) view).getImageView().setImageBitmap(null);

			}
		});
		mGridView.setOnItemClickListener(mPhotoClickListener);
		int itemInRow;
		// GridView.getNumColumns only exists from Honeycomb on, which is why the method suppresses
		// NewApi; older devices assume 4 columns.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			itemInRow = 4;
		} else {
			itemInRow = mGridView.getNumColumns();
		}
		int firstItemOffset = getFirstItemOffset();
		// With 4 columns and the first selected item at index 10, the grid jumps to position 14;
		// offsets of 4 or less, including 0 and -1, leave the grid at the top.
		if (getFirstItemOffset() > itemInRow) {
			mGridView.setSelection(firstItemOffset + itemInRow);
		}
		return rootView;
	}

	/**
	 * Gives the index in assets of the first selected item, 0 when nothing is selected and -1 when
	 * that item is not in assets.
	 */
	private int getFirstItemOffset() {
		if (selectedItems.size() > 0) {
			return assets.indexOf(selectedItems.get(0));
		}
		return 0;
	}

	/**
	 * For photos the cell's mark flips only when itemAdded or itemRemoved returns true, so the
	 * listener can refuse a pick and the cell stays as it was.
	 */
	private AdapterView.OnItemClickListener mPhotoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ThumbnailImageView thumbnailImageView = (ThumbnailImageView) view;
			if (thumbnailImageView.getItem() instanceof PhotoMediaItem) {
				if (thumbnailImageView.isItemSelected()) {
					boolean didRemoveItem = listener.itemRemoved((PhotoMediaItem) thumbnailImageView.getItem());
					if (didRemoveItem) {
						thumbnailImageView.setItemSelected(false);
					}
				} else {
					boolean didAddItem = listener.itemAdded((PhotoMediaItem) thumbnailImageView.getItem());
					if (didAddItem) {
						thumbnailImageView.setItemSelected(true);
					}
				}
			} else if (thumbnailImageView.getItem() instanceof VideoMediaItem) {
				if (thumbnailImageView.isItemSelected()) {
					boolean didRemoveVideo = listener.removeVideo((VideoMediaItem) thumbnailImageView.getItem());
					if (didRemoveVideo) {
						thumbnailImageView.setItemSelected(false);
					}
				} else {
					// The cell is not marked here; it shows as selected only after it is rebound
					// while selectedItems contains the video.
					listener.setVideo((VideoMediaItem) thumbnailImageView.getItem());
				}
			}

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement the listener, or attaching fails with a
			// ClassCastException.
			listener = (EditingCameraRollFragmentListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement CameraRollFragmentListener");
		}
	}

	public void setSelectedItems(List<AbstractMediaItem> selectedItems) {
		// The list is copied, so later changes to the caller's list do not affect the marks.
		this.selectedItems = new LinkedList<AbstractMediaItem>();
		this.selectedItems.addAll(selectedItems);

	}

	public void itemAdded(AbstractMediaItem item) {
		this.selectedItems.add(item);
	}

	public void itemRemoved(AbstractMediaItem item) {
		this.selectedItems.remove(item);
	}

	public void setAssets(List<AbstractMediaItem> assets) {
		// A null list is ignored and the old assets stay in place.
		if (assets != null) {
			this.assets = new ArrayList<AbstractMediaItem>(assets);
		}
	}

	public void notifyDataSetChange() {
		// Must not be called before onCreateView, because mAdapter is still null until then.
		mAdapter.notifyDataSetChanged();
	}

	private class PhotoAdapter extends ArrayAdapter<AbstractMediaItem> {

		public PhotoAdapter(Context context, List<AbstractMediaItem> assets) {
			// The resource id is unused because getView builds every cell itself.
			super(context, -1, assets);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ThumbnailImageView thumbnailImageView;
			AbstractMediaItem photo = getItem(position);
			if (convertView == null) {
				thumbnailImageView = new ThumbnailImageView(getContext());
			} else {
				thumbnailImageView = (ThumbnailImageView) convertView;
			}
			ImageView imageView = thumbnailImageView.getImageView();
			// Cells are recycled, so the mark is set again on every bind from selectedItems, not
			// kept from the item the cell showed before.
			thumbnailImageView.setItemSelected(selectedItems.contains(photo));
			thumbnailImageView.setItem(photo);

			// Cancels the load that was started for the item this cell showed before.
			ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) imageView.getTag();
			if (oldTask != null) {
				oldTask.cancel(false);
			}

			if (cache != null) {
				// The cache is keyed by item id; on a hit the cell returns at once and no task
				// starts.
				Bitmap cachedResult = (Bitmap) cache.get(photo.getItemId());
				if (cachedResult != null) {
					imageView.setImageBitmap(cachedResult);
					return thumbnailImageView;
				}
			}
			ThumbnailAsyncTask task = new ThumbnailAsyncTask(getActivity().getContentResolver(), imageView);

			// The old image is cleared so that no thumbnail of the previous item shows while the
			// load runs, and the tag lets the next bind cancel this task.
			imageView.setImageBitmap(null);
			imageView.setTag(task);
			// If the executor refuses the task, the exception is swallowed and the cell stays
			// empty until it is bound again.
			try {
				task.execute(photo);
			} catch (RejectedExecutionException e) {
				// Do nothing
			}
			return thumbnailImageView;
		}
	}

}
