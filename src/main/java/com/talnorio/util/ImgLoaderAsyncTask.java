package com.talnorio.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.utilities.AndroidUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Retrieve image thumbnail asynchronously.
 */
public class ImgLoaderAsyncTask extends AsyncTask<PhotoMediaItem, Void, Bitmap> {
	// ImageView to display the bitmap.
	private ImageView target;
	
	// Cache of thumbnails.
	private ImagesCache cache;
	
	// Spinner to show (while loading bitmap).
	private ProgressBar spinner;
	
	// Thread pool to preload some of the next bitmaps (to smooth scrolling).
	private static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Instantiates a new thumbnail async task.
	 *
	 * @param target ImageView to display the bitmap
	 * @param cache Cache of thumbnails
	 * @param spinner Spinner to show while loading bitmap.
	 */
	public ImgLoaderAsyncTask(ImageView target, ImagesCache cache, ProgressBar spinner) {
		this.target = target;
		this.cache = cache;
		this.spinner = spinner;
	}

	/**
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	protected void onPreExecute() {
		// Tagging the view with this task lets onPostExecute skip the result if the view was
		// reused for a newer task.
		spinner.setVisibility(View.VISIBLE);
		target.setTag(this);
	};
	
	/**
	 * @see android.os.AsyncTask#doInBackground(Object[])
	 */
	protected Bitmap doInBackground(final PhotoMediaItem... params) {
		// Only the first item is shown; it is decoded even if already cached.
		Bitmap result = AndroidUtils.decodeSampledBitmapFromResource(params[0]);
		if (result != null) cache.put(params[0].getItemId(), result);
		
		// Items two and three are only preloaded into the cache, on a single background thread,
		// and skipped if already cached.
		if (params.length > 1) {
			backgroundExecutor.submit(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					if (cache.get(params[1].getItemId()) == null) {
						Bitmap result = AndroidUtils.decodeSampledBitmapFromResource(params[1]);
						if (result != null) cache.put(params[1].getItemId(), result);
					}
					return null;
				}
			});
		}
		if (params.length > 2) {
			backgroundExecutor.submit(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					if (cache.get(params[2].getItemId()) == null) {
						Bitmap result = AndroidUtils.decodeSampledBitmapFromResource(params[2]);
						if (result != null) cache.put(params[2].getItemId(), result);
					}
					return null;
				}
			});
		}
		return result;
	};

	/**
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	protected void onPostExecute(Bitmap result) {
		if (target.getTag() == this) {
			spinner.setVisibility(View.GONE);
			target.setImageBitmap(result);
			// Fades the image in from fully transparent over 500 ms.
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(500);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			target.startAnimation(fadeImage);
			// The tag is cleared only when this task still owns the view, so a newer task's tag is
			// left untouched.
			target.setTag(null);
		}
	}
}
