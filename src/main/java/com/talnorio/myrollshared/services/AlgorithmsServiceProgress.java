/*
 * Reports the analysis services' progress for one source. All of them share one notification id,
 * so each update replaces the same notification with the combined figure from
 * GalleryDoctorServicesProgress.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;

import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;

/**
 * The one progress notification of the analysis services (image features, similar photos,
 * classifier): each of them shows the analysis of the source as a whole.
 */
public abstract class AlgorithmsServiceProgress extends ServiceProgress {

    /** Shared by the analysis services, so their progress shows in one notification. */
    public static final int ALGORITHMS_NOTIFICATION_ID = 105;

    /**
     * The source whose combined progress is shown.
     */
    private final int mSource;

    public AlgorithmsServiceProgress(IntentService service, int source) {
        super(service, ALGORITHMS_NOTIFICATION_ID);
        mSource = source;
    }

    /**
     * Shows the progress of the whole analysis of the source.
     */
    public void updateProgress() {
        // The combined progress is scaled by 100 and rounded, so a total of 0.456 shows as 46.
        updateProgress(Math.round(GalleryDoctorServicesProgress.getTotalProgress(mSource) * 100));
    }
}
