/*
 * Groups similar photos once the image features exist. findSimilar loads the photos in date order
 * along with their stored features, then runs through them once. Each folder keeps one open group;
 * a photo either joins it or starts a new one. The result is a map from photo id to the id of its
 * group's first photo, stored with the features. groupSimilar later reads that map back to fold
 * each group into one MultipleMediaItem in a display list.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.content.Intent;

import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.MultipleMediaItem;
import com.talnorio.myrollshared.processing.CVFeatures;
import com.talnorio.myrollshared.utils.IntentActions;

import eu.inmite.android.fw.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the groups of similar photos (shots of the same scene taken one after the other) once the
 * image features are there (ACTION_CV_FINISHED): in each folder, photos in time order, a photo
 * joins the group of the photo before it when taken at most MAX_TIME_BETWEEN_SIMILAR after it and
 * looking like one of the group's photos (see isSimilar). The groups are kept with the features;
 * groupSimilar() shows them. Photos of the device, and of the other sources when
 * shouldDownloadRemoteItems(). Calls onStart(), waitIfNeeded() and onUpdate(0..1) for each photo,
 * and onFinish().
 */
public class DuplicatesService extends IntentService {

    /** Similar photos are taken at most this long one after the other. */
    public static final long MAX_TIME_BETWEEN_SIMILAR = 5 * 60 * 1000L;
    /** At most this many of the 64 hash bits differ between similar photos ... */
    public static final int MAX_HASH_DISTANCE = 12;
    /** ... and they share at least this much of their colours. */
    public static final float MIN_HISTOGRAM_INTERSECTION = 0.7f;

    public DuplicatesService() {
        super("DuplicatesService");
    }

    /**
     * Actions that should start this service.
     */
    public static List<String> getIntentFilter() {
        List<String> actions = new ArrayList<String>();
        actions.add(IntentActions.ACTION_CV_FINISHED);
        return actions;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onStart();
        try {
            // Interruption, through waitIfNeeded, ends the run without onFinish and without saving
            // any groups.
            findSimilar();
        } catch (InterruptedException e) {
            DebugLog.e("DuplicatesService.onHandleIntent() - interrupted");
            return;
        }
        onFinish();
    }

    private void findSimilar() throws InterruptedException {
        List<MediaItem> photos = new ArrayList<MediaItem>();
        for (MediaItem item : DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Type.eq(DaoHelper.TYPE_PHOTO), MediaItemDao.Properties.WasDeleted.isNull())
                .orderAsc(MediaItemDao.Properties.Date).list()) {
            // Comparing through Integer.valueOf handles a null source, which counts as not local.
            if (Integer.valueOf(GalleryBuilderService.SOURCE_LOCAL).equals(item.getSource()) || shouldDownloadRemoteItems()) {
                photos.add(item);
            }
        }
        List<Long> ids = new ArrayList<Long>();
        for (MediaItem photo : photos) {
            ids.add(photo.getId());
        }
        CVFeatures cvFeatures = CVFeatures.getInstance();
        // Photos missing from this map have no features and are skipped below.
        Map<Long, CVFeatures.Features> features = cvFeatures.load(ids);

        // the open group of each folder
        Map<Long, List<MediaItem>> openGroups = new HashMap<Long, List<MediaItem>>();
        // Photo id to the id of its group's first photo; null for a photo that is alone so far.
        Map<Long, Long> groupOf = new HashMap<Long, Long>();
        int groups = 0;
        for (int i = 0; i < photos.size(); i++) {
            waitIfNeeded();
            MediaItem photo = photos.get(i);
            CVFeatures.Features f = features.get(photo.getId());
            // A photo without features is neither grouped nor breaks the folder's open group.
            if (f != null) {
                List<MediaItem> group = openGroups.get(photo.getFolderId());
                if (group != null && joins(photo, f, group, features)) {
                    group.add(photo);
                    Long first = group.get(0).getId();
                    // The first photo is only recorded as a group, pointing to itself, once a
                    // second one joins; this also counts the group once.
                    if (group.size() == 2) {
                        groupOf.put(first, first);
                        groups++;
                    }
                    // Every later member points at the same first id, for example photos A, B, C
                    // give A→A, B→A, C→A.
                    groupOf.put(photo.getId(), first);
                } else {
                    // A photo that does not join replaces its folder's open group, so earlier
                    // groups in that folder can no longer grow.
                    group = new ArrayList<MediaItem>();
                    group.add(photo);
                    openGroups.put(photo.getFolderId(), group);
                    groupOf.put(photo.getId(), null);
                }
            }
            onUpdate((i + 1) / (float) photos.size());
        }
        // Singles are saved with a null group too, next to the grouped photos.
        cvFeatures.saveSimilarGroups(groupOf);
        DebugLog.d("DuplicatesService.findSimilar() - " + groups + " groups among " + features.size() + " photos");
    }

    private static boolean joins(MediaItem photo, CVFeatures.Features f, List<MediaItem> group,
            Map<Long, CVFeatures.Features> features) {
        MediaItem last = group.get(group.size() - 1);
        // The time limit is measured from the group's newest member, so a group can span longer
        // than five minutes in steps of five.
        if (photo.getDate().getTime() - last.getDate().getTime() > MAX_TIME_BETWEEN_SIMILAR) {
            return false;
        }
        for (MediaItem member : group) {
            // Being similar to any one member is enough, not to all of them; members always have
            // features, since only such photos enter groups.
            if (isSimilar(f, features.get(member.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two photos look alike when their hashes are close and they share most of their colours.
     */
    public static boolean isSimilar(CVFeatures.Features a, CVFeatures.Features b) {
        // Both conditions must hold, for example a distance of 10 bits and an intersection of 0.75
        // passes, while 10 bits with 0.6 does not.
        return CVFeatures.hashDistance(a.hash, b.hash) <= MAX_HASH_DISTANCE
                && CVFeatures.histogramIntersection(a.histogram, b.histogram) >= MIN_HISTOGRAM_INTERSECTION;
    }

    /**
     * The items with each group of similar photos among them in one MultipleMediaItem (its photos
     * best scored first), where the group's first item in the list was; the others as they are.
     */
    public static List<MediaItem> groupSimilar(List<MediaItem> items) {
        Map<Long, Long> groupOf = CVFeatures.getInstance().getSimilarGroups();
        // Insertion order keeps each group's members in the order of the given list.
        Map<Long, List<MediaItem>> groups = new LinkedHashMap<Long, List<MediaItem>>();
        for (MediaItem item : items) {
            Long group = groupOf.get(item.getId());
            if (group != null) {
                List<MediaItem> members = groups.get(group);
                if (members == null) {
                    members = new ArrayList<MediaItem>();
                    groups.put(group, members);
                }
                members.add(item);
            }
        }
        List<MediaItem> result = new ArrayList<MediaItem>();
        for (MediaItem item : items) {
            Long group = groupOf.get(item.getId());
            List<MediaItem> members = group == null ? null : groups.get(group);
            // A group with only one member among the given items is shown as a plain item.
            if (members == null || members.size() < 2) {
                result.add(item);
            } else if (members.get(0) == item) {
                List<MediaItem> best = new ArrayList<MediaItem>(members);
                Collections.sort(best, BY_SCORE);
                result.add(new MultipleMediaItem(best));
            }
        }
        return result;
    }

    /** Highest score first, unscored last. */
    private static final Comparator<MediaItem> BY_SCORE = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            // A missing score counts as -1, below any non-negative score.
            double l = lhs.getIntegratedScore() == null ? -1 : lhs.getIntegratedScore();
            double r = rhs.getIntegratedScore() == null ? -1 : rhs.getIntegratedScore();
            // Arguments are reversed for descending order, so scores 0.8, 0.5 and none sort as
            // 0.8, 0.5, none.
            return Double.compare(r, l);
        }
    };

    /**
     * Empty hooks for subclasses.
     */
    public void onStart() {
    }

    public void onUpdate(float progress) {
    }

    public void onFinish() {
    }

    /** Blocks while the work is paused. */
    public void waitIfNeeded() throws InterruptedException {
    }

    /** Whether the remote (cloud) photos are grouped too. */
    protected boolean shouldDownloadRemoteItems() {
        return false;
    }
}
