package com.talnorio.myrollshared.imageloading;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.views.itemview.MediaItemView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * Makes bitmaps of media items (sampled down to a thumbnail size or a pixel budget, turned
 * upright) and loads them into item views through the images cache.
 */
public class AndroidImagesUtils {

    /** Pixel budget of a full image made for uploading. */
    public static int IMAGE_MAX_SIZE = 200000;

    private static final String TAG = "talnorio_images_utils";

    /**
     * Shows the item in the view: at once when its thumbnail is cached, else after a background
     * load. The size is the view's own once it is laid out, else the normal thumbnail.
     */
    public static void getBitmapForItem(MediaItemView view, MediaItem item) {
        ThumbnailSize size = view.getWidth() > 0 && view.getHeight() > 0
                ? new ImageCacheBitmap.CustomizedThumbnailSize(view.getWidth(), view.getHeight())
                : ThumbnailSize.Normal;
        getBitmapForItem(view, item, size);
    }

    public static void getBitmapForItem(MediaItemView view, MediaItem item, ThumbnailSize size) {
        view.setItem(item);
        Bitmap cached = TalnorioApplication.getImagesCache().get(item, size);
        if (cached != null) {
            ImageLoaderAsyncTask running = (ImageLoaderAsyncTask) view.getTag();
            if (running != null) {
                running.cancel(false);
                view.setTag(null);
            }
            view.setImage(cached);
            return;
        }
        view.clearImage();
        try {
            new ImageLoaderAsyncTask(view, size, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * A bitmap of the item at least as large as the size (when the image is), upright; a video
     * gives its frame thumbnail. Null when there is no image or no memory for it.
     */
    public static Bitmap createBitmapForItem(ContentResolver cr, MediaItem item, ThumbnailSize size) {
        if (item == null) {
            return null;
        }
        if (item.getType() != null && item.getType() == 2) {
            if (item.getPath() == null) {
                return null;
            }
            return ThumbnailUtils.createVideoThumbnail(item.getPath(), size.compareTo(ThumbnailSize.Small) <= 0
                    ? MediaStore.Video.Thumbnails.MICRO_KIND : MediaStore.Video.Thumbnails.MINI_KIND);
        }
        String source = item.getPath();
        if ((source == null || size.compareTo(ThumbnailSize.Small) <= 0) && item.getThumbnail() != null) {
            source = item.getThumbnail();
        }
        int orientation = item.getOrientation() == null ? 0 : item.getOrientation();
        return getBitmapFromSource(cr, source, size, orientation);
    }

    public static Bitmap getBitmapFromUri(ContentResolver cr, Uri uri, ThumbnailSize size, int orientation) throws IOException {
        return getBitmapFromSource(cr, uri.toString(), size, orientation);
    }

    /** The media store's thumbnail of the kind (1 mini, 3 micro), else one made from the file. */
    public static Bitmap createBitmapFromThumbnail(ContentResolver cr, MediaItem item, int kind) {
        Bitmap bitmap = null;
        if (item.getAndroidId() != null) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, item.getAndroidId(), kind, null);
        }
        if (bitmap == null) {
            bitmap = createBitmapForItem(cr, item, kind == MediaStore.Images.Thumbnails.MICRO_KIND
                    ? ThumbnailSize.Small : ThumbnailSize.Normal);
        }
        return bitmap;
    }

    /** The item's image scaled to about maxPixels pixels (never up), upright. */
    public static Bitmap decodeSampledBitmapFromResource(MediaItem item, int maxPixels) {
        if (item == null || item.getPath() == null) {
            return null;
        }
        ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();
        BitmapFactory.Options bounds = readBounds(cr, item.getPath());
        if (bounds == null) {
            return null;
        }
        long pixels = (long) bounds.outWidth * bounds.outHeight;
        int sample = 1;
        while (pixels / ((long) (sample * 2) * (sample * 2)) >= maxPixels) {
            sample *= 2;
        }
        Bitmap b = decode(cr, item.getPath(), sample);
        if (b == null) {
            return null;
        }
        double scale = Math.sqrt((double) maxPixels / ((long) b.getWidth() * b.getHeight()));
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)),
                    Math.max(1, (int) (b.getHeight() * scale)), true);
            if (scaled != b) {
                b.recycle();
            }
            b = scaled;
        }
        return rotate(b, item.getOrientation() == null ? 0 : item.getOrientation());
    }

    /** A local file for the item: its own file, or a download of a remote one into the cache dir. */
    public static Uri dowanlodRemoteItemToFile(MediaItem item) {
        String path = item.getPath();
        if (path == null || !(path.startsWith("http://") || path.startsWith("https://"))) {
            return path == null ? null : Uri.fromFile(new File(path));
        }
        try {
            File dir = AndroidUtils.getExternalCacheDir(TalnorioApplication.getAppContext());
            String ext = AndroidUtils.getFileExtenstion(Uri.parse(path).getPath());
            File file = new File(dir, "remote_" + item.getId() + (ext.length() > 0 ? "." + ext : ""));
            org.apache.commons.io.FileUtils.copyURLToFile(new URL(path), file);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.w(TAG, "could not download " + path, e);
            return null;
        }
    }

    public static void trimCache() {
        ImagesCache cache = TalnorioApplication.getImagesCache();
        cache.trimToSize(cache.size() / 2);
    }

    private static Bitmap getBitmapFromSource(ContentResolver cr, String source, ThumbnailSize size, int orientation) {
        if (source == null) {
            return null;
        }
        BitmapFactory.Options bounds = readBounds(cr, source);
        if (bounds == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A turned image is measured as shown.
        int reqWidth = orientation % 180 == 0 ? size.width : size.height;
        int reqHeight = orientation % 180 == 0 ? size.height : size.width;
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return rotate(decode(cr, source, sample), orientation);
    }

    private static InputStream open(ContentResolver cr, String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return new URL(source).openStream();
        }
        if (source.startsWith("content:") || source.startsWith("file:")) {
            return cr.openInputStream(Uri.parse(source));
        }
        return new FileInputStream(source);
    }

    private static BitmapFactory.Options readBounds(ContentResolver cr, String source) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            InputStream in = open(cr, source);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + source + ": " + e.getMessage());
            return null;
        }
        return o;
    }

    private static Bitmap decode(ContentResolver cr, String source, int sample) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        try {
            InputStream in = open(cr, source);
            try {
                return BitmapFactory.decodeStream(in, null, o);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + source + ": " + e.getMessage());
            return null;
        } catch (OutOfMemoryError e) {
            trimCache();
            return null;
        }
    }

    private static Bitmap rotate(Bitmap bm, int orientation) {
        if (bm == null || orientation % 360 == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        if (rotated != bm) {
            bm.recycle();
        }
        return rotated;
    }
}
