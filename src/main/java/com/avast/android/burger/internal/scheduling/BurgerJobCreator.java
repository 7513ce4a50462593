/*
 * Maps a job tag to a new job instance, returning null for a null tag or one it does not know.
 */
package com.avast.android.burger.internal.scheduling;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public final class BurgerJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        if (tag == null)
            return null;

        switch (tag) {
            case "HeartBeatJob":
                return new HeartBeatJob();

            case DeviceInfoJob.TAG:
                return new DeviceInfoJob();

            // Regular and retry runs share one class, and BurgerJob tells them apart by the tag in
            // its params.
            case BurgerJob.TAG:
            case "BurgerRetryJob":
                return new BurgerJob();

            default:
                return null;
        }
    }

}
