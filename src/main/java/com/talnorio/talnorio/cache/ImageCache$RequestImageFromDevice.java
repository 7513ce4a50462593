package com.talnorio.talnorio.cache;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.talnorio.talnorio.ConnectionManager;
import com.google.android.gms.wearable.Wearable;

import java.nio.ByteBuffer;

/**
 * Sends the request only; the image arrives later as an "/item" data change handled by the
 * listener service.
 */
class ImageCache$RequestImageFromDevice extends AsyncTask<Long, Void, Void> {

    private final ImageView image;

    ImageCache$RequestImageFromDevice(ImageView image) {
        this.image = image;
    }

    @Override
    protected Void doInBackground(Long... params) {
        long id = params[0];

        Log.d(ImageCache.TAG, id + " in device");

        //get item from device.
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        connectionManager.connect();

        // The id goes out as 8 big-endian bytes, ByteBuffer's default order.
        byte[] id_bytes = ByteBuffer.allocate(8).putLong(id).array();
        Wearable.MessageApi.sendMessage(connectionManager.getClient(),
                connectionManager.getNodeId(),
                "/get_item",
                id_bytes);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        image.setTag(null);
    }

}
