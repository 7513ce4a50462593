package com.avast.android.utils.async;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * An AsyncTask for performing long-running operations which are best run in a thread pool.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public abstract class ThreadPoolTask extends AsyncTask<Void, Void, Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Only the result of inBackground matters here; the AsyncTask result is always null.
        inBackground();
        return null;
    }

    /**
     * Start the task in a thread pool.
     */
    public void start() {
        // Runs the task on the shared pool rather than the serial default executor, so several
        // tasks may run at once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Override this method to perform the long-running operations in a thread pool.
     */
    public abstract void inBackground();
}
