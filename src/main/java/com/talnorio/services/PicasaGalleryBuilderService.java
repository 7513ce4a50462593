/*
 * Mirrors the signed-in user's Picasa Web Albums into the local database as source 2.
 * onHandleIntent checks the session and calls sync, which reads the album feed, stores a Folder
 * for each album not seen before (keyed by album id in folderPath), and calls syncPhotos for every
 * album or only for the chosen folder ids. All HTTP goes through get, which turns 401 and 403 into
 * ForbiddenException so that onHandleIntent signs the user out; any other failure is only logged
 * and tracked.
 */
package com.talnorio.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnorio.application.ProjectApp;
import com.talnorio.events.FoldersChanged;
import com.talnorio.events.PicasaForbiddenErrorEvent;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.CustomEvent;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the signed-in user's Google Photos (Picasa Web Albums) into the library as the cloud
 * source (2): each album becomes a Folder, each photo a MediaItem whose path is the photo's URL.
 * Without folder ids it reads every album; with EXTRA_FOLDER (album folder ids, as the album screen
 * sends them with ACTION_PICASA_UPDATE_FOLDER) only those. The albums' address is a setting
 * (system property "talnorio.picasa.url").
 */
public class PicasaGalleryBuilderService extends IntentService {

    public static final int SOURCE_PICASA = 2;

    public static final String PICASA_URL_PROPERTY = "talnorio.picasa.url";

    /**
     * Used when the property is unset; baseUrl reads the property on every call, so a changed
     * property applies to the next request.
     */
    private static final String DEFAULT_PICASA_URL = "https://picasaweb.google.com/data/feed/api/user/default";

    /**
     * Filled by the component's inject call in onCreate; null before that.
     */
    AppTracker mAppTracker;

    private final OkHttpClient mClient = new OkHttpClient();

    public PicasaGalleryBuilderService() {
        super("PicasaGalleryBuilderService");
    }

    /** The broadcasts that start it (through ServicesDispatcherReceiver): albums picked on the album screen. */
    public static List<String> getIntentFilter() {
        return Collections.singletonList(IntentActions.ACTION_PICASA_UPDATE_FOLDER);
    }

    public static void start(Context context) {
        context.startService(new Intent(context, PicasaGalleryBuilderService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onHandleIntent, which tracks events through mAppTracker.
        ProjectApp.getInstance().getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PicasaSessionManager session = PicasaSessionManager.getInstance();
        if (!session.isLogedin()) {
            return;
        }
        // Null without the extra, which sync reads as every album; otherwise it holds the folder
        // ids whose photos are synced.
        @SuppressWarnings("unchecked")
        Set<Long> only = intent != null && intent.hasExtra(IntentActions.EXTRA_FOLDER)
                ? (Set<Long>) intent.getSerializableExtra(IntentActions.EXTRA_FOLDER) : null;
        mAppTracker.trackEvent(new CustomEvent(Categories.CLOUD, CustomEvent.Actions.CLOUD_PHOTOS_SYNC_STARTED));
        try {
            // The flag, the FoldersChanged event and the completion event follow only if sync
            // finishes every album; a failure part way keeps the albums already written but skips
            // all three.
            sync(session.getToken(), only);
            SharedPreferencesManager.setPicasaFeedLoaded(true);
            EventBus.getDefault().post(new FoldersChanged());
            mAppTracker.trackEvent(new CustomEvent(Categories.CLOUD, CustomEvent.Actions.CLOUD_PHOTOS_SYNC_COMPLETED));
        } catch (ForbiddenException e) {
            DebugLog.e("PicasaGalleryBuilderService - access refused, signing out");
            session.logout();
            EventBus.getDefault().post(new PicasaForbiddenErrorEvent());
            mAppTracker.trackEvent(new CustomEvent(Categories.CLOUD, CustomEvent.Actions.CLOUD_PHOTOS_SYNC_FAILED));
        } catch (IOException | RuntimeException e) {
            DebugLog.e("PicasaGalleryBuilderService - sync failed", e);
            mAppTracker.trackEvent(new CustomEvent(Categories.CLOUD, CustomEvent.Actions.CLOUD_PHOTOS_SYNC_FAILED));
        }
    }

    /**
     * Loads the stored source-2 folders keyed by folderPath, then walks the album feed. A new
     * album is inserted as a Folder before any photo work, so it appears even when only lists
     * other ids. Stored folders whose album has left the feed are never removed.
     */
    private void sync(String token, Set<Long> only) throws IOException {
        DaoSession daoSession = DBManager.getInstance().getDaoSession();
        FolderDao folderDao = daoSession.getFolderDao();
        Map<String, Folder> albums = new HashMap<>();
        for (Folder folder : folderDao.queryBuilder().where(FolderDao.Properties.Source.eq(SOURCE_PICASA)).list()) {
            albums.put(folder.getFolderPath(), folder);
        }

        JsonArray entries = entries(get(baseUrl() + "?alt=json&kind=album", token));
        for (JsonElement element : entries) {
            JsonObject album = element.getAsJsonObject();
            String albumId = text(album, "gphoto$id");
            Folder folder = albums.get(albumId);
            if (folder == null) {
                folder = new Folder(null, text(album, "title"), albumId, false, false, false, SOURCE_PICASA);
                folderDao.insert(folder);
                // Keeps the map current, so a repeated album id in the same feed reuses this
                // folder.
                albums.put(albumId, folder);
            }
            if (only == null || only.contains(folder.getId())) {
                syncPhotos(daoSession, folder, token);
            }
        }
    }

    /**
     * Compares the album's stored photos with its photo feed by server id. Example: stored 10 and
     * 11, feed lists 11 and 12; then 12 is inserted, 10 is marked wasDeleted, and 11 is left as
     * is. Items already marked deleted are not loaded, so a photo that comes back is inserted as a
     * new item.
     */
    private void syncPhotos(DaoSession daoSession, Folder folder, String token) throws IOException {
        MediaItemDao itemDao = daoSession.getMediaItemDao();
        Map<Long, MediaItem> known = new HashMap<>();
        for (MediaItem item : itemDao.queryBuilder().where(MediaItemDao.Properties.FolderId.eq(folder.getId()),
                MediaItemDao.Properties.WasDeleted.isNull()).list()) {
            known.put(item.getServerId(), item);
        }
        // With no "entry" array (an empty album) there are no entries, so every stored photo of
        // the album is marked deleted.
        JsonArray entries = entries(get(baseUrl() + "/albumid/" + folder.getFolderPath() + "?alt=json&kind=photo", token));
        Set<Long> seen = new HashSet<>();
        List<MediaItem> added = new ArrayList<>();
        for (JsonElement element : entries) {
            JsonObject photo = element.getAsJsonObject();
            // Recorded as seen before the known check, so stored photos that are still in the feed
            // are never marked deleted.
            long photoId = Long.parseLong(text(photo, "gphoto$id"));
            seen.add(photoId);
            if (known.containsKey(photoId)) {
                continue;
            }
            JsonObject group = photo.getAsJsonObject("media$group");
            MediaItem item = new MediaItem();
            item.setServerId(photoId);
            item.setPath(photo.getAsJsonObject("content").get("src").getAsString());
            if (group != null && group.has("media$thumbnail")) {
                item.setThumbnail(group.getAsJsonArray("media$thumbnail").get(0).getAsJsonObject().get("url").getAsString());
            }
            // The feed timestamp is taken as milliseconds since the epoch, which is what
            // Date(long) expects.
            item.setDate(new Date(Long.parseLong(text(photo, "gphoto$timestamp"))));
            item.setType(1);
            item.setSource(SOURCE_PICASA);
            item.setFolderId(folder.getId());
            item.setWidth(Integer.parseInt(text(photo, "gphoto$width")));
            item.setHeight(Integer.parseInt(text(photo, "gphoto$height")));
            if (photo.has("gphoto$size")) {
                item.setFileSizeBytes(Long.parseLong(text(photo, "gphoto$size")));
            }
            added.add(item);
        }
        List<MediaItem> gone = new ArrayList<>();
        for (Map.Entry<Long, MediaItem> entry : known.entrySet()) {
            if (!seen.contains(entry.getKey())) {
                entry.getValue().setWasDeleted(true);
                gone.add(entry.getValue());
            }
        }
        // Writes happen only after the whole feed is parsed, so a parse error leaves this album's
        // rows unchanged; each batch runs in its own transaction.
        itemDao.insertInTx(added);
        itemDao.updateInTx(gone);
    }

    private static String baseUrl() {
        return System.getProperty(PICASA_URL_PROPERTY, DEFAULT_PICASA_URL);
    }

    /**
     * Returns the response body as text. A 401 or 403 becomes ForbiddenException, and any other
     * non-2xx code becomes an IOException naming the code and URL. Try-with-resources closes the
     * response on every path, after the body is read.
     */
    private String get(String url, String token) throws IOException {
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new ForbiddenException();
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }

    private static JsonArray entries(String json) {
        JsonObject feed = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("feed");
        return feed.has("entry") ? feed.getAsJsonArray("entry") : new JsonArray();
    }

    /**
     * The feed's "$t" text of a field.
     */
    private static String text(JsonObject entry, String field) {
        // Feed fields are objects whose text sits under "$t", so {"$t": "123"} gives "123"; a
        // missing field throws NullPointerException.
        return entry.getAsJsonObject(field).get("$t").getAsString();
    }

    /**
     * An IOException, so it passes through the throws clauses of get and sync while onHandleIntent
     * can still catch it on its own.
     */
    private static class ForbiddenException extends IOException {
    }
}
