/*
 * Shares one piece of state with other loads: the view's tag. onPreExecute claims the view by
 * storing the task there, or drops itself when a load for the same item at an equal or larger size
 * is already running. onPostExecute touches the view only while the tag is still this task.
 * doInBackground checks the cache, decodes through AndroidImagesUtils.createBitmapForItem and
 * stores the result. A request larger than Normal runs in two steps: Normal first, for a quick
 * image, then a follow-up task built with runNext false for the real size.
 */
package com.talnorio.myrollshared.imageloading;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.AlphaAnimation;

import java.util.concurrent.RejectedExecutionException;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

/**
 * Loads one item's thumbnail off the main thread (through the images cache) and shows it in the
 * view, unless a newer load took the view over meanwhile.
 */
public class ImageLoaderAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "talnorio_image_loader_task";

    private MediaItemView view;
    private ThumbnailSize size;
    private MediaItem item;
    private ContentResolver cr;
    private ImagesCache cache;
    private ThumbnailSize nextSize;

    public ImageLoaderAsyncTask(MediaItemView imageView, ThumbnailSize thumbnailSize, MediaItem item) {
        this(imageView, thumbnailSize, item, true);
    }

    /**
     * The follow-up task passes runNext false so it does not split again. For example, a 1080x1080
     * request (1,166,400 pixels, above Normal's 196,608) loads Normal now and keeps 1080x1080 as
     * nextSize.
     */
    public ImageLoaderAsyncTask(MediaItemView imageView, ThumbnailSize thumbnailSize, MediaItem item, boolean runNext) {
        this.view = imageView;
        // With runNext, sizes above Normal load Normal first and then the requested size.
        if (runNext && thumbnailSize.compareTo(ThumbnailSize.Normal) > 0) {
            size = ThumbnailSize.Normal;
            nextSize = thumbnailSize;
        } else {
            size = thumbnailSize;
        }
        this.item = item;
        // Resolver and cache are taken once at construction and used later on the worker thread.
        cr = TalnorioApplication.getAppContext().getContentResolver();
        cache = TalnorioApplication.getImagesCache();
    }

    @Override
    protected void onPreExecute() {
        // The view's tag holds the task currently loading into it.
        ImageLoaderAsyncTask task = (ImageLoaderAsyncTask) view.getTag();
        if (task != null) {
            // A task for the same item at an equal or larger size already covers this request.
            if (task.getItem() != null && item.equals(task.getItem())
                    && (nextSize != null ? nextSize : size).compareTo(task.getSize()) <= 0) {
                // The task cancels itself without taking the tag, so it never owns the view and
                // nothing it produces is shown.
                cancel(true);
                return;
            } else {
                // The older task is cancelled without interrupting it. Replacing the tag on the
                // next line is what keeps its onPostExecute away from the view.
                task.cancel(false);
            }
        }
        view.setTag(this);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // For a split load this is still the Normal step.
        Bitmap result = cache.get(item, size);
        if (result == null) {
            result = AndroidImagesUtils.createBitmapForItem(cr, item, size);
            if (result == null) {
                // Out of memory (or no file at this size): fall back to the small thumbnail.
                Log.w(TAG, "could not load the image, loading the small thumbnail");
                // size is reassigned, so the cache key below and getSize both report Small.
                size = ThumbnailSize.Small;
                result = AndroidImagesUtils.createBitmapForItem(cr, item, size);
            }
            // The bitmap is stored only when nothing is cached under its key yet, so an entry put
            // by another load for the same item and size is kept.
            if (result != null && cache.get(item, size) == null) {
                cache.put(item.getId(), result, size);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Only the task still owning the view may touch it.
        if (view.getTag() != this) {
            return;
        }
        if (result != null) {
            // The fade-in runs only for the first image into an empty view.
            if (view.getImage() == null) {
                view.setImage(result);
                AlphaAnimation fadeImage = new AlphaAnimation(0.0F, 1.0F);
                fadeImage.setDuration(200);
                view.getImageView().startAnimation(fadeImage);
            } else {
                view.setImage(result);
            }
        }
        // The tag is cleared, so a later request for this item is not taken as covered by a task
        // that has finished.
        view.setTag(null);
        // The follow-up starts only from a task that still owned the view; a displaced task
        // returned above and starts nothing.
        if (nextSize != null) {
            try {
                new ImageLoaderAsyncTask(view, nextSize, item, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException e) {
                Log.w(TAG, "could not start loading the larger image", e);
            }
        }
    }

    public MediaItem getItem() {
        return item;
    }

    /**
     * Other tasks compare against this size in onPreExecute. During the first step of a split load
     * it is Normal, not the requested size.
     */
    public ThumbnailSize getSize() {
        return size;
    }
}
