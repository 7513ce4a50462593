/*
 * Runs as a wearable listener that reacts to data items and messages from the connected node. A
 * "/new_photo" item decodes its image asset and caches it by id. It also puts the id at the front
 * of a static id list and posts one notification that opens GalleryActivity with that list.
 * "/folders" and "/items" items go to FoldersMemoryDao, and an "/item" item decodes and caches its
 * image, then posts a NewItemBitmap event. Messages either cancel the notification or post an
 * ItemShared result for a platform. The static id list and last-update time are shared by all
 * callbacks and are reset when more than two hours pass between new photos.
 */
package com.talnorio.talnorio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.talnorio.talnorio.dao.memory.FoldersMemoryDao;
import com.talnorio.talnorio.events.ItemShared;
import com.talnorio.talnorio.events.ItemShared.Result;
import com.talnorio.talnorio.events.NewItemBitmap;
import com.talnorio.wear.api.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OngoingNotificationListenerService extends WearableListenerService {

    /**
     * One fixed id, so each new photo replaces the same notification and the
     * "/dismissnotification" message can cancel it.
     */
    public static final int NOTIFICATION_ID = 100;
    private static final String TAG = OngoingNotificationListenerService.class.getSimpleName();
    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
     */
    private static final long TIME_TO_CLEAN_OLD_NOTIFICATION = 2 * 60 * 60 * 1000;
    /**
     * Ids of the photos behind the current notification, newest first, sent to GalleryActivity as
     * the "ids" extra.
     */
    private static List<Long> ids = new LinkedList<>();
    /**
     * Time of the latest "/new_photo" event; null until the first one, so the first photo never
     * clears the list.
     */
    private static Date lastUpdate = null;
    private GoogleApiClient mGoogleApiClient;

    public static void clearIds() {
        ids.clear();
    }

    /**
     * Builds its own client and waits at most one second to connect, then blocks while the asset's
     * descriptor is fetched, so it suits only background callers such as the data callback.
     * Returns null if the connection fails, the asset is unknown, decoding fails or memory runs
     * out; a null asset throws instead.
     */
    private static Bitmap loadBitmapFromAsset(Context context, Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }
        GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
        ConnectionResult result = client.blockingConnect(1000, TimeUnit.MILLISECONDS);

        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                client, asset).await().getInputStream();
        client.disconnect();

        if (assetInputStream == null) {
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }
        // decode the stream into a bitmap
        try {
            // decodeStream gives null for data it cannot decode, and callers treat that the same
            // as a missing image.
            return BitmapFactory.decodeStream(assetInputStream);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, e);
            return null;
        } finally {
            // Runs on every exit path, whether decoding returned a bitmap, returned null or ran
            // out of memory.
            try {
                assetInputStream.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // connect() returns at once; onDataChanged waits for the connection if it is not ready
        // when events arrive.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Freezing copies the events, so the buffer can be closed at once, before the blocking
        // work below.
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();

        // Waits up to 30 seconds if the connect started in onCreate has not finished; if it fails,
        // the whole batch is dropped.
        if (!mGoogleApiClient.isConnected()) {
            ConnectionResult connectionResult = mGoogleApiClient
                    .blockingConnect(30, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                Log.e(TAG, "Service failed to connect to GoogleApiClient.");
                return;
            }
        }

        for (DataEvent event : events) {
            // Only changed items are handled; deleted items are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {

                // DataItem changed
                DataItem item = event.getDataItem();
                String path = item.getUri().getPath();
                if (path.startsWith("/new_photo")) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    Asset photo = dataMapItem.getDataMap().getAsset("image");
                    long id = dataMapItem.getDataMap().getLong("id");

                    // forget the photos of an old notification
                    if (lastUpdate != null &&
                            new Date().getTime() > (lastUpdate.getTime() + TIME_TO_CLEAN_OLD_NOTIFICATION)) {
                        clearIds();
                    }

                    lastUpdate = new Date();
                    // Index 0 keeps the list newest first.
                    ids.add(0, id);

                    Bitmap bitmap = loadBitmapFromAsset(this, photo);

                    // If decoding fails, nothing is cached, and the notification is still posted
                    // with a null background.
                    if (bitmap != null) {
                        MyrollWearApplication application = (MyrollWearApplication) getApplication();
                        MyrollWearApplication.getImagesCache().put(id, bitmap);
                    }


                    Intent intent = new Intent(this, GalleryActivity.class);
                    intent.putExtra("ids", (Serializable) ids);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces
                    // its extras with the current id list each time.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // This action is what setContentAction(0) below refers to, so it is the action
                    // fired from the notification's main card on the wearable.
                    Notification.Action wearableAction = new Notification.Action.Builder(-1,
                            "Action", pendingIntent).build();

                    Notification.Builder notificationBuilder = new Notification.Builder(this)
                            .setSmallIcon(R.drawable.ic_stat_notify_wear)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.new_photo_notification_body))
                            .addAction(wearableAction)
                            .extend(new Notification.WearableExtender()
                                    .setContentAction(0)
                                    .setBackground(bitmap));


                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Reusing NOTIFICATION_ID replaces the earlier notification instead of adding
                    // another.
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                } else if (path.equals("/folders")) {
                    FoldersMemoryDao.getInstance().loadFolders(event.getDataItem());
                } else if (path.startsWith("/items")) {
                    FoldersMemoryDao.getInstance().loadFolderItems(event.getDataItem());
                } else if (path.startsWith("/item")) {

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                    Asset photo = dataMapItem.getDataMap().getAsset("image");
                    long id = dataMapItem.getDataMap().getLong("id");

                    Bitmap bitmap = loadBitmapFromAsset(this, photo);

                    if (bitmap != null) {
                        MyrollWearApplication application = (MyrollWearApplication) getApplication();
                        MyrollWearApplication.getImagesCache().put(id, bitmap);
                    }

                    // Posted whether or not the bitmap decoded, so subscribers must handle a
                    // missing cache entry.
                    EventBus.getDefault().post(new NewItemBitmap(id));

                } else {
                    Log.d(TAG, "Unrecognized path: " + path);
                }

            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals("/dismissnotification")) {
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        } else if (messageEvent.getPath().equals("/sharing_success")) {
            byte[] data = messageEvent.getData();
            // The first four payload bytes are read as a big-endian int and used as an index into
            // Platform.values(); e.g. bytes 00 00 00 01 select the second constant.
            Constants.Platform platform = Constants.Platform
                    .values()[ByteBuffer.wrap(data).getInt()];

            EventBus.getDefault().post(new ItemShared(Result.SUCCESS, platform));
        } else if (messageEvent.getPath().equals("/sharing_failed")) {
            byte[] data = messageEvent.getData();
            Constants.Platform platform = Constants.Platform
                    .values()[ByteBuffer.wrap(data).getInt()];

            EventBus.getDefault().post(new ItemShared(Result.FAILED, platform));
        } else {
            // Unknown message paths are only logged.
            Log.d(TAG, "Unrecognized message path: " + messageEvent.getPath());
        }

    }

}
