/*
 * Loads a media item's thumbnail off the main thread and shows it in a thumbnail view, with the
 * view's tag holding the one task that owns the view. onPreExecute decides whether this task or
 * the tag's current owner survives. doInBackground reads the shared images cache, or builds and
 * caches the bitmap. onPostExecute shows the bitmap only if this task still owns the tag, and for
 * a request above Normal it starts the follow-up for the larger size.
 */
package com.talnorio.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.AlphaAnimation;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.util.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.utilities.AndroidImagesUtils;
import com.talnorio.views.AbstractThumbnailImageView;

public class ImageLoaderAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "talnorio_image_loader_task";

    private AbstractThumbnailImageView view;
    private ThumbnailSize size;
    private AbstractMediaItem item;
    private ContentResolver cr;
    private ImagesCache cache;
    private ThumbnailSize nextSize;

    public ImageLoaderAsyncTask(AbstractThumbnailImageView imageView, ThumbnailSize thumbnailSize, 
    		AbstractMediaItem p) {
        this(imageView, thumbnailSize, p, true);
        
    }

    public ImageLoaderAsyncTask(AbstractThumbnailImageView imageView, ThumbnailSize thumbnailSize,
            AbstractMediaItem p, boolean runNext) {
        this.view = imageView;
        // With runNext, a size ranking above Normal by compareTo is held in nextSize and Normal is
        // loaded first for a quick image; the follow-up task passes false so it loads its size
        // directly.
        if (runNext
                && thumbnailSize.compareTo(ThumbnailSize.Normal) > 0) {
            size = ThumbnailSize.Normal;
            nextSize = thumbnailSize;
        } 
        else {
            size = thumbnailSize;
        }

        item = p;
        cr = TalnorioApplication.getAppContext().getContentResolver();

        cache = TalnorioApplication.getImagesCache();
    }

    @Override
    protected void onPreExecute() {

        ImageLoaderAsyncTask task = (ImageLoaderAsyncTask) view.getTag();

        if (task != null) {
            // If the owner already targets the same item at a size at least as large as this
            // task's final size, this task is redundant and cancels itself; otherwise the owner is
            // cancelled without interruption and this task takes the tag.
            if ((task.getItem() != null)
                    && item.equals(task.getItem())
                    && (nextSize != null ? nextSize : size).compareTo(task.getSize()) <= 0) {
                cancel(true);
                return;
            } else {
                task.cancel(false);
            }
        }
        view.setTag(this);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        	
        Bitmap result = cache.get(item, size);
        
        if (result == null) {
        	result = AndroidImagesUtils.createThumbnail(cr, item, size);
	        if (result == null)	{
	        	Log.w(TAG, "memory error while loading image, loading thumbnail");
	        	//memory error while loading image, loading thumbnail
	        	size = ThumbnailSize.Small;
	        	result = AndroidImagesUtils.createThumbnail(cr, item, 
	        			size);
	        }
	        // Another task may have cached this item at this size meanwhile, so put only fills an
	        // empty slot.
	        if (item != null && result != null && cache.get(item, size) == null) {
	        	cache.put(item.getItemId(), result, size);
	        }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // A task replaced on the tag leaves the view alone and starts no follow-up.
        if (view.getTag() != this)
            return;
        
        if (result != null) {
        	try {
				// Only the first image fades in; replacing a shown image, such as Normal with the
				// larger follow-up, happens without animation.
				if (view.getImage() == null) {
				    view.setImage(result);
				    
				    AlphaAnimation fadeImage = new AlphaAnimation(0.0F, 1.0F);
		            fadeImage.setDuration(200);
		            view.getImageView().startAnimation(fadeImage);
				}
				else {
					
					view.setImage(result);
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, e.getMessage(), e);
			}
        }

        // The tag is cleared before the follow-up starts, so its onPreExecute finds no owner and
        // claims the view.
        view.setTag(null);
        if (nextSize != null) {
            ImageLoaderAsyncTask task = new ImageLoaderAsyncTask(view,
                    nextSize, item, false);
            task.execute();
        }

    }

    public AbstractMediaItem getItem() {
        return item;
    }

    public ThumbnailSize getSize() {
        return size;
    }
}
