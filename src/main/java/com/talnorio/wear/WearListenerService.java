/*
 * Handles requests that a paired wearable sends to the phone. Each incoming message path picks a
 * branch. Some branches push data to the watch through the Wearable Data API: the album list, the
 * photo ids of one folder, or one photo image. Others act on a MediaStore photo on the phone: open
 * it, share it, upload it to Facebook, delete it or set it as wallpaper. Crash reports and
 * analytics keys from the watch are forwarded to the trackers. The one GoogleApiClient is started
 * in onCreate and confirmed connected in onMessageReceived, so every handler after that can assume
 * a connected client, while getOrientation supplies the rotation each bitmap load needs.
 */
package com.talnorio.wear;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.pojos.Album;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.settings.WearSettingsActivity;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.ForwardedWearEvent;
import com.talnorio.util.MyRollUtils;
import com.talnorio.wear.api.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import de.greenrobot.dao.query.QueryBuilder;

import eu.inmite.android.fw.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.ArrayUtils;

public class WearListenerService extends WearableListenerService {

    private static final String TAG = "WearListenerService";

    /**
     * Built in onCreate and shared by every send, including the Facebook callback's reply;
     * handlers only run after onMessageReceived has confirmed or forced a connection.
     */
    private GoogleApiClient mGoogleApiClient;
    private static final long TIME_TO_CLEAN_OLD_NOTIFICATION = 60 * 1000;

    private static final int NOTIFICATION_ID = 100;

    private static Date lastUpdate;
    private static List<Long> ids = new LinkedList<Long>();

    /**
     * Set by the constructor's inject call and used only to forward "/analytics" keys from the
     * watch.
     */
    @Inject
    AppTracker mAppTracker;

    /**
     * PNG is lossless, so the quality argument of 100 has no effect here; the whole encoded image
     * is held in memory before it is wrapped as an Asset for transfer.
     */
    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    public WearListenerService() {
        // Injection runs in the constructor, before onCreate, so mAppTracker is already set when
        // the first message arrives.
        ProjectApp.getInstance().getComponent().inject(this);
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "create");
        super.onCreate();
        // The client carries only the Wearable API; connect() returns at once and the connection
        // finishes asynchronously.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        Log.e(TAG, "connecting");
        mGoogleApiClient.connect();
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        // This is a static flag on the application; onPeerDisconnected clears the same flag.
        TalnorioApplication.setHasWear(true);
        Log.i(TAG, "onPeerConnected: " + peer.getDisplayName());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        TalnorioApplication.setHasWear(false);
        Log.i(TAG, "onPeerDisconnected: " + peer.getDisplayName());
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // If the asynchronous connect from onCreate has not finished, this blocks the calling
        // thread for up to 30 seconds; on failure the message is dropped and nothing is sent back.
        if (!mGoogleApiClient.isConnected()) {
            ConnectionResult connectionResult =
                    mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                Log.e(TAG, "Service failed to connect to GoogleApiClient.");
                return;
            }
        }

        // The path is the command, and the payload, when there is one, carries its argument.
        String msg = messageEvent.getPath();

        if ("/get_folders".equals(msg)) {
            Log.d(TAG, "sending folders");
            sendFoldersStats();

        } else if ("/get_items".equals(msg)) {
            // The payload must hold at least 8 bytes, read big-endian, so the watch must encode
            // the id the same way; a shorter payload throws BufferUnderflowException.
            final long folder_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            Log.d(TAG, "sending items for folder: " + folder_id);
            sendItems(folder_id);

        } else if ("/get_item".equals(msg)) {
            long item_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            Log.d(TAG, "sent item #" + item_id);
            sendItem(item_id);

        } else if ("/action_open".equals(msg)) {
            Intent intent = new Intent(this, FullScreenActivity.class);
            long item_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            // Item ids are MediaStore image _ID values, so appending one to the external images
            // URI yields that photo's content URI.
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item_id));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Needed because the activity is started from a service, which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Tracking
            AnalyticsUtils.trackEventWithKISS("opened app on device on wear");

        } else if ("/action_share_phone".equals(msg)) {
            long item_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item_id));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The MIME type comes from the content provider so that share targets can filter on
            // it.
            shareIntent.setType(getContentResolver().getType(uri));
            // The chooser intent is the one started, so NEW_TASK is added to it rather than to the
            // inner send intent.
            shareIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.share_chooser));
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntent);

            // Tracking
            AnalyticsUtils.trackEventWithKISS("opened sharing from my phone on wear");

        } else if ("/action_share_fb".equals(msg)) {
            long item_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            Log.d(TAG, "share to facebook item #" + item_id);
            // The source node is passed on so that the success or failure reply goes back to the
            // watch that asked.
            shareFB(item_id, messageEvent.getSourceNodeId());

        } else if ("/action_delete".equals(msg)) {
            long item_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            Log.d(TAG, "delete item #" + item_id);
            final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item_id));
            // Removes the photo's MediaStore row with no confirmation on the phone and no reply to
            // the watch.
            this.getContentResolver().delete(uri, null, null);

            // Tracking
            AnalyticsUtils.trackEventWithKISS("deleted photo on wear");

        } else if ("/action_wallpaper".equals(msg)) {
            long item_id = ByteBuffer.wrap(messageEvent.getData()).getLong();
            setWallpaper(item_id);

            // Tracking
            AnalyticsUtils.trackEventWithKISS("set as wallpaper on wear");

        } else if (msg.equals("/wear/wear_error")) {
            // The payload is a serialized DataMap holding device build strings and a
            // Java-serialized Throwable under "exception".
            DataMap errorMap = DataMap.fromByteArray(messageEvent.getData());
            ByteArrayInputStream byteStream = new ByteArrayInputStream(errorMap.getByteArray("exception"));
            Throwable exception;
            try {
                exception = (Throwable) new ObjectInputStream(byteStream).readObject();
                // The custom keys are set before logException so the report carries the watch's
                // build details; if the payload fails to deserialize, the error is only logged
                // locally.
                Crashlytics.setBool("wear_exception", true);
                Crashlytics.setString("board", errorMap.getString("board"));
                Crashlytics.setString("fingerprint", errorMap.getString("fingerprint"));
                Crashlytics.setString("model", errorMap.getString("model"));
                Crashlytics.setString("manufacturer", errorMap.getString("manufacturer"));
                Crashlytics.setString("product", errorMap.getString("product"));
                Crashlytics.logException(exception);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
            }

        } else if (msg.equals("/analytics")) {
            // The bytes are decoded with the platform default charset, and the resulting key goes
            // to both trackers.
            String key = new String(messageEvent.getData());
            mAppTracker.trackEvent(new ForwardedWearEvent(key));
            AnalyticsUtils.trackEventWithKISS(key);

        } else {
            Log.d(TAG, "Unrecognized path: " + msg);
        }
    }

    /**
     * Set photo as wallpaper
     *
     * @param item_id photo id
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void setWallpaper(long item_id) {
        Log.d(TAG, "set wallpaper item #" + item_id);
        final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item_id));
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Bitmap bitmap;
        try {
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int widthWindow = size.x;
            int heightWindow = size.y;
            // Loads the photo already downscaled toward the screen size and rotated by its stored
            // orientation.
            ImageCacheBitmap.CustomizedThumbnailSize customSize = new ImageCacheBitmap.CustomizedThumbnailSize(widthWindow, heightWindow);
            bitmap = AndroidImagesUtils.getBitmapFromUri(this.getApplicationContext().getContentResolver(), uri, customSize, getOrientation(uri));

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float canvasWidth = widthWindow;
            float canvasHeight = heightWindow;

            float scale;
            double dx, dy;

            // Scale to fill the screen and center the overflowing dimension
            if (width * heightWindow > widthWindow * height) {
                scale = canvasHeight / (float) height;
                // The offset is clamped between the right-aligned position and 0. Continuing the
                // example: max(1080-2560, min(0, 540-1280)) = max(-1480, -740) = -740, which
                // centres the overflow.
                dx = Math.max(canvasWidth - width * scale, Math.min(0, canvasWidth * 0.5f - width * 0.5 * scale));
                dy = 0;
            } else {
                scale = canvasWidth / (float) width;
                dx = 0;
                dy = Math.max(canvasHeight - height * scale, Math.min(0, canvasHeight * 0.5f - height * 0.5 * scale));
            }

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((int)(dx + 0.5), (int)(dy + 0.5));

            // Makes the transformed copy with filtering on; the decoded source is recycled right
            // after because only the copy is used from here on.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();

            wallpaperManager.setBitmap(croppedBitmap);
        } catch (Exception ex) {
            DebugLog.e(TAG, ex.getMessage(), ex);
            Crashlytics.logException(ex);
        }
    }

    /**
     * Share photo to facebook
     *
     * @param item_id photo id
     */
    private void shareFB(long item_id, final String sourceNodeId) {
        DebugLog.i(TAG, "starting sharing item to facebook");

        Bundle params = new Bundle();

        final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item_id));
        Bitmap bitmap;
        try {
            // If reading the photo fails, the method returns without sending any reply to the
            // watch.
            bitmap = AndroidImagesUtils.getBitmapFromUri(this.getApplicationContext().getContentResolver(), uri, ImageCacheBitmap.ThumbnailSize.Normal, getOrientation(uri));
        } catch (IOException e) {
            DebugLog.e(TAG, e.getMessage(), e);
            return;
        }

        if (bitmap != null) {

            // Convert it to byte
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The photo is re-encoded as JPEG at full quality and sent as the "picture" parameter
            // of the photos upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] image = stream.toByteArray();

            params.putByteArray("picture", image);

            // Uses the currently logged-in Facebook token and profile; a POST to /{user-id}/photos
            // uploads the image to that user's photos.
            GraphRequest shareImageRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + Profile.getCurrentProfile().getId() + "/photos",
                    params,
                    HttpMethod.POST,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {

                            if (response.getError() != null) {
                                DebugLog.e("Uploading image to facebook failed " + response.getError());
                                sendFailedMessage(sourceNodeId);
                            } else {
                                // The reply payload is the 4-byte big-endian platform code, so the
                                // watch can tell which share target finished.
                                byte[] content = ByteBuffer.allocate(4).putInt(Constants.Platform.FACEBOOK.getValue()).array();
                                Wearable.MessageApi.sendMessage(mGoogleApiClient, sourceNodeId, "/sharing_success", content);
                            }
                        }
                    }
            );

            // executeAndWait runs the request synchronously on this thread, so the callback has
            // already replied to the watch before shareFB goes on.
            shareImageRequest.executeAndWait();

        } else {
            sendFailedMessage(sourceNodeId);
        }

        // Tracking
        AnalyticsUtils.trackEventWithKISS("tried sharing photo to facebook without registering on wear");
    }

    /**
     * Report the failed sharing to the wear node and open the wear settings
     *
     * @param sourceNodeId sending node
     */
    private void sendFailedMessage(String sourceNodeId) {
        // Send failed
        byte[] content = ByteBuffer.allocate(4).putInt(Constants.Platform.FACEBOOK.getValue()).array();
        // The same 4-byte platform code as the success reply, sent on the failure path.
        Wearable.MessageApi.sendMessage(mGoogleApiClient, sourceNodeId, "/sharing_failed", content);

        // Runs for an upload error and for a missing bitmap alike, and brings the phone's wear
        // settings screen up in a new task.
        Intent intent = new Intent(getBaseContext(), WearSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Publishes every album that has photos as one DataMap under the fixed path "/folders", so
     * each call replaces the previous folder list on the watch.
     */
    private void sendFoldersStats() {

        PutDataMapRequest dataMap = PutDataMapRequest.create("/folders");
        DataMap map = dataMap.getDataMap();
        Map<String, Album> albumsMap = MyRollUtils.getAlbumsMap();

        // Build data for folders screen
        ArrayList<DataMap> dataMapsList = new ArrayList<>();
        for (Album entry : albumsMap.values()) {
            // Albums with zero photos are left out, so the watch never shows an empty folder.
            if (entry.getPhotos() == 0) {
                continue;
            }

            DataMap album = new DataMap();
            // The album id must be numeric, because one unparsable id throws and aborts the whole
            // send; it is the same bucket id that getItems filters on.
            album.putLong("folder_id", Long.parseLong(entry.getId()));
            album.putString("name", entry.getName());
            album.putInt("items", entry.getPhotos());
            dataMapsList.add(album);
        }

        map.putDataMapArrayList("folders_map", dataMapsList);
        PutDataRequest request = dataMap.asPutDataRequest();

        Wearable.DataApi.putDataItem(mGoogleApiClient, request);
    }

    private void sendItems(long folderId) {

        // Each folder gets its own path, so the lists for different folders exist side by side and
        // a repeat request overwrites only that folder's list.
        PutDataMapRequest dataMap = PutDataMapRequest.create("/items/" + folderId);
        DataMap map = dataMap.getDataMap();
        List<Long> itemsShortList = getItems(folderId);
        // Unboxes the list into a long[] because DataMap stores primitive arrays; an empty folder
        // yields an empty array.
        map.putLongArray("items_list", ArrayUtils.toPrimitive(itemsShortList.toArray(new Long[itemsShortList.size()])));
        map.putLong("folder_id", folderId);
        PutDataRequest request = dataMap.asPutDataRequest();

        Wearable.DataApi.putDataItem(mGoogleApiClient, request);
    }

    /**
     * Returns the MediaStore image _IDs whose BUCKET_ID equals folderId, newest DATE_TAKEN first;
     * if the query returns a null cursor, the list is empty.
     */
    public List<Long> getItems(long folderId) {

        List<Long> resultValue = new LinkedList<>();

        String[] projection = {MediaStore.Images.Media._ID};
        Uri sourceImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The folder id is passed as a selection argument rather than concatenated into the WHERE
        // clause.
        Cursor cursor = TalnorioApplication.getAppContext().getContentResolver().query(sourceImage, projection, MediaStore.Images.Media.BUCKET_ID + " " + "= ?",
                new String[] { folderId + "" }, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (cursor != null) {

            // Only _ID was projected, so this is the single column read for every row.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            while (cursor.moveToNext()) {
                long androidId = cursor.getLong(columnIndex);
                resultValue.add(androidId);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return resultValue;
    }


    public void sendItem(long item_id) {
        try {
            // Looks first in the app's own database, skipping rows whose WasDeleted is set, and
            // only falls back to MediaStore when no row matches.
            final QueryBuilder<MediaItem> qb = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
            qb.where(MediaItemDao.Properties.WasDeleted.isNull());
            qb.where(MediaItemDao.Properties.AndroidId.eq(item_id));
            MediaItem mi = qb.unique();
            Bitmap bitmap;
            if (mi != null) {
                // Builds the bitmap from the database item at the Normal thumbnail size, the same
                // size the MediaStore fallback uses.
                bitmap = AndroidImagesUtils.createBitmapForItem(this.getApplicationContext().getContentResolver(), mi, ImageCacheBitmap.ThumbnailSize.Normal);
            } else {
                // Try looking for it in the native gallery
                final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(item_id));
                bitmap = AndroidImagesUtils.getBitmapFromUri(this.getApplicationContext().getContentResolver(), uri, ImageCacheBitmap.ThumbnailSize.Normal, getOrientation(uri));
            }
            // A null bitmap means nothing is published, and the watch gets no reply for this item.
            if (bitmap != null) {

                Asset imageAsset = createAssetFromBitmap(bitmap);
                // The path comes from Constants.getPathForItem, so each photo is its own data
                // item, and asking again for the same id overwrites it.
                PutDataMapRequest dataMap = PutDataMapRequest.create(Constants.getPathForItem(item_id));
                dataMap.getDataMap().putAsset("image", imageAsset);
                dataMap.getDataMap().putLong("id", item_id);
                PutDataRequest request = dataMap.asPutDataRequest();
                // The callback only logs the status; a failed put is not retried or reported to
                // the watch.
                Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        Log.d(TAG, "putDataItem status: " + dataItemResult.getStatus().toString());
                    }
                });
            }
        } catch (IOException ex) {
            // Only IOException is caught here, logged and reported to Crashlytics.
            Log.e(TAG, ex.getMessage(), ex);
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns the image row's ORIENTATION value as stored, and 0 whenever the query does not match
     * exactly one row.
     */
    public int getOrientation(Uri uri) {
        String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
        Cursor cur = getContentResolver().query(uri, orientationColumn, null, null, null);
        try {
            if (cur.getCount() != 1) {
                return 0;
            }
            // Moving to the first row is required before reading it; the count check above
            // guarantees that row exists.
            cur.moveToFirst();
            return cur.getInt(0);
        } finally {
            // The cursor is closed in the finally block, so it is released on the early return as
            // well.
            cur.close();
        }
    }

}
