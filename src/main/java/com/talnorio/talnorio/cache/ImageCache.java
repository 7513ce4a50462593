package com.talnorio.talnorio.cache;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Size is measured in bytes, so maxSize is a byte budget, not an entry count.
 */
public class ImageCache extends LruCache<Long, Bitmap> {

    static final String TAG = ImageCache.class.getSimpleName();

    public ImageCache(int maxSize) {
        super(maxSize);
    }

    public void loadImage(Long id, ImageView image) {

        // The view's tag holds its pending load; cancelling it stops a recycled view from
        // receiving an older image.
        if (image.getTag() != null) {
            AsyncTask task = (AsyncTask) image.getTag();
            task.cancel(true);
        }

        Bitmap bitmap = get(id);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            ImageCache$LoadImageFromData task = new ImageCache$LoadImageFromData(image);
            image.setTag(task);
            task.execute(id);
        }
    }

    @Override
    protected int sizeOf(Long key, Bitmap value) {
        return value.getAllocationByteCount();
    }
}
