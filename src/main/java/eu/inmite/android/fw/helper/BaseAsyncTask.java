/*
 * Adapts ThreadPoolTask to a doInBackground method that subclasses implement.
 */
package eu.inmite.android.fw.helper;

import com.avast.android.utils.async.ThreadPoolTask;

/**
 * A task whose {@link #doInBackground()} runs on the shared thread pool once {@link #start()} is called.
 */
public abstract class BaseAsyncTask extends ThreadPoolTask {

    @Override
    public final void inBackground() {
        doInBackground();
    }

    /**
     * The work to run in the background.
     */
    public abstract void doInBackground();
}
