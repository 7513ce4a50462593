package com.talnorio.talnorio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.WearableNetwork;
import com.talnorio.wear.api.Constants;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A test-side phone (until the phone's WearListenerService is in the build): answers the watch's
 * /get_folders, /get_items and /get_item from its folders, answers /action_share_fb with
 * /sharing_failed as the phone does without a Facebook login, and records every message.
 */
public class WatchTestPhone extends WearableListenerService {

    /** folder id to name and photo ids, as the phone holds them. */
    static final Map<Long, String> FOLDER_NAMES = new LinkedHashMap<>();
    static final Map<Long, long[]> FOLDER_ITEMS = new LinkedHashMap<>();
    static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());
    /** The last bytes received on each path. */
    static final Map<String, byte[]> LAST_DATA = new java.util.concurrent.ConcurrentHashMap<>();

    private GoogleApiClient mClient;

    /** Phone and watch nodes with the phone's folders; the watch's listener service runs. */
    static void connect() {
        WearableNetwork.reset();
        RECEIVED.clear();
        LAST_DATA.clear();
        FOLDER_NAMES.clear();
        FOLDER_ITEMS.clear();
        FOLDER_NAMES.put(11L, "Camera");
        FOLDER_ITEMS.put(11L, new long[]{101, 102, 103});
        FOLDER_NAMES.put(12L, "Screenshots");
        FOLDER_ITEMS.put(12L, new long[]{201});
        WearableNetwork.addNode("phone-node", "Phone", WatchTestPhone.class);
        WearableNetwork.addNode("watch-node", "Watch", MyrollWearApplication.class,
                OngoingNotificationListenerService.class, ErrorService.class);
        WearableNetwork.addListenerService(Robolectric.setupService(WatchTestPhone.class));
        WearableNetwork.addListenerService(Robolectric.setupService(OngoingNotificationListenerService.class));
    }

    /** Runs the main looper (GoogleApiClient connects there) until the condition holds. */
    static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!(condition.getAsBoolean() && WearableNetwork.pendingDeliveries() == 0)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean received(String message) {
        return RECEIVED.contains(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mClient.connect();
    }

    @Override
    public void onMessageReceived(MessageEvent event) {
        mClient.blockingConnect(10, TimeUnit.SECONDS);
        String path = event.getPath();
        byte[] data = event.getData();
        if (path.equals("/get_folders")) {
            PutDataMapRequest request = PutDataMapRequest.create("/folders");
            ArrayList<DataMap> folders = new ArrayList<>();
            for (Map.Entry<Long, String> folder : FOLDER_NAMES.entrySet()) {
                DataMap map = new DataMap();
                map.putLong("folder_id", folder.getKey());
                map.putString("name", folder.getValue());
                map.putInt("items", FOLDER_ITEMS.get(folder.getKey()).length);
                folders.add(map);
            }
            request.getDataMap().putDataMapArrayList("folders_map", folders);
            Wearable.DataApi.putDataItem(mClient, request.asPutDataRequest());
        } else if (path.equals("/get_items")) {
            long folderId = ByteBuffer.wrap(data).getLong();
            PutDataMapRequest request = PutDataMapRequest.create("/items/" + folderId);
            request.getDataMap().putLong("folder_id", folderId);
            request.getDataMap().putLongArray("items_list", FOLDER_ITEMS.get(folderId));
            Wearable.DataApi.putDataItem(mClient, request.asPutDataRequest());
        } else if (path.equals("/get_item")) {
            long id = ByteBuffer.wrap(data).getLong();
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb((int) (id * 37 % 256), 120, 200));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            PutDataMapRequest request = PutDataMapRequest.create(Constants.getPathForItem(id));
            request.getDataMap().putAsset("image", Asset.createFromBytes(png.toByteArray()));
            request.getDataMap().putLong("id", id);
            Wearable.DataApi.putDataItem(mClient, request.asPutDataRequest());
        } else if (path.equals("/action_share_fb")) {
            byte[] platform = ByteBuffer.allocate(4).putInt(Constants.Platform.FACEBOOK.getValue()).array();
            Wearable.MessageApi.sendMessage(mClient, event.getSourceNodeId(), "/sharing_failed", platform);
        }
        if (data != null) {
            LAST_DATA.put(path, data);
        }
        RECEIVED.add(path + (data != null && data.length == 8 ? " " + ByteBuffer.wrap(data).getLong()
                : data != null ? " " + new String(data) : ""));
    }
}
