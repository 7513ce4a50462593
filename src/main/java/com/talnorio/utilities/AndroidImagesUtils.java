/*
 * Decodes photo and video bitmaps from local files, downloaded remote-item files and MediaStore
 * thumbnails, downsampling them to fit a pixel budget and rotating photos by their stored
 * orientation. The getBitmapForItem overloads fill thumbnail views: they consult the task kept in
 * the view's tag and the shared ImagesCache, and start an ImageLoaderAsyncTask only when no big
 * enough cached bitmap exists. createThumbnail chooses a decode source by item type and requested
 * size. On OutOfMemoryError the code calls trimCache, which halves the shared cache, and often
 * retries once. IMAGE_MAX_SIZE is the pixel budget used by both getBitmap and
 * calculateInSampleSize.
 */
package com.talnorio.utilities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.RemotePhotoMediaItem;
import com.talnorio.groupingdata.RemoteVideoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.util.ImageCacheBitmap.CustomizedThumbnailSize;
import com.talnorio.util.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.util.ImageLoaderAsyncTask;
import com.talnorio.util.ImagesCache;
import com.talnorio.views.AbstractThumbnailImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class AndroidImagesUtils {

	/**
	 * Pixel-area budget (width times height) for decoded images; it is public and mutable, so
	 * changing it affects getBitmap and calculateInSampleSize for every caller.
	 */
	public static int IMAGE_MAX_SIZE = 200000;
	final private static String TAG = "talnorio_images_utils";

	/**
	 * Returns null for a null item or path; otherwise decodes through getBitmap and turns the
	 * result upright when the item has a positive orientation.
	 */
	public static Bitmap decodeSampledBitmapFromResource(PhotoMediaItem item) {

		if (item == null || item.getImagePath() == null) {
			return null;
		}
		Bitmap bm = AndroidImagesUtils.getBitmap(item.getImagePath());

		if (bm != null && item.getOrientation() > 0) {

			// rotating the bitmap in order to display it up-right
			Matrix matrix = new Matrix();
			matrix.postRotate(item.getOrientation());
			Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			// The rotated copy is a separate bitmap, so the unrotated source is recycled right
			// away to free its pixels before the reference is replaced.
			bm.recycle();
			bm = rotated;
		}

		// Reached with null only when getBitmap failed, because rotation is skipped for a null
		// bitmap.
		if (bm == null) {
			AnalyticsUtils.trackEventWithGA("cant_load_image", item.getImagePath());
		}

		return bm;
	}

	/**
	 * Reads the file twice: a bounds-only pass to choose a scale, then a sampled decode followed
	 * by an exact resize to about IMAGE_MAX_SIZE pixels; any failure yields null.
	 */
	public static Bitmap getBitmap(String path) {

		Uri uri = Uri.fromFile(new File(path));
		InputStream in = null;
		try {

			in = TalnorioApplication.getAppContext().getContentResolver().openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			// The bounds pass consumes the stream, so it is closed here and the file is opened
			// again for the real decode.
			in.close();

			int scale = 1;

			// Finds the smallest integer scale with area/scale² at or under the budget; e.g.
			// 4000x3000 = 12,000,000 pixels needs scale² ≥ 60, giving 8 (187,500 pixels), since 7
			// still leaves 244,898.
			while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {

				scale++;

			}

			Log.d("androidutils", "scale = " + scale + ", orig-width: " + o.outWidth + ", orig-height: " + o.outHeight);
			Bitmap b = null;
			in = TalnorioApplication.getAppContext().getContentResolver().openInputStream(uri);

			if (scale > 1) {

				// Stepping back one keeps the sampled image at or above the budget, so the resize
				// below shrinks it rather than enlarging it.
				scale--;
				// scale to max possible inSampleSize that still yields an image equal or bigger than required
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
				try {
					b = BitmapFactory.decodeStream(in, null, o);
				} catch (OutOfMemoryError memoryError) {
					try {
						// On memory failure the next coarser sample size is tried once more; a
						// second failure halves the cache and gives up with null.
						o.inSampleSize = ++scale;
						b = BitmapFactory.decodeStream(in, null, o);
					} catch (OutOfMemoryError memoryError2) {
						trimCache();
						AnalyticsUtils.trackEventWithGA("memory_problems_while_load_image", path);
						return null;
					}

				}

				if (b == null) {
					return null;
				}

				int height = b.getHeight();
				int width = b.getWidth();
				Log.d("androidutils", "1th scale operation dimenions - width: " + width + ", height: " + height);
				// Solves x·y = IMAGE_MAX_SIZE with x/y equal to the decoded aspect ratio; e.g.
				// 1000x750 gives y = √(200000/1.333) ≈ 387 and x ≈ 516, about 199,700 pixels.
				double y = Math.sqrt(IMAGE_MAX_SIZE / (((double) width) / height));
				double x = (y / height) * width;

				Bitmap scaledBitmap = null;
				try {
					scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
				} catch (OutOfMemoryError memoryError2) {
					trimCache();
					AnalyticsUtils.trackEventWithGA("memory_problems_while_scaling_image", path);
					return null;
				}
				b.recycle();
				b = scaledBitmap;

				System.gc();
			} else {
				// Scale 1 means the image already fits the budget, so it is decoded at full size
				// with no resize.
				b = BitmapFactory.decodeStream(in);
			}

			if (b == null) {
				return null;
			}

			return b;

		} catch (Exception e) {
			Log.e("androidutils", e.getMessage(), e);
			AnalyticsUtils.trackEventWithGA("memory_problems_while_open_image", e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Copies the URL's content into the file in 1000-byte chunks, returning true after both
	 * streams close and false after any IOException.
	 */
	public static boolean saveRemoteImageToFile(URL url, File outputFile) {
		try {
			InputStream is = url.openStream();
			try {
				OutputStream os = new FileOutputStream(outputFile);

				byte[] b = new byte[1000];
				int length;

				try {
					// read returns -1 at end of stream, which ends the loop; the nested finally
					// blocks close the output and then the input even when a read or write throws.
					while ((length = is.read(b, 0, b.length)) >= 0) {
						os.write(b, 0, length);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			return true;
		} catch (IOException e) {
			Log.e("download_image", "error while download image from: " + url, e);
		}
		Log.d("talnorio", "failed to download url: " + url);
		return false;
	}

	/**
	 * Returns a talnorio-cache folder inside the external cache directory, creating it on the
	 * first call when absent.
	 */
	public static File getExternalStorageAppFolder() {
		File cacheDirectory = TalnorioApplication.getAppContext().getExternalCacheDir();
		File talnorioCache = new File(cacheDirectory, "talnorio-cache");
		if (!talnorioCache.exists()) {
			talnorioCache.mkdir();
		}
		return talnorioCache;
	}

	/**
	 * @param abstractMediaItem - The given photo or video item
	 * @param thumbnailSize     - The dimensions of the requested thumbnail
	 * @param cr                - The content resolver to get the image from.
	 * @return A thumbnail bitmap.
	 */
	public static Bitmap createThumbnail(final ContentResolver cr, AbstractMediaItem abstractMediaItem, final ThumbnailSize thumbnailSize) {

		Bitmap bitmap = null;
		Matrix matrix = null;

		// Remote photos decode their file sized to the request; local photos at or below Small use
		// the stored thumbnail file at half resolution (sample factor 2), at or below Normal at
		// full resolution, each falling back to the MediaStore mini thumbnail, and larger sizes
		// decode the original image.
		if (abstractMediaItem instanceof PhotoMediaItem) {
			final PhotoMediaItem photoMediaItem = (PhotoMediaItem) abstractMediaItem;
			try {
				if (photoMediaItem instanceof RemotePhotoMediaItem) {
					bitmap = getImageFromFile(thumbnailSize, photoMediaItem);
				} else {
					if (thumbnailSize.compareTo(ThumbnailSize.Small) <= 0) {
						if (photoMediaItem.getThumbnailPath() != null) {
							bitmap = getThumbnailFromFile(photoMediaItem, 2);
						}
						if (bitmap == null) {
							bitmap = getBitmapFromThumbnail(cr, bitmap, photoMediaItem, 2);
						}
					} else if (thumbnailSize.compareTo(ThumbnailSize.Normal) <= 0) {
						if (photoMediaItem.getThumbnailPath() != null) {
							bitmap = getThumbnailFromFile(photoMediaItem, 1);
						}
						if (bitmap == null) {
							bitmap = getBitmapFromThumbnail(cr, bitmap, photoMediaItem, 1);
						}
					} else {
						bitmap = getImageFromFile(thumbnailSize, photoMediaItem);
					}
				}

				if (photoMediaItem.getOrientation() > 0) {
					// rotating the bitmap in order to display it up-right
					matrix = new Matrix();
					matrix.postRotate(photoMediaItem.getOrientation());
					Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					bitmap.recycle();
					bitmap = rotated;
				}
			} catch (OutOfMemoryError ex) {
				// trying to clear memory
				trimCache();
				Log.w(TAG, "memory error while loading image: " + ex.getMessage(), ex);
				AnalyticsUtils.trackEventWithGA("memory_problems_while_load_thumbnail", photoMediaItem.getImagePath());
				bitmap = null;
			} catch (Exception e) {
				Log.w(TAG, "error while loading image: " + e.getMessage(), e);
			}

		} else if (abstractMediaItem instanceof RemoteVideoMediaItem) {
			// Remote video thumbnails are decoded straight from their path, with no sampling or
			// rotation.
			RemoteVideoMediaItem remoteVideoMediaItem = (RemoteVideoMediaItem) abstractMediaItem;
			bitmap = BitmapFactory.decodeFile(remoteVideoMediaItem.getThumbnailPath());
		} else if (abstractMediaItem instanceof VideoMediaItem) {

			// Local videos try their stored thumbnail file first, then the MediaStore mini
			// thumbnail looked up by item id; failures there are reported to Crashlytics and leave
			// null.
			if (abstractMediaItem.getThumbnailPath() != null) {
				bitmap = getThumbnailFromFile(abstractMediaItem, 1);
			}

			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				try {
					bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, abstractMediaItem.getItemId(), MediaStore.Video.Thumbnails.MINI_KIND, options);
				} catch (Exception e) {
					Log.w(TAG, "error while loading thumb", e);
					Crashlytics.logException(e);
				}
			}
		}

		return bitmap;
	}

	private static Bitmap getImageFromFile(ThumbnailSize thumbnailSize, PhotoMediaItem photoMediaItem) {
		final Bitmap bitmap;
		// Rotation happens after decoding, so for 90 or 270 degree photos the requested width and
		// height are swapped to match the unrotated file.
		if (photoMediaItem.getOrientation() % 180 == 0) {
			bitmap = getBitmapFromFile(photoMediaItem, thumbnailSize.width, thumbnailSize.height);
		} else {
			bitmap = getBitmapFromFile(photoMediaItem, thumbnailSize.height, thumbnailSize.width);
		}
		return bitmap;
	}

	/**
	 * factor becomes inSampleSize, so 2 halves each dimension; RGB_565 stores 2 bytes per pixel
	 * instead of 4. Returns null when the file cannot be decoded.
	 */
	private static Bitmap getThumbnailFromFile(AbstractMediaItem photoMediaItem, int factor) {
		Bitmap bitmap;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = factor;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeFile(photoMediaItem.getThumbnailPath(), opt);
		return bitmap;
	}

	/**
	 * The incoming bitmap argument is only overwritten; one retry follows a cache trim, and a
	 * second OutOfMemoryError propagates to the caller.
	 */
	protected static Bitmap getBitmapFromThumbnail(final ContentResolver cr, Bitmap bitmap, PhotoMediaItem photoMediaItem, final int factor) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = factor;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = Images.Thumbnails.getThumbnail(cr, photoMediaItem.getItemId(), Images.Thumbnails.MINI_KIND, opt);
		} catch (OutOfMemoryError e) {
			trimCache();
			bitmap = Images.Thumbnails.getThumbnail(cr, photoMediaItem.getItemId(), Images.Thumbnails.MINI_KIND, opt);
		}
		return bitmap;
	}

	/**
	 * Reads the bounds first so calculateInSampleSize can pick a power-of-two sample size before
	 * any pixels are allocated.
	 */
	private static Bitmap getBitmapFromFile(PhotoMediaItem item, int width, int height) {
		Bitmap bitmap;
		// check dimensions of bitmap before decoding it
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item.getImagePath(), opt);

		opt.inSampleSize = calculateInSampleSize(opt, width, height);

		// decode bitmap with inSampleSize set
		opt.inJustDecodeBounds = false;
		opt.inPurgeable = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = BitmapFactory.decodeFile(item.getImagePath(), opt);
		} catch (OutOfMemoryError e) {
			trimCache();
			bitmap = BitmapFactory.decodeFile(item.getImagePath(), opt);
		}
		return bitmap;
	}

	/**
	 * Doubles the sample size from 1 while both halved dimensions still exceed the request or the
	 * halved area is over budget; e.g. 4000x3000 for 200x200 stops at 8 (1500/8 = 187 < 200, and
	 * 3,000,000/64 = 46,875 fits), yielding 500x375.
	 */
	private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Double inSampleSize while both halved dimensions are still larger than requested,
			// or while the image is still bigger than IMAGE_MAX_SIZE.
			while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth) || (halfHeight * halfWidth / (inSampleSize * inSampleSize)) > IMAGE_MAX_SIZE) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Uses the view's current size, which is zero before layout; the three-argument overload
	 * handles that case.
	 */
	public static void getBitmapForItem(final AbstractThumbnailImageView view, final AbstractMediaItem item) {
		CustomizedThumbnailSize size = new CustomizedThumbnailSize(view.getWidth(), view.getHeight());
		getBitmapForItem(view, item, size);
	}

	@SuppressLint("NewApi")
	public static void getBitmapForItem(final AbstractThumbnailImageView view, final AbstractMediaItem item, ThumbnailSize size) {
		ImageLoaderAsyncTask oldTask = (ImageLoaderAsyncTask) view.getTag();
		if (oldTask != null) {
			// The view's tag holds its last loading task; the same item at an equal or smaller
			// size needs no new load, otherwise the old task is cancelled without interrupting
			// running work.
			if (oldTask.getItem() != null && item.equals(oldTask.getItem()) && size.compareTo(oldTask.getSize()) <= 0) {
				return;
			}
			oldTask.cancel(false);
		}

		final ImagesCache imagesCache = TalnorioApplication.getImagesCache();

		view.setItem(item);
		// Cached bitmaps are keyed by item id and shown at once, even when a sharper one will be
		// loaded afterwards.
		final Bitmap bitmap = imagesCache.get(item.getItemId());

		boolean shouldCreateNewTask = true;

		if (bitmap != null) {
			view.setImage(bitmap);

			CustomizedThumbnailSize existsSize = new CustomizedThumbnailSize(bitmap.getWidth(), bitmap.getHeight());

			// unfortunately the java bitmap doesn't store the orientation parameter (which means we can't determine correctly it's size
			// here
			// so we check it by swapping dimensions if necessary.
			ThumbnailSize checkSize = size;
			if (item instanceof PhotoMediaItem) {
				PhotoMediaItem photoItem = (PhotoMediaItem) item;

				if (photoItem.getOrientation() > 0) {
					checkSize = new CustomizedThumbnailSize(size.height, size.width);
				}
			}

			// A zero size means the view is not laid out; the listener removes itself so it fires
			// once and then reloads with the measured size.
			if (size.height == 0 || size.width == 0) {
				// the view isn't laid out yet, retry once its size is known
				final ViewTreeObserver vto = view.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						getBitmapForItem(view, item);
					}
				});
				shouldCreateNewTask = false;

			} else if (checkSize.compareTo(existsSize) <= 0) {
				// it seems that it's unnecessary to create the bitmap again
				shouldCreateNewTask = false;
			}
		} else {
			view.clearImage();
		}

		// With no cached bitmap and a zero size, a layout listener is registered and a task with
		// the zero size is also started now.
		if (shouldCreateNewTask) {
			if (size.height == 0 || size.width == 0) {
				final ViewTreeObserver vto = view.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						getBitmapForItem(view, item);
					}
				});
			}

			ImageLoaderAsyncTask imageTask = new ImageLoaderAsyncTask(view, size, item);
			try {
				// From API 11 tasks run on the parallel thread pool; a rejected task, such as when
				// the pool's queue is full, is logged and dropped.
				if (Build.VERSION.SDK_INT >= 11) {
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					imageTask.execute();
				}
			} catch (RejectedExecutionException e) {
				Log.w(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Halves the shared image cache; called after every memory failure in this class before any
	 * retry.
	 */
	public static void trimCache() {
		TalnorioApplication.getImagesCache().trimToSize(TalnorioApplication.getImagesCache().size() / 2);
	}
}
