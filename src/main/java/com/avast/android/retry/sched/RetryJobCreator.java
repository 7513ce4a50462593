/*
 * Gives JobManager a RetryJob for tags starting with retry-, and null for any other tag.
 */
package com.avast.android.retry.sched;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public final class RetryJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        return tag.startsWith("retry-") ? new RetryJob() : null;
    }
}
