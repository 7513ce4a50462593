/*
 * Builds greenDAO queries on the current session for media items, folders, classifier thresholds
 * and moments. Most methods return a QueryBuilder, so callers can add conditions, ordering or
 * limits before listing or counting. The best-photo helpers return null when there is nothing to
 * filter on, and their callers turn that into null or zero.
 */
package com.talnorio.myrollshared.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Queries over the DAOs that several screens share. A source is where the media comes from:
 * 1 the device, 2 Picasa. A media item is deleted once wasDeleted is set; a photo has type 1, a
 * video type 2; a photo is backed up once it has a server id.
 */
public class DaoHelper {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Fetched on each call, so queries follow DBManager if it replaces its session.
     */
    private static DaoSession session() {
        return DBManager.getInstance().getDaoSession();
    }

    /** Not deleted photos of the source. */
    public static QueryBuilder<MediaItem> getPhotos(int source) {
        QueryBuilder<MediaItem> qb = session().getMediaItemDao().queryBuilder();
        // Conditions in one where call are joined with AND. A later where on the returned builder
        // adds more, as the counts below do.
        qb.where(MediaItemDao.Properties.Source.eq(source), MediaItemDao.Properties.Type.eq(TYPE_PHOTO),
                MediaItemDao.Properties.WasDeleted.isNull());
        return qb;
    }

    public static long getAllPhotosCount(int source) {
        return getPhotos(source).count();
    }

    public static long getAllBackupUpPhotosCount(int source) {
        // Together with the next count, this splits getAllPhotosCount, because a photo's server id
        // is either set or null.
        return getPhotos(source).where(MediaItemDao.Properties.ServerId.isNotNull()).count();
    }

    public static long getAllNotBackupUpPhotosCount(int source) {
        return getPhotos(source).where(MediaItemDao.Properties.ServerId.isNull()).count();
    }

    /** The newest backed-up photo of the source, or null. */
    public static MediaItem getLastBackedUptPhoto(int source) {
        QueryBuilder<MediaItem> qb = getPhotos(source).where(MediaItemDao.Properties.ServerId.isNotNull());
        // Ordered newest first and capped at one row, so unique returns a single item and never
        // meets several rows.
        qb.orderDesc(MediaItemDao.Properties.Date).limit(1);
        return qb.unique();
    }

    /** All folders of the source, hidden ones too. */
    public static QueryBuilder<Folder> getFolders(int source) {
        QueryBuilder<Folder> qb = session().getFolderDao().queryBuilder();
        qb.where(FolderDao.Properties.Source.eq(source));
        return qb;
    }

    /** Folders of the source that the user did not hide (a hidden flag of null counts as shown). */
    public static QueryBuilder<Folder> getNotHiddenFoldersQueryBuilder(int source) {
        QueryBuilder<Folder> qb = getFolders(source);
        // whereOr adds one OR group, which is ANDed with the source condition from getFolders.
        qb.whereOr(FolderDao.Properties.IsHidden.isNull(), FolderDao.Properties.IsHidden.eq(false));
        return qb;
    }

    public static HashSet<Long> getLocalNotHiddenFolderIds() {
        HashSet<Long> ids = new HashSet<Long>();
        // Source 1 is the device, so only local folders are collected.
        for (Folder folder : getNotHiddenFoldersQueryBuilder(1).list()) {
            ids.add(folder.getId());
        }
        return ids;
    }

    /** The classifier's thresholds for the source, or null before the classifier ran. */
    public static ClassifierThreshold getThreshold(int source) {
        QueryBuilder<ClassifierThreshold> qb = session().getClassifierThresholdDao().queryBuilder();
        qb.where(ClassifierThresholdDao.Properties.Source.eq(source));
        qb.limit(1);
        return qb.unique();
    }

    /** The newest best photo (scored above the best score) of the folders, or null. */
    public static MediaItem getLastBestPhoto(ClassifierThreshold threshold, HashSet<Long> folderIds) {
        QueryBuilder<MediaItem> qb = getBestPhotos(threshold, folderIds);
        if (qb == null) {
            return null;
        }
        qb.orderDesc(MediaItemDao.Properties.Date).limit(1);
        return qb.unique();
    }

    public static int getBestPhotoCount(ClassifierThreshold threshold, HashSet<Long> folderIds) {
        QueryBuilder<MediaItem> qb = getBestPhotos(threshold, folderIds);
        return qb == null ? 0 : (int) qb.count();
    }

    private static QueryBuilder<MediaItem> getBestPhotos(ClassifierThreshold threshold, Set<Long> folderIds) {
        // With no best score, or no folders to look in, no query is built at all.
        if (threshold == null || threshold.getBestScore() == null || folderIds == null || folderIds.isEmpty()) {
            return null;
        }
        QueryBuilder<MediaItem> qb = session().getMediaItemDao().queryBuilder();
        qb.where(MediaItemDao.Properties.FolderId.in(folderIds), MediaItemDao.Properties.Type.eq(TYPE_PHOTO),
                MediaItemDao.Properties.WasDeleted.isNull(),
                MediaItemDao.Properties.IntegratedScore.gt(threshold.getBestScore()));
        return qb;
    }

    /**
     * Moments of the folders (all folders for null), newest first, that are not bad: a moment is
     * bad when fewer than minGoodPhotos of its photos (or fewer than all of them, for a smaller
     * moment) score above the bad score. Unscored photos count as good.
     */
    public static List<Moment> getBestMoments(int minGoodPhotos, Double badScore, Set<Long> folderIds) {
        QueryBuilder<Moment> qb = session().getMomentDao().queryBuilder();
        // A null set means no folder filter. A non-null set, even an empty one, adds the filter.
        if (folderIds != null) {
            qb.where(MomentDao.Properties.FolderId.in(folderIds));
        }
        qb.orderDesc(MomentDao.Properties.StartDate);
        List<Moment> best = new ArrayList<Moment>();
        for (Moment moment : qb.list()) {
            List<MediaItem> photos = moment.getPhotos();
            int good = 0;
            for (MediaItem photo : photos) {
                Double score = photo.getIntegratedScore();
                // A null bad score makes every photo good, so every moment is kept.
                if (score == null || badScore == null || score > badScore) {
                    good++;
                }
            }
            // Example with minGoodPhotos 3: a moment of 5 photos with 3 above the bad score is
            // kept. A moment of 2 photos needs both good, since min(3, 2) is 2. A moment with no
            // photos needs 0 and is always kept.
            if (good >= Math.min(minGoodPhotos, photos.size())) {
                best.add(moment);
            }
        }
        return best;
    }
}
