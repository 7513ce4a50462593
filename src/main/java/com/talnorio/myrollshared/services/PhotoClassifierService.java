/*
 * Scores every photo whose type is photo, whose deleted flag is null and which has a source, each
 * time the features-finished action starts the service on its worker thread. classify() groups
 * those photos by source and loads their image features in one batch. It scores each photo with
 * score(), saves each source's scores in one transaction, then replaces that source's threshold
 * row with the values from thresholds(). onHandleIntent() brackets the run with the onStart() and
 * onFinish() hooks, and the loop calls waitIfNeeded() before each photo and onUpdate() after it,
 * so a subclass can report progress and pause the work.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.content.Intent;

import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.ClassifierThresholdDao;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.processing.CVFeatures;
import com.talnorio.myrollshared.utils.IntentActions;

import eu.inmite.android.fw.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scores the analysed photos once the image features are there (ACTION_CV_FINISHED): each
 * photo's integrated score (see score()) and whether it is bad (scored at most BAD_SCORE: blurred,
 * too dark or too bright, flat), then the thresholds of each source (see thresholds()). Calls
 * onStart(), waitIfNeeded() and onUpdate(source, 0..1) for each photo, and onFinish() with the
 * scored photos.
 */
public class PhotoClassifierService extends IntentService {

    /** Laplacian variance at which a photo counts half sharp. */
    public static final double HALF_SHARPNESS = 100;
    /** Grey-level deviation from which a photo counts fully contrasted. */
    public static final double FULL_CONTRAST = 50;
    /** Photos scored at most this are bad. */
    public static final double BAD_SCORE = 0.3;
    /** Best photos score above this at least ... */
    public static final double MIN_BEST_SCORE = 0.5;
    /** ... and are the top fifth of the good photos of their source. */
    public static final double BEST_SHARE = 0.2;

    public PhotoClassifierService() {
        super("PhotoClassifierService");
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
        // onStart() comes before any database work, and onFinish() comes only after every source
        // has been saved.
        onStart();
        List<MediaItem> scored;
        try {
            scored = classify();
        } catch (InterruptedException e) {
            DebugLog.e("PhotoClassifierService.onHandleIntent() - interrupted");
            return;
        }
        onFinish(scored);
    }

    private List<MediaItem> classify() throws InterruptedException {
        DaoSession session = DBManager.getInstance().getDaoSession();
        // A TreeMap, so sources are scored in ascending order, which fixes the order of the
        // onUpdate() calls and of the returned list.
        Map<Integer, List<MediaItem>> bySource = new TreeMap<Integer, List<MediaItem>>();
        List<Long> ids = new ArrayList<Long>();
        // Only photos with a non-null source are taken, which keeps the unboxing of the map key
        // into an int in the loop below from failing.
        for (MediaItem item : session.getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Type.eq(DaoHelper.TYPE_PHOTO), MediaItemDao.Properties.WasDeleted.isNull(),
                        MediaItemDao.Properties.Source.isNotNull()).list()) {
            List<MediaItem> items = bySource.get(item.getSource());
            if (items == null) {
                items = new ArrayList<MediaItem>();
                bySource.put(item.getSource(), items);
            }
            items.add(item);
            ids.add(item.getId());
        }
        // Features are loaded once for all ids rather than per photo; a photo with no entry in the
        // returned map is left unscored and unsaved.
        Map<Long, CVFeatures.Features> features = CVFeatures.getInstance().load(ids);

        List<MediaItem> allScored = new ArrayList<MediaItem>();
        for (Map.Entry<Integer, List<MediaItem>> entry : bySource.entrySet()) {
            int source = entry.getKey();
            List<MediaItem> items = entry.getValue();
            List<MediaItem> scored = new ArrayList<MediaItem>();
            // Progress is per source and runs from 1/n to 1 over that source's n photos, e.g.
            // 0.25, 0.5, 0.75, 1 for four; photos without features count too.
            for (int i = 0; i < items.size(); i++) {
                // Called before each photo, so a pause takes effect between photos and never in
                // the middle of one.
                waitIfNeeded();
                MediaItem item = items.get(i);
                CVFeatures.Features f = features.get(item.getId());
                if (f != null) {
                    double score = score(f);
                    item.setIntegratedScore(score);
                    // Bad is inclusive: a score of exactly 0.3 is bad.
                    item.setIsBad(score <= BAD_SCORE);
                    scored.add(item);
                }
                onUpdate(source, (i + 1) / (float) items.size());
            }
            // A source with no scored photo writes nothing, so its earlier threshold row stays as
            // it was.
            if (scored.isEmpty()) {
                continue;
            }
            // Scores are saved before the thresholds are worked out, in one transaction per
            // source.
            session.getMediaItemDao().updateInTx(scored);
            ClassifierThreshold threshold = thresholds(scored);
            // Reusing the existing row's id makes insertOrReplace overwrite that row, so each
            // source keeps a single threshold row across runs instead of gaining one per run.
            ClassifierThreshold old = DaoHelper.getThreshold(source);
            threshold.setSource(source);
            threshold.setId(old == null ? null : old.getId());
            session.getClassifierThresholdDao().insertOrReplace(threshold);
            DebugLog.d("PhotoClassifierService.classify() - source " + source + ": " + scored.size()
                    + " scored, best above " + threshold.getBestScore());
            allScored.addAll(scored);
        }
        return allScored;
    }

    /**
     * The integrated score of a photo, 0..1: its sharpness (Laplacian variance v as v / (v +
     * HALF_SHARPNESS)) times its exposure (1 at mid grey, 0 at black or white) times its contrast
     * (from 0.5 for a flat photo to 1), raised a tenth for each face up to two.
     */
    public static double score(CVFeatures.Features f) {
        // Sharpness rises towards 1 without reaching it: v = 0 gives 0, v = 100 gives 0.5 and v =
        // 300 gives 0.75.
        double sharpness = f.sharpness / (f.sharpness + HALF_SHARPNESS);
        // Brightness is measured from mid grey 128 in units of 128, so off is -1 at 0 and about
        // 0.99 at 255.
        double off = (f.brightness - 128) / 128;
        // The square makes the penalty symmetric and mild near mid grey: brightness 64 gives off
        // -0.5 and exposure 0.75; the max clamps at 0 should off exceed 1 in size.
        double exposure = Math.max(0, 1 - off * off);
        // Contrast 0 gives 0.5, 25 gives 0.75, and 50 or more gives 1, so a flat photo is halved
        // rather than zeroed.
        double contrast = 0.5 + 0.5 * Math.min(1, f.contrast / FULL_CONTRAST);
        // A null face count counts as none, and more than two faces count as two.
        int faces = f.faces == null ? 0 : Math.min(2, f.faces);
        // Worked example: v = 100, brightness 128, contrast 25 and one face give 0.5 x 1 x 0.75 x
        // 1.1 = 0.4125; the face bonus can push the product past 1, hence the cap.
        return Math.min(1, sharpness * exposure * contrast * (1 + 0.1 * faces));
    }

    /**
     * The thresholds of a source's scored photos: bad at most BAD_SCORE; best above the score of
     * the good photo just below the top fifth (never below MIN_BEST_SCORE); the best directory
     * score is the lowest of the folders' best good photos, so each folder's best one reaches it.
     */
    static ClassifierThreshold thresholds(List<MediaItem> scored) {
        // Holds the good photos' scores only; bad photos take no part in either threshold.
        List<Double> good = new ArrayList<Double>();
        Map<Long, Double> folderBest = new HashMap<Long, Double>();
        for (MediaItem item : scored) {
            // A null bad flag counts as good.
            if (Boolean.TRUE.equals(item.getIsBad())) {
                continue;
            }
            double score = item.getIntegratedScore();
            good.add(score);
            // Keeps each folder's highest good score; a null folder id is just one more key of the
            // HashMap.
            Double best = folderBest.get(item.getFolderId());
            if (best == null || score > best) {
                folderBest.put(item.getFolderId(), score);
            }
        }
        // Sorted highest first, so index top is the first score outside the top fifth.
        Collections.sort(good, Collections.<Double>reverseOrder());
        double bestScore = MIN_BEST_SCORE;
        // With 10 good photos top = 2 and the third-highest score is the bar; with 4, top =
        // ceil(0.8) = 1 and the second-highest is.
        int top = (int) Math.ceil(good.size() * BEST_SHARE);
        // With 0 or 1 good photo top is not below the size, so the best score stays at 0.5.
        if (top < good.size()) {
            bestScore = Math.max(bestScore, good.get(top));
        }
        // E.g. folders whose best good photos score 0.8 and 0.6 give 0.6; with no good photo at
        // all the directory score is null.
        Double bestDirectoryScore = folderBest.isEmpty() ? null : Collections.min(folderBest.values());
        return new ClassifierThreshold(null, null, bestScore, BAD_SCORE, bestDirectoryScore);
    }

    /**
     * Hooks for subclasses, empty here; they are called on the worker thread that runs
     * onHandleIntent().
     */
    public void onStart() {
    }

    public void onUpdate(int source, float progress) {
    }

    public void onFinish(List<MediaItem> mediaItemList) {
    }

    /** Blocks while the work is paused. */
    public void waitIfNeeded() throws InterruptedException {
    }
}
