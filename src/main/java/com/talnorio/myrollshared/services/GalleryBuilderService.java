package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.events.GalleryBuilderFinishedFirstTimeEvent;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the library from the device's media: every photo and video the MediaStore lists becomes a
 * MediaItem of the local source (1) in the Folder of its directory; items the MediaStore no longer
 * lists are marked deleted. The first completed build is announced with
 * GalleryBuilderFinishedFirstTimeEvent; later builds that add items broadcast ACTION_NEW_MEDIA.
 * It runs when the application starts and whenever the MediaStore reports a change.
 */
public class GalleryBuilderService extends IntentService {

    public static final int SOURCE_LOCAL = 1;

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String[] IMAGE_PROJECTION = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};

    public GalleryBuilderService() {
        super("GalleryBuilderService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, GalleryBuilderService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        build(this);
    }

    /**
     * One pass over the MediaStore into the database.
     *
     * @return how many items were added
     */
    public static synchronized int build(Context context) {
        DaoSession session = DBManager.getInstance().getDaoSession();
        ContentResolver resolver = context.getContentResolver();

        Map<String, Folder> folders = new HashMap<>();
        for (Folder folder : session.getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Source.eq(SOURCE_LOCAL)).list()) {
            folders.put(folder.getFolderPath(), folder);
        }
        Map<String, MediaItem> known = new HashMap<>();
        for (MediaItem item : session.getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Source.eq(SOURCE_LOCAL), MediaItemDao.Properties.WasDeleted.isNull())
                .list()) {
            known.put(item.getType() + ":" + item.getAndroidId(), item);
        }

        List<MediaItem> added = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        boolean complete = scan(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, TYPE_PHOTO,
                session, folders, known, seen, added);
        complete &= scan(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, TYPE_VIDEO,
                session, folders, known, seen, added);
        if (!complete) {
            DebugLog.e("GalleryBuilderService.build() - the MediaStore could not be read");
            return 0;
        }

        List<MediaItem> gone = new ArrayList<>();
        for (Map.Entry<String, MediaItem> entry : known.entrySet()) {
            if (!seen.contains(entry.getKey())) {
                entry.getValue().setWasDeleted(true);
                gone.add(entry.getValue());
            }
        }
        session.getMediaItemDao().insertInTx(added);
        session.getMediaItemDao().updateInTx(gone);
        DebugLog.d("GalleryBuilderService.build() - added " + added.size() + ", removed " + gone.size()
                + ", folders " + folders.size());

        if (!SharedPreferencesManager.galleryBuilderRun()) {
            SharedPreferencesManager.setGalleryBuilderRun(true);
            EventBus.getDefault().post(new GalleryBuilderFinishedFirstTimeEvent());
        } else if (!added.isEmpty()) {
            context.sendBroadcast(new Intent(IntentActions.ACTION_NEW_MEDIA).setPackage(context.getPackageName()));
        }
        return added.size();
    }

    private static boolean scan(ContentResolver resolver, Uri uri, String[] projection, int type, DaoSession session,
                                Map<String, Folder> folders, Map<String, MediaItem> known, Set<String> seen,
                                List<MediaItem> added) {
        Cursor cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns._ID);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                long androidId = cursor.getLong(0);
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                String key = type + ":" + androidId;
                seen.add(key);
                if (known.containsKey(key)) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String folderPath = parent.getAbsolutePath();
                Folder folder = folders.get(folderPath);
                if (folder == null) {
                    String name = cursor.isNull(8) ? parent.getName() : cursor.getString(8);
                    folder = new Folder(null, name, folderPath, folderPath.contains("/DCIM/"), false, false, SOURCE_LOCAL);
                    session.getFolderDao().insert(folder);
                    folders.put(folderPath, folder);
                }
                long taken = cursor.isNull(2) ? 0 : cursor.getLong(2);
                Date date = new Date(taken > 0 ? taken : cursor.getLong(3) * 1000);
                MediaItem item = new MediaItem();
                item.setAndroidId(androidId);
                item.setPath(path);
                item.setDate(date);
                item.setType(type);
                item.setSource(SOURCE_LOCAL);
                item.setFolderId(folder.getId());
                item.setFileSizeBytes(cursor.getLong(4));
                item.setWidth(cursor.isNull(5) ? null : cursor.getInt(5));
                item.setHeight(cursor.isNull(6) ? null : cursor.getInt(6));
                if (type == TYPE_PHOTO) {
                    item.setOrientation(cursor.isNull(7) ? 0 : cursor.getInt(7));
                } else {
                    item.setDuration(cursor.isNull(7) ? null : cursor.getLong(7));
                }
                added.add(item);
            }
        } finally {
            cursor.close();
        }
        return true;
    }

    /**
     * Deletes the items' files through the MediaStore and marks them deleted, in the background.
     */
    public static void deleteItems(final Collection<MediaItem> items) {
        final List<MediaItem> copy = new ArrayList<>(items);
        TalnorioApplication.runAction(new Runnable() {
            @Override
            public void run() {
                delete(copy);
            }
        });
    }

    public static void deleteItems(Long[] ids) {
        List<MediaItem> items = new ArrayList<>();
        MediaItemDao dao = DBManager.getInstance().getDaoSession().getMediaItemDao();
        for (Long id : ids) {
            MediaItem item = dao.load(id);
            if (item != null) {
                items.add(item);
            }
        }
        deleteItems(items);
    }

    /**
     * Deletes every item of the folder.
     */
    public static void deleteFolders(Folder folder) {
        deleteItems(DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.FolderId.eq(folder.getId()), MediaItemDao.Properties.WasDeleted.isNull())
                .list());
    }

    private static void delete(List<MediaItem> items) {
        ContentResolver resolver = TalnorioApplication.getAppContext().getContentResolver();
        for (MediaItem item : items) {
            if (item.getAndroidId() != null && item.getSource() != null && item.getSource() == SOURCE_LOCAL) {
                Uri base = item.getType() != null && item.getType() == TYPE_VIDEO
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                resolver.delete(ContentUris.withAppendedId(base, item.getAndroidId()), null, null);
            }
            item.setWasDeleted(true);
        }
        DBManager.getInstance().getDaoSession().getMediaItemDao().updateInTx(items);
    }
}
