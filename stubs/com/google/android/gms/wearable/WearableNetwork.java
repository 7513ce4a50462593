// Stand-in for the Wearable data layer of Google Play services (the device service behind
// play-services-wearable's DataApi, MessageApi and NodeApi): the nodes (a phone, a watch) and what
// travels between them inside one run. The start (or a test) adds the nodes, each with its
// Application and the component classes that run on it. A node's listener services are found where
// Play services finds them, the manifest's services for BIND_LISTENER among those classes; the
// network creates each on the node's Application, as a started service, and calls onCreate. A
// GoogleApiClient belongs to the node whose class its context is an instance of. Messages go to the
// target node's listeners (its listener services and the listeners added with
// MessageApi.addListener on it); data items are kept with their assets and every change reaches the
// data listeners of all nodes, as on a device. Listeners are called on one background thread
// ("WearableListenerService"), results are the AAR's PendingResults, and buffers are
// DataItemBuffer/DataEventBuffer over a DataHolder with the AAR's columns.
package com.google.android.gms.wearable;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class WearableNetwork {

    private static final String TAG = "WearableNetwork";
    private static final String[] COLUMNS = {"path", "data", "asset_key", "asset_id", "event_type"};

    private static final List<LocalNode> sNodes = new CopyOnWriteArrayList<>();
    private static final Map<String, StoredItem> sItems = new LinkedHashMap<>();
    private static final Map<String, byte[]> sAssets = new HashMap<>();
    private static final AtomicInteger sRequestIds = new AtomicInteger(1);
    private static final AtomicInteger sPending = new AtomicInteger();
    /**
     * All listener calls of all nodes share this single daemon thread, so they run one at a time
     * in the order queued, and a slow listener holds back every later one. On a device, each
     * listener service has a handler thread of its own.
     */
    private static final ExecutorService sDelivery = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WearableListenerService");
        thread.setDaemon(true);
        return thread;
    });

    static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<>();

    static final Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
                    return new LocalClient(context, looper, connectionCallbacks);
                }
            };

    private WearableNetwork() {
    }

    /**
     * Adds a device running {@code application} and {@code members}; a client whose context is an
     * instance of one of them runs on it. Creates its listener services and tells them and those of
     * the nodes already there of each other.
     */
    public static Node addNode(String id, String displayName, Application application, Class<?>... members) {
        List<Class<?>> runs = new ArrayList<>(Arrays.asList(members));
        runs.add(application.getClass());
        LocalNode node = new LocalNode(id, displayName, runs);
        Intent bind = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
                .setPackage(application.getPackageName());
        for (ResolveInfo info : application.getPackageManager().queryIntentServices(bind, 0)) {
            for (Class<?> member : members) {
                if (member.getName().equals(info.serviceInfo.name)) {
                    WearableListenerService service = createService(member, application);
                    node.mServices.add(service);
                    node.mDataListeners.put(service, service);
                    node.mMessageListeners.put(service, service);
                }
            }
        }
        for (LocalNode peer : sNodes) {
            peerConnected(peer, node);
            peerConnected(node, peer);
        }
        sNodes.add(node);
        return node;
    }

    private static WearableListenerService createService(Class<?> type, Application application) {
        WearableListenerService service;
        try {
            service = (WearableListenerService) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The service is attached and gets onCreate, but it is never bound, onStartCommand is
        // never called, and onDestroy is never called, not even by reset. On a device, Play
        // services binds a listener service through BIND_LISTENER before calling it.
        service.attach(application.getBaseContext(), null, type.getName(), null, application, null);
        service.onCreate();
        return service;
    }

    private static void peerConnected(LocalNode node, final Node peer) {
        for (final WearableListenerService service : node.mServices) {
            deliver(() -> service.onPeerConnected(peer));
        }
    }

    /** Forgets nodes, data items and assets (each test starts from an empty network). */
    public static void reset() {
        sNodes.clear();
        synchronized (sItems) {
            sItems.clear();
            sAssets.clear();
        }
    }

    /** Number of listener calls queued or running. */
    public static int pendingDeliveries() {
        return sPending.get();
    }

    static LocalNode nodeOf(Context context) {
        for (LocalNode node : sNodes) {
            for (Class<?> member : node.mMembers) {
                if (member.isInstance(context)) {
                    return node;
                }
            }
        }
        return null;
    }

    static LocalNode nodeOf(GoogleApiClient client) {
        return nodeOf(client.getClient(CLIENT_KEY).mContext);
    }

    static LocalNode nodeById(String id) {
        for (LocalNode node : sNodes) {
            if (node.mId.equals(id)) {
                return node;
            }
        }
        return null;
    }

    private static void deliver(final Runnable call) {
        sPending.incrementAndGet();
        sDelivery.execute(() -> {
            try {
                call.run();
            } catch (RuntimeException | Error e) {
                Log.e(TAG, "listener failed", e);
                e.printStackTrace();
            } finally {
                sPending.decrementAndGet();
            }
        });
    }

    /**
     * Every result is already complete when it is returned, and the listeners queued by the call
     * may not have run yet. On a device, results arrive later from Play services.
     */
    private static <R extends Result> PendingResult<R> done(R result) {
        return PendingResults.immediatePendingResult(result);
    }

    private static String digestOf(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytesOf(Asset asset) throws IOException {
        // Asset.zza() is the 17.1.0 AAR's accessor of the bytes given to createFromBytes.
        if (asset.zza() != null) {
            return asset.zza();
        }
        if (asset.getFd() != null) {
            return readAll(new ParcelFileDescriptor.AutoCloseInputStream(asset.getFd()));
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Items as the AAR's refs read them: one row per asset (at least one), grouped by "path". */
    private static DataHolder holderOf(List<StoredItem> items, List<Integer> eventTypes) {
        DataHolder.Builder builder = DataHolder.builder(COLUMNS);
        for (int i = 0; i < items.size(); i++) {
            StoredItem item = items.get(i);
            List<Map.Entry<String, String>> assets = new ArrayList<>(item.mAssets.entrySet());
            if (assets.isEmpty()) {
                assets.add(null);
            }
            for (Map.Entry<String, String> asset : assets) {
                ContentValues row = new ContentValues();
                row.put("path", item.mUri.toString());
                row.put("data", item.mData);
                row.put("asset_key", asset == null ? null : asset.getKey());
                row.put("asset_id", asset == null ? null : asset.getValue());
                row.put("event_type", eventTypes == null ? 0 : eventTypes.get(i));
                builder.withRow(row);
            }
        }
        return builder.build(CommonStatusCodes.SUCCESS);
    }

    /** The item whose rows (one per asset) start at {@code row}, read as the AAR's item ref reads them. */
    static StoredItem itemAt(DataHolder holder, int row, int rows) {
        int window = holder.getWindowIndex(row);
        Map<String, String> assets = new LinkedHashMap<>();
        for (int i = row; i < row + rows; i++) {
            int w = holder.getWindowIndex(i);
            if (!holder.hasNull("asset_key", i, w)) {
                assets.put(holder.getString("asset_key", i, w), holder.getString("asset_id", i, w));
            }
        }
        return new StoredItem(Uri.parse(holder.getString("path", row, window)),
                holder.getByteArray("data", row, window), assets);
    }

    private static void dataChanged(final List<StoredItem> items, final int type) {
        final List<Integer> types = new ArrayList<>(Collections.nCopies(items.size(), type));
        for (LocalNode node : sNodes) {
            for (final DataApi.DataListener listener : node.mDataListeners.values()) {
                deliver(() -> listener.onDataChanged(new DataEventBuffer(holderOf(items, types))));
            }
        }
    }

    private static boolean matches(Uri itemUri, Uri uri, int filter) {
        if (uri.getHost() != null && !uri.getHost().equals(itemUri.getHost())) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return filter == DataApi.FILTER_PREFIX ? itemUri.getPath().startsWith(path) : itemUri.getPath().equals(path);
    }

    static final class LocalNode implements Node {
        final String mId;
        final String mDisplayName;
        final List<Class<?>> mMembers;
        final List<WearableListenerService> mServices = new ArrayList<>();
        final Map<DataApi.DataListener, DataApi.DataListener> mDataListeners = new java.util.concurrent.ConcurrentHashMap<>();
        final Map<MessageApi.MessageListener, MessageApi.MessageListener> mMessageListeners = new java.util.concurrent.ConcurrentHashMap<>();

        LocalNode(String id, String displayName, List<Class<?>> members) {
            mId = id;
            mDisplayName = displayName;
            mMembers = members;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public String getDisplayName() {
            return mDisplayName;
        }

        @Override
        public boolean isNearby() {
            // Every node counts as nearby here, whatever the network.
            return true;
        }
    }

    /** A data item as stored: its wear://node/path uri, its bytes and its assets (key to digest). */
    static final class StoredItem implements DataItem {
        final Uri mUri;
        final byte[] mData;
        final Map<String, String> mAssets;

        StoredItem(Uri uri, byte[] data, Map<String, String> assets) {
            mUri = uri;
            mData = data;
            mAssets = assets;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public byte[] getData() {
            return mData;
        }

        @Override
        public DataItem setData(byte[] data) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Map<String, DataItemAsset> getAssets() {
            Map<String, DataItemAsset> assets = new HashMap<>();
            for (final Map.Entry<String, String> asset : mAssets.entrySet()) {
                assets.put(asset.getKey(), new DataItemAsset() {
                    @Override
                    public String getId() {
                        return asset.getValue();
                    }

                    @Override
                    public String getDataItemKey() {
                        return asset.getKey();
                    }

                    @Override
                    public DataItemAsset freeze() {
                        return this;
                    }

                    @Override
                    public boolean isDataValid() {
                        return true;
                    }
                });
            }
            return assets;
        }

        @Override
        public DataItem freeze() {
            // Returns this item itself rather than a copy. Its uri, bytes and assets were read out
            // of the DataHolder in itemAt, so it stays usable after its buffer is released.
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }
    }

    /** Wearable.API's client: connects at once (no Google Play services to bind to). */
    static final class LocalClient implements Api.Client {
        final Context mContext;
        private final Handler mHandler;
        private final GoogleApiClient.ConnectionCallbacks mCallbacks;
        private volatile boolean mConnected;

        LocalClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            mContext = context;
            mHandler = new Handler(looper);
            mCallbacks = callbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // GoogleApiClient takes the binding report on its own looper, as from a bound service.
            mHandler.post(() -> {
                mConnected = true;
                callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                mCallbacks.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, even while the connection posted by connect is still waiting on the
            // looper. A client that binds to Play services reports connecting during that time.
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
            signOutCallbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Wearable.API stand-in, connected=").append(String.valueOf(mConnected)).append('\n');
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }

    static final class LocalNodeApi implements NodeApi {
        @Override
        public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
            final LocalNode node = nodeOf(client);
            return done(new GetLocalNodeResult() {
                @Override
                public Node getNode() {
                    return node;
                }

                @Override
                public Status getStatus() {
                    // A client whose context belongs to no added node gets ERROR and a null node,
                    // whereas on a device the local node always exists.
                    return node != null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR);
                }
            });
        }

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            LocalNode own = nodeOf(client);
            final List<Node> nodes = new ArrayList<>();
            for (LocalNode node : sNodes) {
                // Every other added node counts as connected for the whole run, since nodes never
                // disconnect until reset clears them all.
                if (node != own) {
                    nodes.add(node);
                }
            }
            return done(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return nodes;
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }
    }

    static final class LocalMessageApi implements MessageApi {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
                final String path, final byte[] data) {
            LocalNode source = nodeOf(client);
            LocalNode target = nodeId == null ? null : nodeById(nodeId);
            final int requestId = target == null ? UNKNOWN_REQUEST_ID : sRequestIds.getAndIncrement();
            final Status status = target == null
                    ? new Status(WearableStatusCodes.TARGET_NODE_NOT_CONNECTED) : Status.RESULT_SUCCESS;
            if (target != null) {
                // A message from a client that belongs to no node still reaches the target, with
                // an empty source node id.
                final String sourceId = source == null ? "" : source.mId;
                final MessageEvent event = new MessageEvent() {
                    @Override
                    public int getRequestId() {
                        return requestId;
                    }

                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public byte[] getData() {
                        return data;
                    }

                    @Override
                    public String getSourceNodeId() {
                        return sourceId;
                    }
                };
                for (final MessageListener listener : target.mMessageListeners.values()) {
                    deliver(() -> listener.onMessageReceived(event));
                }
            }
            return done(new SendMessageResult() {
                @Override
                public int getRequestId() {
                    return requestId;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
            return addListener(client, listener, Uri.parse(PutDataRequest.WEAR_URI_SCHEME + ":/"), FILTER_PREFIX);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, final MessageListener listener,
                final Uri uri, final int filter) {
            LocalNode node = nodeOf(client);
            if (node == null) {
                return done(new Status(CommonStatusCodes.ERROR));
            }
            node.mMessageListeners.put(listener, event -> {
                String path = uri.getPath() == null ? "" : uri.getPath();
                if (filter == FILTER_PREFIX ? event.getPath().startsWith(path) : event.getPath().equals(path)) {
                    listener.onMessageReceived(event);
                }
            });
            return done(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
            LocalNode node = nodeOf(client);
            boolean removed = node != null && node.mMessageListeners.remove(listener) != null;
            return done(removed ? Status.RESULT_SUCCESS : new Status(WearableStatusCodes.UNKNOWN_LISTENER));
        }
    }

    static final class LocalDataApi implements DataApi {

        private static DataItemResult itemResult(final DataItem item, final Status status) {
            return new DataItemResult() {
                @Override
                public DataItem getDataItem() {
                    return item;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }

        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            LocalNode source = nodeOf(client);
            if (source == null) {
                return done(itemResult(null, new Status(CommonStatusCodes.ERROR)));
            }
            Uri uri = request.getUri().buildUpon().scheme(PutDataRequest.WEAR_URI_SCHEME).authority(source.mId).build();
            Map<String, String> assets = new LinkedHashMap<>();
            StoredItem item;
            synchronized (sItems) {
                try {
                    for (Map.Entry<String, Asset> asset : request.getAssets().entrySet()) {
                        byte[] bytes = bytesOf(asset.getValue());
                        String digest = bytes != null ? digestOf(bytes) : asset.getValue().getDigest();
                        if (bytes != null) {
                            sAssets.put(digest, bytes);
                        }
                        assets.put(asset.getKey(), digest);
                    }
                } catch (IOException e) {
                    return done(itemResult(null, new Status(WearableStatusCodes.ASSET_UNAVAILABLE, e.toString())));
                }
                item = new StoredItem(uri, request.getData(), assets);
                sItems.put(uri.toString(), item);
            }
            dataChanged(Collections.singletonList(item), DataEvent.TYPE_CHANGED);
            return done(itemResult(item, Status.RESULT_SUCCESS));
        }

        @Override
        public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
            StoredItem item;
            synchronized (sItems) {
                item = sItems.get(uri.toString());
            }
            return done(itemResult(item, Status.RESULT_SUCCESS));
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
            return getDataItems(client, Uri.parse(PutDataRequest.WEAR_URI_SCHEME + ":/"), FILTER_PREFIX);
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
            return getDataItems(client, uri, FILTER_LITERAL);
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri, int filter) {
            List<StoredItem> found = new ArrayList<>();
            synchronized (sItems) {
                for (StoredItem item : sItems.values()) {
                    if (matches(item.mUri, uri, filter)) {
                        found.add(item);
                    }
                }
            }
            return done(new DataItemBuffer(holderOf(found, null)));
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
            return deleteDataItems(client, uri, FILTER_LITERAL);
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri, int filter) {
            final List<StoredItem> deleted = new ArrayList<>();
            synchronized (sItems) {
                for (Iterator<StoredItem> it = sItems.values().iterator(); it.hasNext(); ) {
                    StoredItem item = it.next();
                    if (matches(item.mUri, uri, filter)) {
                        deleted.add(item);
                        it.remove();
                    }
                }
            }
            if (!deleted.isEmpty()) {
                dataChanged(deleted, DataEvent.TYPE_DELETED);
            }
            return done(new DeleteDataItemsResult() {
                @Override
                public int getNumDeleted() {
                    return deleted.size();
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
            return fdForDigest(asset.getDigest());
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, DataItemAsset asset) {
            return fdForDigest(asset.getId());
        }

        private PendingResult<GetFdForAssetResult> fdForDigest(String digest) {
            final byte[] bytes;
            synchronized (sItems) {
                bytes = digest == null ? null : sAssets.get(digest);
            }
            return done(new GetFdForAssetResult() {
                @Override
                public ParcelFileDescriptor getFd() {
                    // Always null in this stub: the asset's bytes come only through
                    // getInputStream. The library's result hands out a file descriptor here.
                    return null;
                }

                @Override
                public InputStream getInputStream() {
                    return bytes == null ? null : new ByteArrayInputStream(bytes);
                }

                // Nothing to close, because getFd is always null and each getInputStream call
                // returns a fresh in-memory stream.
                @Override
                public void release() {
                }

                @Override
                public Status getStatus() {
                    return bytes != null ? Status.RESULT_SUCCESS : new Status(WearableStatusCodes.ASSET_UNAVAILABLE);
                }
            });
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
            LocalNode node = nodeOf(client);
            if (node == null) {
                return done(new Status(CommonStatusCodes.ERROR));
            }
            node.mDataListeners.put(listener, listener);
            return done(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, final DataListener listener,
                final Uri uri, final int filter) {
            LocalNode node = nodeOf(client);
            if (node == null) {
                return done(new Status(CommonStatusCodes.ERROR));
            }
            // The events of one change all concern one item, so the item decides for the buffer.
            node.mDataListeners.put(listener, buffer -> {
                // Only the first event's item is tested against the filter, and a buffer that
                // fails the test is released without reaching the listener.
                if (buffer.getCount() > 0 && matches(buffer.get(0).getDataItem().getUri(), uri, filter)) {
                    listener.onDataChanged(buffer);
                } else {
                    buffer.release();
                }
            });
            return done(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
            LocalNode node = nodeOf(client);
            boolean removed = node != null && node.mDataListeners.remove(listener) != null;
            return done(removed ? Status.RESULT_SUCCESS : new Status(WearableStatusCodes.UNKNOWN_LISTENER));
        }
    }
}
