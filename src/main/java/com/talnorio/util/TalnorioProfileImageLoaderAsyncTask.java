/*
 * Loads a friend's profile picture from the address stored in the friend's image field. The base
 * class tags the view, checks the shared cache and shows the bitmap. This subclass adds a
 * placeholder shown while loading, plus the download itself. Any failure gives null, which the
 * base class neither caches nor shows, so the placeholder stays.
 */
package com.talnorio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.talnorio.talnorio.R;
import com.talnorio.screens.sharing.pojos.TalnorioFriend;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Extends ProfileImageLoaderAsyncTask to retrieve profile
 * pictures of TalnorioFriends.
 *
 */
public class TalnorioProfileImageLoaderAsyncTask extends ProfileImageLoaderAsyncTask<TalnorioFriend> {

	// Tag for logging purposes.
	private static final String TAG = "talnorio_profile_image_loader";


	/**
	 * @see com.talnorio.util.ProfileImageLoaderAsyncTask#ProfileImageLoaderAsyncTask(android.widget.ImageView)
	 */
	public TalnorioProfileImageLoaderAsyncTask(ImageView target) {
		super(target);
	}

	/**
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The placeholder is set after the base class tags the view. It remains visible when no
		// bitmap arrives.
		target.setImageResource(R.drawable.blue_contact);
	}

	/**
	 * @see com.talnorio.util.ProfileImageLoaderAsyncTask#getImageForContact(com.talnorio.screens.sharing.pojos.Contact)
	 */
	@Override
	protected Bitmap getImageForContact(TalnorioFriend contact) {
		String imageUrl = contact.getImage();
		HttpURLConnection connection = null;
		Bitmap bitmap;
		try {
			// A null or badly formed address throws here and ends in the catch below, returning
			// null.
			URL imageURL = new URL(imageUrl);
			connection = (HttpURLConnection) imageURL.openConnection();
			// Allows a response cache to answer the request, if one is installed.
			connection.setUseCaches(true);
			InputStream stream = connection.getInputStream();
			// decodeStream returns null when the data is not a readable image, so this method can
			// give null without an exception.
			bitmap = BitmapFactory.decodeStream(new FlushedInputStream(stream));
			return bitmap;
		} catch (Exception e){
			Log.w(TAG, "Error while retrieving bitmap from " + contact + " : " + e.getMessage());
			return null;
		}
		finally {
			// This runs after both success and failure, releasing the connection after the stream
			// has been decoded.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
