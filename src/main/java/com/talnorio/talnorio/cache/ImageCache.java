/*
 * An LruCache of decoded bitmaps keyed by item id and sized in bytes, which fills ImageViews.
 * loadImage shows a cached bitmap at once or starts a background task. That task reads the item's
 * data item from the node given by ConnectionManager, then decodes and caches its image asset. If
 * the item or its asset is missing, it starts a second task that sends a "/get_item" message with
 * the id. Each ImageView's tag holds its current task, so a new request cancels the old one, and
 * tasks reset the tag to null when they finish.
 */
package com.talnorio.talnorio.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.talnorio.talnorio.ConnectionManager;
import com.talnorio.talnorio.MyrollWearApplication;
import com.talnorio.wear.api.Constants;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi.DataItemResult;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class ImageCache extends LruCache<Long, Bitmap> {

    static final String TAG = ImageCache.class.getSimpleName();

    public ImageCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Starts an AsyncTask, so it is meant to be called from the UI thread.
     */
    public void loadImage(Long id, ImageView image) {

        // The tag must be null or an AsyncTask; any other tag object makes this cast fail.
        if (image.getTag() != null) {
            AsyncTask task = (AsyncTask) image.getTag();
            task.cancel(true);
        }

        // A hit also marks the entry as most recently used.
        Bitmap bitmap = get(id);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            LoadImageFromData task = new LoadImageFromData(image);
            image.setTag(task);
            task.execute(id);
        }
    }

    /**
     * Counts bytes, so maxSize is a byte budget; e.g. a 500x500 bitmap at 4 bytes per pixel costs
     * 1,000,000 bytes.
     */
    @Override
    protected int sizeOf(Long key, Bitmap value) {
        return value.getAllocationByteCount();
    }

    /**
     * Static nested, so it keeps no outer reference and stores results in the application's shared
     * cache.
     */
    static class LoadImageFromData extends AsyncTask<Long, Void, Bitmap> {

        private final ImageView image;

        LoadImageFromData(ImageView image) {
            this.image = image;
        }

        @Override
        protected Bitmap doInBackground(Long... params) {

            long id = params[0];

            ConnectionManager connectionManager = ConnectionManager.getInstance();

            // Each branch below calls disconnect exactly once to match this connect.
            connectionManager.connect();

            // Points at the item's path on the node ConnectionManager reports, using the wearable
            // URI scheme.
            Uri dataItemUri =
                    new Uri.Builder()
                            .scheme(PutDataRequest.WEAR_URI_SCHEME)
                            .authority(connectionManager.getNodeId())
                            .path(Constants.getPathForItem(id)).build();


            DataItemResult result = Wearable.DataApi.getDataItem(
                    connectionManager.getClient(), dataItemUri).await();

            Bitmap bitmap = null;

            // The node has no such item yet, so the device is asked for it, and null is returned,
            // leaving the view unchanged for now.
            if (result.getDataItem() == null) {

                connectionManager.disconnect();
                RequestImageFromDevice loadImage = new RequestImageFromDevice(image);
                image.setTag(loadImage);
                loadImage.execute(id);

            } else {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(result.getDataItem());
                Asset photo = dataMapItem.getDataMap().getAsset("image");

                // convert asset into a file descriptor and block until it's ready
                InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                        connectionManager.getClient(), photo).await().getInputStream();

                // An unknown asset is requested from the device again, as a missing item is.
                if (assetInputStream == null) {
                    Log.w(ImageCache.TAG, "Requested an unknown Asset.");
                    connectionManager.disconnect();
                    RequestImageFromDevice loadImage = new RequestImageFromDevice(image);
                    image.setTag(loadImage);
                    loadImage.execute(id);
                } else {
                    // If decoding yields null, nothing is cached and onPostExecute leaves the view
                    // as it was.
                    bitmap = BitmapFactory.decodeStream(assetInputStream);

                    if (bitmap != null) {
                        MyrollWearApplication.getImagesCache().put(id, bitmap);
                    }

                    connectionManager.disconnect();
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // A null result keeps whatever the view was showing.
            if (result != null) {
                image.setImageBitmap(result);
            }
            image.setTag(null);

        }
    }

    /**
     * Only sends the request and returns; nothing here waits for a reply or sets an image.
     */
    static class RequestImageFromDevice extends AsyncTask<Long, Void, Void> {

        private final ImageView image;

        RequestImageFromDevice(ImageView image) {
            this.image = image;
        }

        @Override
        protected Void doInBackground(Long... params) {
            long id = params[0];

            Log.d(ImageCache.TAG, id + " in device");

            //get item from device.
            ConnectionManager connectionManager = ConnectionManager.getInstance();
            connectionManager.connect();

            // The id as eight big-endian bytes, e.g. id 1 becomes seven zero bytes and then 01.
            byte[] id_bytes = ByteBuffer.allocate(8).putLong(id).array();
            Wearable.MessageApi.sendMessage(connectionManager.getClient(),
                    connectionManager.getNodeId(),
                    "/get_item",
                    id_bytes);
            // Balances the connect above in the shared use count.
            connectionManager.disconnect();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            image.setTag(null);
        }

    }
}
