/*
 * Process-wide registry that maps callback ids to RetryCallback objects and passes failed Retrofit
 * calls to a Scheduler for deferred retries. applicationInit must run before retryLater, because
 * it creates the scheduler and registers RetryJobCreator with JobManager. retryLater rejects any
 * id that was never passed to addCallback.
 */
package com.avast.android.retry;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.retry.sched.RetryJobCreator;
import com.avast.android.retry.sched.Scheduler;
import com.evernote.android.job.JobManager;

import java.util.HashMap;

import retrofit.RetrofitError;

public final class Retry {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile Retry sInstance;

    private final HashMap<String, RetryCallback> mCallbacks;
    private Scheduler mScheduler;

    private Retry() {
        mCallbacks = new HashMap<>();
    }

    @NonNull
    public static Retry getInstance() {
        if (sInstance == null) {
            synchronized (Retry.class) {
                if (sInstance == null) {
                    sInstance = new Retry();
                }
            }
        }

        return sInstance;
    }

    public void applicationInit(Context context) {
        // Stops repeat calls from creating a second scheduler and adding the job creator again.
        if (mScheduler == null) {
            mScheduler = new Scheduler(context);

            JobManager.create(context).addJobCreator(new RetryJobCreator());
        }
    }

    public void addCallback(@NonNull String callbackId, @NonNull RetryCallback callback) {
        // A repeated id replaces the earlier callback.
        mCallbacks.put(callbackId, callback);
    }

    public void retryLater(@NonNull RetrofitError exception, @NonNull String callbackId, int stepSeconds, int maxAttempts) {
        if (!mCallbacks.containsKey(callbackId)) {
            throw new IllegalArgumentException("There is no callback for this tag");
        }

        mScheduler.possiblySchedule(exception, callbackId, stepSeconds, maxAttempts);
    }

    public RetryCallback getCallback(@NonNull String callbackId) {
        return mCallbacks.get(callbackId);
    }
}
