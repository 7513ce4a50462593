/*
 * Keys join the item id and the box, so one item can be cached at several sizes at once. sizeOf
 * counts bitmap bytes, so maxBytes bounds memory rather than the number of entries, and the least
 * recently used entries are evicted first.
 */
package com.talnorio.myrollshared.imageloading;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;

/**
 * Memory cache of item thumbnails, by item id and size, bounded by the bytes of its bitmaps.
 */
public class ImagesCache extends LruCache<String, Bitmap> {

    public ImagesCache(int maxBytes) {
        super(maxBytes);
    }

    /**
     * Example: item 42 at Normal gives the key "42:512x384".
     */
    private static String key(Long itemId, ThumbnailSize size) {
        return itemId + ":" + size.width + "x" + size.height;
    }

    public Bitmap get(MediaItem item, ThumbnailSize size) {
        return get(key(item.getId(), size));
    }

    public void put(Long itemId, Bitmap bitmap, ThumbnailSize size) {
        put(key(itemId, size), bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
