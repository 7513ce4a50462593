/*
 * Computes image features for every photo not yet analysed, oldest first. It first gathers the
 * pending photos from the database, then decodes each one, computes its features, stores them and
 * reports progress. Remote photos are downloaded to a temporary file, decoded and the file is
 * removed. The empty hooks and shouldDownloadRemoteItems let subclasses add notifications and opt
 * in to remote photos.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.processing.CVFeatures;
import com.talnorio.myrollshared.utils.IntentActions;

import eu.inmite.android.fw.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Analyses the photos that have no features yet (see CVFeatures): the device's photos, and the
 * remote ones (downloaded) when shouldDownloadRemoteItems(). Each photo's faces count goes to its
 * MediaItem. Calls onStart(), onUpdate(progress 0..1) after each photo and onFinish(), then
 * broadcasts ACTION_CV_FINISHED; when the analysis cannot run, only onCVFailed().
 */
public class CVService extends IntentService {

    public CVService() {
        super("CVService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CVFeatures cvFeatures = CVFeatures.getInstance();
        // When the vision library did not initialise, nothing runs and neither onStart nor the
        // finished broadcast happens.
        if (cvFeatures.isCvInitFailed()) {
            onCVFailed();
            return;
        }
        onStart();
        // The analysed ids are read once, before the loop, so photos saved during this run are not
        // looked up again.
        Set<Long> analysed = cvFeatures.getAnalysedIds();
        List<MediaItem> items = new ArrayList<MediaItem>();
        for (MediaItem item : DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Type.eq(DaoHelper.TYPE_PHOTO), MediaItemDao.Properties.WasDeleted.isNull())
                .orderAsc(MediaItemDao.Properties.Date).list()) {
            // A remote photo is only queued when subclasses allow downloads; a local one always
            // is.
            if (!analysed.contains(item.getId()) && (!isRemote(item) || shouldDownloadRemoteItems())) {
                items.add(item);
            }
        }
        DebugLog.d("CVService.onHandleIntent() - " + items.size() + " photos to analyse");
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            Bitmap bitmap = decode(item);
            // Stays null when the photo cannot be decoded or downloaded, and that null is still
            // passed to save for the photo's id.
            CVFeatures.Features features = null;
            if (bitmap != null) {
                features = cvFeatures.compute(bitmap);
                // The bitmap is recycled right after the features are computed, so only one
                // decoded photo is held in memory at a time.
                bitmap.recycle();
                // The faces count is only written when computed, which leaves an earlier count in
                // place otherwise.
                if (features.faces != null) {
                    item.setFacesCount(features.faces);
                    item.update();
                }
            }
            cvFeatures.save(item.getId(), features);
            // Progress after each photo, for example 3 of 4 photos gives 0.75; with no pending
            // photos the loop does not run and onUpdate is never called.
            onUpdate((i + 1) / (float) items.size());
        }
        onFinish();
        sendBroadcast(new Intent(IntentActions.ACTION_CV_FINISHED).setPackage(getPackageName()));
    }

    private static boolean isRemote(MediaItem item) {
        String path = item.getPath();
        // Only an http or https path counts as remote; a null path counts as local.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    private static Bitmap decode(MediaItem item) {
        if (!isRemote(item)) {
            return AndroidImagesUtils.decodeSampledBitmapFromResource(item, CVFeatures.ANALYSIS_PIXELS);
        }
        Uri file = AndroidImagesUtils.dowanlodRemoteItemToFile(item);
        if (file == null) {
            return null;
        }
        // A throwaway item that points the decoder at the downloaded file while carrying the
        // original's orientation; it is never saved.
        MediaItem local = new MediaItem();
        local.setPath(file.getPath());
        local.setOrientation(item.getOrientation());
        Bitmap bitmap = AndroidImagesUtils.decodeSampledBitmapFromResource(local, CVFeatures.ANALYSIS_PIXELS);
        // The downloaded copy is removed once decoded, so downloads do not pile up on the device.
        new java.io.File(file.getPath()).delete();
        return bitmap;
    }

    /**
     * Empty hooks for subclasses; the base service does nothing on these events.
     */
    public void onStart() {
    }

    public void onUpdate(float progress) {
    }

    public void onFinish() {
    }

    public void onCVFailed() {
    }

    /** Whether the remote (cloud) photos are downloaded and analysed too. */
    protected boolean shouldDownloadRemoteItems() {
        return false;
    }
}
