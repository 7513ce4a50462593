/*
 * Shows the items already chosen as a grid, newest first, with no selection marks. The host sets
 * the first list with setTalnorioItems before the view exists. After that it calls itemAdded and
 * itemRemoved, which change the same list the adapter wraps, sort it again and refresh the grid.
 * Taps are received but change nothing. Thumbnails load the same way as in the camera roll: first
 * from the shared cache, otherwise from a ThumbnailAsyncTask kept as the ImageView's tag.
 */
package com.talnorio.screens.editing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.util.ImagesCache;
import com.talnorio.util.ThumbnailAsyncTask;
import com.talnorio.views.ThumbnailImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class EditingSelectedFragment extends Fragment {

	private GridView gridView;
	private PhotoAdapter photoAdapter;
	private List<AbstractMediaItem> items = new LinkedList<AbstractMediaItem>();
	private EditingSelectedFragmentListener listener;
	private ImagesCache cache;
	/**
	 * Compares rhs to lhs, so the order is by date from newest to oldest: an item with a later
	 * date comes before one with an earlier date. A null date throws when sorting.
	 */
	private static Comparator<? super AbstractMediaItem> comparator = new Comparator<AbstractMediaItem>() {

		@Override
		public int compare(AbstractMediaItem lhs, AbstractMediaItem rhs) {
			return rhs.getDate().compareTo(lhs.getDate());

		}
	};
	public interface EditingSelectedFragmentListener {

		void addItemsToTalnorio();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.editing_camera_roll, container, false);
		cache = TalnorioApplication.getThumbnailCache();
		// The adapter wraps the items list at this moment; setTalnorioItems replaces that list, so
		// calling it after this point leaves the adapter on the old one.
		photoAdapter = new PhotoAdapter(getActivity());

		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(mPhotoClickListener);

		return rootView;
	}

	/**
	 * Only casts the clicked view; a tap has no effect.
	 */
	private AdapterView.OnItemClickListener mPhotoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ThumbnailImageView thumbnailImageView = (ThumbnailImageView) view;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (EditingSelectedFragmentListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement CameraRollFragmentListener");
		}
	}

	private class PhotoAdapter extends ArrayAdapter<AbstractMediaItem> {

		public PhotoAdapter(Context context) {
			// The adapter reads items directly, so additions and removals show up as soon as
			// notifyDataSetChanged runs.
			super(context, -1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThumbnailImageView thumbnailImageView;
			if (convertView == null) {
				thumbnailImageView = new ThumbnailImageView(getContext());
			} else {
				thumbnailImageView = (ThumbnailImageView) convertView;
			}
			// The frame is hidden on every bind because this grid never shows a selection.
			thumbnailImageView.hideSelectionFrame();
			AbstractMediaItem photo = getItem(position);
			ImageView imageView = thumbnailImageView.getImageView();
			thumbnailImageView.setItem(photo);
			
			ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) imageView.getTag();
			if (oldTask != null) {
				oldTask.cancel(false);
			}

			// Unlike the camera roll, the cache is not checked for null here, so getThumbnailCache
			// must return a cache.
			Bitmap cachedResult = (Bitmap) cache.get(photo.getItemId());
			if (cachedResult != null) {
				imageView.setImageBitmap(cachedResult);
			} else {
				ThumbnailAsyncTask task = new ThumbnailAsyncTask(getActivity().getContentResolver(), imageView);

				imageView.setImageBitmap(null);
				imageView.setTag(task);
				try {
					task.execute(photo);
				} catch (RejectedExecutionException e) {

				}
			}
			
			return thumbnailImageView;
		}
	}
	public void setTalnorioItems(List<AbstractMediaItem> items) {
		this.items = new LinkedList<AbstractMediaItem>();
		// Collections.sort reorders the caller's own list before it is copied, so the caller sees
		// its list sorted too.
		Collections.sort(items, comparator);
		this.items.addAll(items);

	}

	public void itemAdded(AbstractMediaItem id) {
		// Duplicates are not checked, and calling this before onCreateView fails because
		// photoAdapter is still null.
		this.items.add(id);
		//Sort again when item is added
		Collections.sort(items, comparator);
		photoAdapter.notifyDataSetChanged();
	}

	public void itemRemoved(AbstractMediaItem id) {
		// List.remove takes out only the first item that is equal to the argument.
		this.items.remove(id);
		//Sort again when item is removed
		Collections.sort(items, comparator);
		photoAdapter.notifyDataSetChanged();

	}
	public List<AbstractMediaItem> getItems() {
		// Returns the live list backing the adapter, so changes by the caller reach the grid on
		// its next refresh.
		return items;
	}

}
