package com.talnorio.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.screens.sharing.pojos.Contact;

/**
 * AsyncTask to retrieve contacts profile pics.
 * This class ensures cache is used for faster
 * loading of images.
 * Method getImageForContact is to be implemented
 * by subclasses.
 *
 */
public abstract class ProfileImageLoaderAsyncTask<E extends Contact> extends AsyncTask<E, Void, Bitmap> {
	// Cache of thumbnails.
	protected ImagesCache cache;

	// ImageView to display the image.
	protected ImageView target;

	/**
	 * Instantiates a new profile image loader async task.
	 *
	 * @param target ImageView to display the picture.
	 */
	public ProfileImageLoaderAsyncTask(ImageView target) {
		this.target = target;
		// All profile loaders share the application-wide thumbnail cache, keyed by the contact
		// object itself.
		cache = TalnorioApplication.getThumbnailCache();
	}

	/**
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		target.setTag(this);
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Object[])
	 */
	@Override
	protected Bitmap doInBackground(E... params) {
		Bitmap result;

		// The contact is the cache key, so a TalnorioFriend hit depends on its equals and hashCode,
		// which use only the account id.
		if (cache.get(params[0]) != null) {
			result = cache.get(params[0]);

		} else {
			result = getImageForContact(params[0]);

			// Failed loads are not cached, so the next request for that contact tries again.
			if (params[0] != null && result != null) {
				cache.put(params[0], result);
			}
		}
		return result;
	}

	/**
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result leaves whatever image is already in the view, such as a placeholder.
		if (target.getTag() == this && result != null) {
			target.setImageBitmap(result);
		}
		// The tag is cleared only while this task still owns the view.
		if (target.getTag() == this) {
			target.setTag(null);
		}
	}

	/**
	 * Method to retrieve a contact's image.
	 *
	 * @param contact Contact to retrieve image from.
	 * @return A Bitmap representing the contact.
	 */
	protected abstract Bitmap getImageForContact(E contact);
	
}
