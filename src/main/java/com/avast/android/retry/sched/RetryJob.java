/*
 * Background job that re-runs a registered request when its scheduled retry fires. It strips
 * retry- from the tag to find the callback, and it resets the attempt count to 0 after a success.
 */
package com.avast.android.retry.sched;

import android.support.annotation.NonNull;

import com.avast.android.retry.Retry;
import com.avast.android.retry.data.State;
import com.avast.android.retry.util.LH;
import com.evernote.android.job.Job;

public final class RetryJob extends Job {

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        Result job = Result.FAILURE;
        String tag = params.getTag();
        if (tag.startsWith("retry-")) {
            String callbackId = tag.replace("retry-", "");

            LH.retry.v("Retrying request");
            boolean requestSucceeded = Retry.getInstance().getCallback(callbackId).retryRequest();
            if (requestSucceeded) {
                State.getInstance(getContext()).setPeriodicRetryAttempts(callbackId, 0);
            }

            // A retry whose request failed still reports SUCCESS, and its attempt count is left
            // unchanged.
            job = Result.SUCCESS;
        }

        return job;
    }
}
