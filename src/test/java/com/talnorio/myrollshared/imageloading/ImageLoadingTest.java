/*
 * Writes real JPEG files and checks how thumbnails are made from them and delivered. The native
 * graphics mode is needed so that the bitmaps are really encoded, decoded and sampled. One test
 * calls the synchronous bitmap maker and checks the sampled, upright size. The other asks for a
 * view's image, which arrives through the main looper, and then shows that the second request is
 * served from the images cache with the same bitmap.
 */
package com.talnorio.myrollshared.imageloading;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Thumbnails of photo files: sampled to the asked size, turned upright, loaded into an item view
 * in the background and kept in the images cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

    /**
     * Writes a solid-colour JPEG of the given size into the cache directory and returns an unsaved
     * item pointing at it; the orientation is stored only on the item, not in the file.
     */
    private MediaItem photo(long id, int width, int height, int orientation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        MediaItem item = new MediaItem(id);
        item.setType(1);
        item.setPath(file.getPath());
        item.setOrientation(orientation);
        return item;
    }

    @Test
    public void thumbnailIsSampledToTheSizeAndTurnedUpright() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // 800x600 turned by 90 shows 600x800; the 96x96 box allows sampling by 4, not 8.
        Bitmap small = AndroidImagesUtils.createBitmapForItem(cr, photo(1, 800, 600, 90), ThumbnailSize.Small);
        assertEquals(150, small.getWidth());
        assertEquals(200, small.getHeight());
        Bitmap normal = AndroidImagesUtils.createBitmapForItem(cr, photo(2, 800, 600, 0), ThumbnailSize.Normal);
        // The Normal size keeps the full 800-pixel width of an 800x600 photo, so no sampling
        // applies here.
        assertEquals(800, normal.getWidth());
    }

    @Test
    public void viewGetsTheThumbnailInTheBackgroundThenFromTheCache() throws Exception {
        MediaItem item = photo(3, 400, 400, 0);
        MediaItemView first = new MediaItemView(RuntimeEnvironment.getApplication());
        AndroidImagesUtils.getBitmapForItem(first, item, ThumbnailSize.Small);
        // Polls for up to ten seconds, idling the main looper each time so that the result posted
        // from the background reaches the view.
        long until = System.currentTimeMillis() + 10000;
        while (first.getImage() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first.getImage());
        // A 400x400 photo sampled by 4 for the Small size gives a width of 100.
        assertEquals(100, first.getImage().getWidth());
        assertSame(first.getImage(), TalnorioApplication.getImagesCache().get(item, ThumbnailSize.Small));

        MediaItemView second = new MediaItemView(RuntimeEnvironment.getApplication());
        AndroidImagesUtils.getBitmapForItem(second, item, ThumbnailSize.Small);
        // No idling here: the cached bitmap is set on the second view at once, together with the
        // item.
        assertSame(first.getImage(), second.getImage());
        assertSame(item, second.getItem());
    }
}
