/*
 * Gets a thumbnail for one photo of a remote group, stores it in the shared thumbnail cache and
 * shows it on an ImageView. The view is tagged with this task before the work starts, and the
 * result is applied only if the tag is unchanged. That way a reused view that a newer task has
 * claimed is not overwritten by an older result. A stored thumbnail file is preferred; otherwise
 * the full image is fetched and shrunk.
 */
package com.talnorio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.groupingdata.RemotePhotoMediaItem;

/**
 * Retrieve image thumbnail asynchronously.
 */
public class RemoteThumbnailAsyncTask extends AsyncTask<RemotePhotoMediaItem, Void, Bitmap> {
	// ImageView to display the bitmap
	private ImageView mTarget;

	// Cache of thumbnails.
	private ImagesCache cache;

	// Group with previews.
	private RemoteTalnorioGroup group;

	/**
	 * Instantiates a new thumbnail async task.
	 *
	 * @param target ImageView to display the bitmap
	 * @param group Group with previews
	 */
	public RemoteThumbnailAsyncTask(ImageView target, RemoteTalnorioGroup group) {
		mTarget = target;
		// The cache comes from the application, so every task instance writes into the same store.
		this.cache = TalnorioApplication.getThumbnailCache();
		this.group = group;
	}

	/**
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	protected void onPreExecute() {
		// Marks this task as the view's current owner; onPostExecute checks this same tag.
		mTarget.setTag(this);
	};

	/**
	 * @see android.os.AsyncTask#doInBackground(Object[])
	 */
	protected Bitmap doInBackground(RemotePhotoMediaItem... params) {
		Bitmap result;

		RemotePhotoMediaItem image = params[0];

		// A true result means a thumbnail file for this item is available at getThumbPath.
		boolean cached = RemoteTalnorioDownloader.getInstance().cacheThumbnailForGroup(group, image);

		if (cached) {
			try {
				result = BitmapFactory.decodeFile(image.getThumbPath());

				if (result == null) return null;
			} catch (OutOfMemoryError e) {
				return null;
			}

		} else {
			// Without a stored thumbnail, the full image is fetched and then scaled down to 128 by
			// 128 pixels by extractThumbnail.
			RemoteTalnorioDownloader.getInstance().cacheImageForGroup(group, image);
			try {
				result = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(image.getImagePath()),
						128, 128);
				if (result == null) return null;
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		// Results are cached under the item id, and failed decodes are never stored.
		if (cache != null && image != null && result != null) {
			cache.put(image.getItemId(), result);
		}

		return result;
	};

	/**
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	protected void onPostExecute(Bitmap result) {
		// A null result still passes this check, so a failed load clears the view's image instead
		// of leaving the old one.
		if (mTarget.getTag() == this) {
			try {
				mTarget.setImageBitmap(result);
			}
			catch (IllegalStateException e) {
				Log.e("debug", e.getMessage(), e);
			}
			// Clearing the tag releases the view, so later checks do not match this finished task.
			mTarget.setTag(null);
		}
	}


}
