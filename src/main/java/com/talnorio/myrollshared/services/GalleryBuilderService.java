/*
 * Synchronises the local library with the device's media store. build reads every photo and video
 * row, then compares those rows by path with the database's live local items. Unknown paths become
 * new items in new or existing folders, and leftover known rows are marked deleted. New items are
 * then placed into moments per folder, and the changed folders have empty moments and folders
 * removed. Deletions started by the user go through the same class lock and removeEmpty.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentDao;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.data.MomentsItemsDao;
import com.talnorio.myrollshared.events.GalleryBuilderFinishedFirstTimeEvent;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;

import de.greenrobot.event.EventBus;
import eu.inmite.android.fw.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the local library (source 1) from the device's media store: a Folder per directory that
 * holds photos or videos, a MediaItem per file, and the items of each folder grouped into Moments
 * by time (and place). Each run brings the database up to date: new files are added and joined to
 * the moment they belong to, files gone from the device are marked deleted and moments and folders
 * left empty are removed. User changes to moments (favourite, hidden, merged, titles) are kept.
 * It runs when the application starts and with every ACTION_ANDROID_CONTENT_CHANGED; when done it
 * broadcasts ACTION_NEW_MEDIA (when items were added) and ACTION_CLUSTERING_FINISHED.
 */
public class GalleryBuilderService extends IntentService {

    /**
     * Source value stored on folders and items built from the device.
     */
    public static final int SOURCE_LOCAL = 1;

    /** Items further apart than this start a new moment ... */
    public static final long MAX_TIME_BETWEEN_ITEMS = 3 * 60 * 60 * 1000L;
    /** ... unless both were taken within MAX_DISTANCE_BETWEEN_ITEMS metres and this much time. */
    public static final long MAX_TIME_BETWEEN_ITEMS_IN_THE_SAME_LOCATION = 5 * 60 * 60 * 1000L;
    public static final float MAX_DISTANCE_BETWEEN_ITEMS = 5000;
    /** A moment holds at most this many items; the next item starts a new one. */
    public static final int MAX_ITEMS_IN_MOMENT = 80;

    /**
     * Read by index in readMedia, so the order matters: 0 id, 1 path, 2 date taken, 3 date added,
     * 5 size, 6 width, 7 height, 8 orientation, 9 and 10 location.
     */
    private static final String[] PHOTO_COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION, "latitude", "longitude"};

    /**
     * Same layout as the photo columns, with duration at index 8.
     */
    private static final String[] VIDEO_COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, "latitude", "longitude"};

    public GalleryBuilderService() {
        super("GalleryBuilderService");
    }

    /**
     * Actions that should start this service.
     */
    public static List<String> getIntentFilter() {
        List<String> actions = new ArrayList<String>();
        actions.add(IntentActions.ACTION_ANDROID_CONTENT_CHANGED);
        return actions;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        build(this);
    }

    /**
     * One pass over the media store; synchronized because deletions and scans share the rows.
     */
    static synchronized void build(Context context) {
        DebugLog.d("GalleryBuilderService.build()");
        DaoSession session = DBManager.getInstance().getDaoSession();
        ContentResolver resolver = context.getContentResolver();

        List<MediaItem> found = new ArrayList<MediaItem>();
        // Cleared when either query fails, which stops missing rows from being taken as deleted
        // files.
        boolean complete = true;
        try {
            readMedia(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_COLUMNS, DaoHelper.TYPE_PHOTO, found);
            readMedia(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, DaoHelper.TYPE_VIDEO, found);
        } catch (SecurityException e) {
            complete = false;
        } catch (IllegalStateException e) {
            DebugLog.e("GalleryBuilderService.build() - " + e.getMessage());
            complete = false;
        }

        // Rows of the local source by path; an item keeps its row (and its moment) while its file stays.
        Map<String, MediaItem> known = new HashMap<String, MediaItem>();
        for (MediaItem item : session.getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Source.eq(SOURCE_LOCAL), MediaItemDao.Properties.WasDeleted.isNull())
                .list()) {
            // Paths are unique keys here; a second live row with the same path would hide the
            // first.
            known.put(item.getPath(), item);
        }
        Map<String, Folder> folders = new HashMap<String, Folder>();
        for (Folder folder : session.getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Source.eq(SOURCE_LOCAL)).list()) {
            folders.put(folder.getFolderPath(), folder);
        }

        List<MediaItem> added = new ArrayList<MediaItem>();
        Set<Long> changedFolders = new HashSet<Long>();
        for (MediaItem item : found) {
            // Removing matched paths leaves exactly the known rows that the device no longer
            // lists.
            MediaItem row = known.remove(item.getPath());
            if (row != null) {
                // Existing rows are left as they are, even if the file's details changed.
                continue;
            }
            String folderPath = new File(item.getPath()).getParent();
            Folder folder = folders.get(folderPath);
            if (folder == null) {
                String name = new File(folderPath).getName();
                // A folder is created on the first new item found in a directory and inserted
                // right away, so its id exists for the items.
                folder = new Folder(null, name, folderPath, isCameraFolder(folderPath), false, false, SOURCE_LOCAL);
                session.getFolderDao().insert(folder);
                folders.put(folderPath, folder);
            }
            item.setFolderId(folder.getId());
            added.add(item);
            changedFolders.add(folder.getId());
        }
        if (!added.isEmpty()) {
            // Insertion assigns the items' ids, which groupIntoMoments needs for the links.
            session.getMediaItemDao().insertInTx(added);
        }

        // When the media store was read in full, what is left of the known rows is gone from the device.
        List<MediaItem> removed = complete ? new ArrayList<MediaItem>(known.values()) : new ArrayList<MediaItem>();
        for (MediaItem item : removed) {
            item.setWasDeleted(true);
            // Folders losing items are checked by removeEmpty below.
            changedFolders.add(item.getFolderId());
        }
        if (!removed.isEmpty()) {
            session.getMediaItemDao().updateInTx(removed);
        }

        // Only new items are placed; items already in moments stay there.
        groupIntoMoments(session, added);
        removeEmpty(session, changedFolders);
        // whoever holds a changed folder reads its items afresh
        for (Folder folder : folders.values()) {
            // Only folders loaded at the start are refreshed; a folder created this run is in the
            // map too.
            if (changedFolders.contains(folder.getId())) {
                folder.resetMediaItemList();
            }
        }

        DebugLog.d("GalleryBuilderService.build() - " + found.size() + " on the device, " + added.size() + " added, "
                + removed.size() + " removed");

        // The new-media broadcast is sent only when something was added; the clustering one always
        // is.
        if (!added.isEmpty()) {
            context.sendBroadcast(new Intent(IntentActions.ACTION_NEW_MEDIA).setPackage(context.getPackageName()));
        }
        context.sendBroadcast(new Intent(IntentActions.ACTION_CLUSTERING_FINISHED).setPackage(context.getPackageName()));
        // The first-run event is posted once ever, guarded by a stored flag.
        if (!SharedPreferencesManager.galleryBuilderRun()) {
            SharedPreferencesManager.setGalleryBuilderRun(true);
            EventBus.getDefault().post(new GalleryBuilderFinishedFirstTimeEvent());
        }
    }

    private static void readMedia(ContentResolver resolver, Uri uri, String[] columns, int type, List<MediaItem> out) {
        Cursor cursor;
        try {
            cursor = resolver.query(uri, columns, null, null, null);
        } catch (SecurityException e) {
            DebugLog.e("GalleryBuilderService.readMedia() - no access to " + uri);
            // Rethrown so build marks the read incomplete.
            throw e;
        }
        if (cursor == null) {
            // A null cursor is treated like a failed read, through the IllegalStateException
            // branch of build.
            throw new IllegalStateException("no cursor for " + uri);
        }
        try {
            while (cursor.moveToNext()) {
                // Rows without a path cannot be matched or placed and are skipped.
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                // Date taken, else the date the file was added (seconds).
                long date = cursor.isNull(2) ? cursor.getLong(3) * 1000 : cursor.getLong(2);
                MediaItem item = new MediaItem();
                item.setAndroidId(cursor.getLong(0));
                item.setPath(path);
                item.setDate(new java.util.Date(date));
                item.setType(type);
                item.setSource(SOURCE_LOCAL);
                item.setFileSizeBytes(cursor.isNull(5) ? null : cursor.getLong(5));
                item.setWidth(cursor.isNull(6) ? null : cursor.getInt(6));
                item.setHeight(cursor.isNull(7) ? null : cursor.getInt(7));
                if (type == DaoHelper.TYPE_PHOTO) {
                    // Column 8 is orientation for photos and duration for videos; a missing
                    // orientation counts as 0.
                    item.setOrientation(cursor.isNull(8) ? 0 : cursor.getInt(8));
                } else {
                    item.setDuration(cursor.isNull(8) ? null : cursor.getLong(8));
                }
                // A location is kept only when both coordinates are present.
                if (!cursor.isNull(9) && !cursor.isNull(10)) {
                    item.setLatitude(cursor.getDouble(9));
                    item.setLongitude(cursor.getDouble(10));
                }
                out.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    private static boolean isCameraFolder(String folderPath) {
        String lower = folderPath.toLowerCase(java.util.Locale.US);
        // Lower-casing makes the match case-blind, for example a path ending in /DCIM/Camera
        // matches.
        return lower.endsWith("/dcim/camera") || lower.endsWith("/dcim/100andro") || lower.endsWith("/camera");
    }

    /**
     * A moment of a folder with its first and last item, while the new items are placed.
     */
    private static class MomentRun {
        /**
         * Moment plus its current earliest and latest item and item count, used only while placing
         * this run's items.
         */
        final Moment moment;
        MediaItem first;
        MediaItem last;
        int count;

        MomentRun(Moment moment) {
            this.moment = moment;
        }

        void add(MediaItem item) {
            if (first == null || item.getDate().before(first.getDate())) {
                first = item;
            }
            // Ties go to the item added later, since equal dates are not before.
            if (last == null || !item.getDate().before(last.getDate())) {
                last = item;
            }
            count++;
        }
    }

    /**
     * Places the new items, oldest first, each into the moment of its folder that it is close to
     * in time (see inTheSameMoment), else into a new moment; moments get their dates from their items.
     */
    private static void groupIntoMoments(DaoSession session, List<MediaItem> added) {
        if (added.isEmpty()) {
            return;
        }
        // Moments belong to one folder, so new items are placed per folder.
        Map<Long, List<MediaItem>> byFolder = new HashMap<Long, List<MediaItem>>();
        for (MediaItem item : added) {
            List<MediaItem> items = byFolder.get(item.getFolderId());
            if (items == null) {
                items = new ArrayList<MediaItem>();
                byFolder.put(item.getFolderId(), items);
            }
            items.add(item);
        }
        List<MomentsItems> links = new ArrayList<MomentsItems>();
        Set<Moment> touched = new HashSet<Moment>();
        for (Map.Entry<Long, List<MediaItem>> entry : byFolder.entrySet()) {
            List<MediaItem> items = entry.getValue();
            // Oldest first, so each new item extends a run at its end or falls within it.
            Collections.sort(items, BY_DATE);
            List<MomentRun> runs = new ArrayList<MomentRun>();
            for (Moment moment : session.getMomentDao().queryBuilder()
                    .where(MomentDao.Properties.FolderId.eq(entry.getKey())).list()) {
                MomentRun run = new MomentRun(moment);
                for (MediaItem item : moment.getAllItems()) {
                    run.add(item);
                }
                // Moments without items are left out, since findRun reads their first and last
                // items.
                if (run.count > 0) {
                    runs.add(run);
                }
            }
            for (MediaItem item : items) {
                MomentRun run = findRun(runs, item);
                if (run == null) {
                    // A new moment starts and ends at its first item's date; its last argument is
                    // the folder id.
                    Moment moment = new Moment(null, null, null, item.getDate(), item.getDate(), false, false, false,
                            false, 0, null, null, null, entry.getKey());
                    // Inserted at once so the moment's id exists for the link.
                    session.getMomentDao().insert(moment);
                    run = new MomentRun(moment);
                    runs.add(run);
                }
                run.add(item);
                // A new moment's first item is placed here too, since run.add counts it above.
                links.add(new MomentsItems(null, run.moment.getId(), item.getId()));
                touched.add(run.moment);
                // The dates are updated per item, so later items in this loop see the widened
                // span.
                run.moment.setStartDate(run.first.getDate());
                run.moment.setEndDate(run.last.getDate());
            }
        }
        // All links are written in one transaction, before the moments are refreshed and saved.
        session.getMomentsItemsDao().insertInTx(links);
        // Each touched moment is saved once, whatever number of items it received.
        for (Moment moment : touched) {
            moment.clearDateStr();
            moment.resetMomentItems();
            moment.update();
        }
    }

    private static MomentRun findRun(List<MomentRun> runs, MediaItem item) {
        for (MomentRun run : runs) {
            // A full moment is never extended, even by an item falling inside its span.
            if (run.count >= MAX_ITEMS_IN_MOMENT) {
                continue;
            }
            long time = item.getDate().getTime();
            // An earlier item must be close to the moment's first item, a later one to its last.
            if (time < run.first.getDate().getTime()) {
                if (inTheSameMoment(item, run.first)) {
                    return run;
                }
            } else if (time > run.last.getDate().getTime()) {
                if (inTheSameMoment(run.last, item)) {
                    return run;
                }
            } else {
                // An item within the moment's span always joins, whatever the gaps.
                return run;
            }
        }
        // The first matching run wins, in the order the moments were loaded and created.
        return null;
    }

    /**
     * Two items (earlier first) belong together when less than MAX_TIME_BETWEEN_ITEMS apart, or,
     * when both have a location less than MAX_DISTANCE_BETWEEN_ITEMS apart, less than
     * MAX_TIME_BETWEEN_ITEMS_IN_THE_SAME_LOCATION apart.
     */
    static boolean inTheSameMoment(MediaItem earlier, MediaItem later) {
        long diff = later.getDate().getTime() - earlier.getDate().getTime();
        // For example, 2 hours apart always joins; 4 hours joins only with both locations less
        // than 5 km apart; 5 hours or more never does.
        if (diff < MAX_TIME_BETWEEN_ITEMS) {
            return true;
        }
        if (diff >= MAX_TIME_BETWEEN_ITEMS_IN_THE_SAME_LOCATION || earlier.getLatitude() == null
                || later.getLatitude() == null) {
            // Only the latitudes are checked for presence before the distance is computed.
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(earlier.getLatitude(), earlier.getLongitude(), later.getLatitude(),
                later.getLongitude(), distance);
        return distance[0] < MAX_DISTANCE_BETWEEN_ITEMS;
    }

    /**
     * Moments of the folders without items left are deleted (with their links), the others get
     * the dates of the items left; folders without items are deleted unless the user made them.
     */
    private static void removeEmpty(DaoSession session, Collection<Long> folderIds) {
        for (Long folderId : folderIds) {
            // Items without a folder add a null id, which is skipped.
            if (folderId == null) {
                continue;
            }
            for (Moment moment : session.getMomentDao().queryBuilder()
                    .where(MomentDao.Properties.FolderId.eq(folderId)).list()) {
                // Reset first so the items read next reflect the deletions just made.
                moment.resetMomentItems();
                List<MediaItem> items = moment.getAllItems();
                if (items.isEmpty()) {
                    // Links are removed before the moment, leaving no links to a deleted moment.
                    session.getMomentsItemsDao().deleteInTx(moment.getMomentItems());
                    moment.delete();
                } else {
                    // Start and end are taken from the first and last items as returned.
                    java.util.Date start = items.get(0).getDate();
                    java.util.Date end = items.get(items.size() - 1).getDate();
                    // Saved only when a date actually changed.
                    if (!start.equals(moment.getStartDate()) || !end.equals(moment.getEndDate())) {
                        moment.setStartDate(start);
                        moment.setEndDate(end);
                        moment.clearDateStr();
                        moment.update();
                    }
                }
            }
            // Counts only live items; rows marked deleted do not keep a folder alive.
            long left = session.getMediaItemDao().queryBuilder()
                    .where(MediaItemDao.Properties.FolderId.eq(folderId), MediaItemDao.Properties.WasDeleted.isNull())
                    .count();
            Folder folder = session.getFolderDao().load(folderId);
            // A null isUserCreated counts as not user-made, so such a folder is deleted.
            if (left == 0 && folder != null && !Boolean.TRUE.equals(folder.getIsUserCreated())) {
                folder.delete();
            }
        }
    }

    private static final Comparator<MediaItem> BY_DATE = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    };

    /**
     * Deletes the items' files from the device (through the media store, so the library is told)
     * and marks their rows deleted.
     */
    public static void deleteItems(Long[] ids) {
        // Ids that match no row are simply ignored.
        deleteItems(DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Id.in(Arrays.asList(ids))).list());
    }

    public static void deleteItems(Set<MediaItem> items) {
        deleteItems(new ArrayList<MediaItem>(items));
    }

    public static void deleteItems(List<MediaItem> items) {
        Context context = TalnorioApplication.getAppContext();
        DaoSession session = DBManager.getInstance().getDaoSession();
        Set<Long> folderIds = new HashSet<Long>();
        List<MediaItem> deleted = new ArrayList<MediaItem>();
        // Same lock as the static synchronized build, so a deletion and a scan never interleave.
        synchronized (GalleryBuilderService.class) {
            for (MediaItem item : items) {
                // Only device files are deleted; items of other sources are only marked deleted.
                if (item.getSource() != null && item.getSource() == SOURCE_LOCAL) {
                    deleteFile(context, item);
                }
                item.setWasDeleted(true);
                deleted.add(item);
                folderIds.add(item.getFolderId());
            }
            session.getMediaItemDao().updateInTx(deleted);
            // Runs after the rows are updated, so removeEmpty sees the items as gone.
            removeEmpty(session, folderIds);
        }
    }

    /**
     * Deletes the folder's items (see deleteItems) and the folder.
     */
    public static void deleteFolders(Folder folder) {
        DaoSession session = DBManager.getInstance().getDaoSession();
        List<MediaItem> items = session.getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.FolderId.eq(folder.getId()), MediaItemDao.Properties.WasDeleted.isNull())
                .list();
        // removeEmpty here may already delete a folder the user did not create.
        deleteItems(items);
        synchronized (GalleryBuilderService.class) {
            // Reloaded first, since deleteItems may already have deleted the folder.
            if (session.getFolderDao().load(folder.getId()) != null) {
                session.getFolderDao().delete(folder);
            }
        }
    }

    private static void deleteFile(Context context, MediaItem item) {
        Uri base = item.getType() != null && item.getType() == DaoHelper.TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        int rows = 0;
        if (item.getAndroidId() != null) {
            try {
                // Deleting through the media store removes both its row and the file.
                rows = context.getContentResolver().delete(ContentUris.withAppendedId(base, item.getAndroidId()), null, null);
            } catch (SecurityException e) {
                DebugLog.e("GalleryBuilderService.deleteFile() - " + e.getMessage());
            }
        }
        // Falls back to deleting the file directly when no media store row was removed or the item
        // has no media store id.
        if (rows == 0 && item.getPath() != null) {
            new File(item.getPath()).delete();
        }
    }
}
