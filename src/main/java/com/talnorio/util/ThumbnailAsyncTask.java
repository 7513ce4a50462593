/*
 * Loads a media item's thumbnail off the UI thread and shows it in an ImageView. onPreExecute tags
 * the view with the task. doInBackground builds the bitmap and stores it in the shared image cache
 * under the item id and size. onPostExecute sets the bitmap only if the view still carries this
 * task as its tag.
 */
package com.talnorio.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.utilities.AndroidUtils;

public class ThumbnailAsyncTask extends AsyncTask<AbstractMediaItem, Void, Bitmap> {
    private ImageView mTarget;
    private ContentResolver cr;
    private ImageCacheBitmap.ThumbnailSize thumbnailSize;
    private ImagesCache cache;

    public ThumbnailAsyncTask(ContentResolver cr, ImageView target) {
        // Uses the small thumbnail size when none is given.
        this(cr, target, new ImageCacheBitmap.SmallThumbnailSize());
    }

    public ThumbnailAsyncTask(ContentResolver cr, ImageView target, ImageCacheBitmap.ThumbnailSize thumbnailSize) {
        this.cr = cr;
        this.mTarget = target;
        this.thumbnailSize = thumbnailSize;
        this.cache = TalnorioApplication.getImagesCache();
    }

    @Override
    protected void onPreExecute() {
        mTarget.setTag(this);
    }

    @Override
    protected Bitmap doInBackground(AbstractMediaItem... params) {
    	// Only the first argument is used; any further items are ignored.
    	AbstractMediaItem item = params[0]; 
    	Bitmap result = AndroidUtils.createThumbnail(cr, item, thumbnailSize);
    	
    	// A null item or a null bitmap is not cached, but the result is still passed to
    	// onPostExecute.
    	if (item != null && result != null) cache.put(item.getItemId(), result, thumbnailSize);
    	
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
    	
    	// mTarget may be removed from screen during the previous operation (doInBackground) and the class may be used elsewhere
    	// so we check that the target is still set to this
        if (mTarget.getTag() == this) {
        	try { 
        		mTarget.setImageBitmap(result); 
        	} catch(IllegalStateException e) { 
        		Log.e("debug", e.getMessage(), e); 
        		}
            // Clearing the tag means the finished task no longer matches the view, so no other
            // task compares equal to a stale reference.
            mTarget.setTag(null);
            }
    }
    
}
