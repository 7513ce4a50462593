/*
 * Sends screen views, events and yes/no custom dimensions to a wrapped Tracker, and does nothing
 * while the static enabled flag is false. Enabling starts an AsyncTask that computes the premium,
 * smart mode, screensaver and photo-count dimensions in the background and then marks them done,
 * so each instance sends them once. In snapshot builds each tracked screen or event is also shown
 * as a toast.
 */
package com.talnorio.tracking;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.widget.Toast;

import com.avast.android.tracking.Tracker;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.screensaver.ScreenSaverSharedPref;
import com.talnorio.tracking.events.BaseEvent;

import eu.inmite.android.fw.DebugLog;

public class AppTracker {
    private Tracker mTracker;
    private boolean mIsInitialDimensionsSet;
    /**
     * Static, so enabling or disabling through any instance applies to all instances.
     */
    private static boolean sIsEnabled;

    AppTracker(@NonNull Tracker tracker, boolean isEnabled) {
        DebugLog.d("AppTracker.init() - start");
        mTracker = tracker;
        setEnabled(isEnabled);
    }

    public void setEnabled(boolean isEnabled) {
        sIsEnabled = isEnabled;

        // Disabling never clears the done flag, so enabling again after the dimensions were
        // recorded does not resend them.
        if (shouldSetInitialDimensions()) {
            new InitialDimensionsTask(this).execute();
        }
    }

    private boolean shouldSetInitialDimensions() {
        return sIsEnabled && !mIsInitialDimensionsSet;
    }

    static class InitialDimensionsTask extends AsyncTask<Void, Void, Void> {
        private final AppTracker mAppTracker;

        InitialDimensionsTask(AppTracker appTracker) {
            mAppTracker = appTracker;
        }

        @Override
        protected Void doInBackground(Void... voids) {
             mAppTracker.setInitialDimensions();
            return null;
        }
    }

    @WorkerThread //called in background thread
    private void setInitialDimensions() {

        // Checked again because tracking can be disabled before the task runs; in that case
        // nothing is sent, the done flag stays false, and the next enable retries.
        if (sIsEnabled) {

            DebugLog.d("AppTracker.setInitialDimensions() - start");

            setBooleanDimension(GAConstants.DIMENSION_PREMIUM, MyRollIABManager.getInstance(ProjectApp.getInstance()).isPremiumEnabled());
            setBooleanDimension(GAConstants.DIMENSION_SMART_MODE_ENABLED, PreferencesManager.isSmartModeOn());
            setBooleanDimension(GAConstants.DIMENSION_SCREENSAVER_ENABLED, new ScreenSaverSharedPref().isEnabled());
            // Strictly greater: exactly 200 photos reports no.
            setBooleanDimension(GAConstants.DIMENSION_OVER_200_PHOTOS, DaoHelper.getAllPhotosCount(1) > 200);

            DebugLog.d("AppTracker.setInitialDimensions() - finished");

            mIsInitialDimensionsSet = true;
        }
    }

    public Tracker getTracker() {
        return mTracker;
    }


    public void setBooleanDimension(int dimension, boolean flag) {
        if (sIsEnabled) {
            // True maps to "yes" and false to "no".
            mTracker.setCustomDimension(dimension, flag ? GAConstants.YES : GAConstants.NO);
        }
    }

    public void trackScreen(@NonNull Screens screen) {
        if (sIsEnabled) {
            mTracker.trackVirtualScreenView(screen.toString());

            if (ProjectApp.isSnapshotBuild()) {
                // Shown on the calling thread, whereas trackEvent posts its toast to the main
                // looper.
                Toast.makeText(ProjectApp.getInstance(), "Screen: " + screen.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void trackEvent(@NonNull final BaseEvent event) {
        if (sIsEnabled) {
            mTracker.trackEvent(event);

            if (ProjectApp.isSnapshotBuild()) {
                // Posting to the main looper lets trackEvent run on any thread, since a toast
                // needs a looper thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ProjectApp.getInstance(), event.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
