package com.talnorio.talnorio.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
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

/**
 * Reads the item from the wearable data layer and, if absent, asks the connected device to send
 * it.
 */
class ImageCache$LoadImageFromData extends AsyncTask<Long, Void, Bitmap> {

    private final ImageView image;

    ImageCache$LoadImageFromData(ImageView image) {
        this.image = image;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {

        long id = params[0];

        ConnectionManager connectionManager = ConnectionManager.getInstance();

        connectionManager.connect();

        Uri dataItemUri =
                new Uri.Builder()
                        .scheme(PutDataRequest.WEAR_URI_SCHEME)
                        .authority(connectionManager.getNodeId())
                        .path(Constants.getPathForItem(id)).build();


        DataItemResult result = Wearable.DataApi.getDataItem(
                connectionManager.getClient(), dataItemUri).await();

        Bitmap bitmap = null;

        // No stored item yet, so disconnect and request it from the device; this run then returns
        // null.
        if (result.getDataItem() == null) {

            connectionManager.disconnect();
            ImageCache$RequestImageFromDevice loadImage = new ImageCache$RequestImageFromDevice(image);
            // Replaces the tag set for this task, but onPostExecute below clears it again right
            // after.
            image.setTag(loadImage);
            loadImage.execute(id);

        } else {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(result.getDataItem());
            Asset photo = dataMapItem.getDataMap().getAsset("image");

            // convert asset into a file descriptor and block until it's ready
            InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                    connectionManager.getClient(), photo).await().getInputStream();

            // The connection stays open on this path; disconnecting is left to the follow-up
            // request.
            if (assetInputStream == null) {
                Log.w(ImageCache.TAG, "Requested an unknown Asset.");
                ImageCache$RequestImageFromDevice loadImage = new ImageCache$RequestImageFromDevice(image);
                image.setTag(loadImage);
                loadImage.execute(id);
            } else {
                // Only a successfully decoded bitmap is cached, so a failed decode is retried on
                // the next load.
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

        if (result != null) {
            image.setImageBitmap(result);
        }
        // Clears the tag so the next loadImage call on this view does not cancel a finished task.
        image.setTag(null);

    }
}
