/*
 * mSessionStart serves as both the start time and the running flag: zero means no session is
 * running. Every entry point is synchronized on the manager, so addImageLoadingTime cannot count
 * into an object while endSession swaps it out. Subclasses supply the session object and the
 * library totals.
 */
package com.talnorio.myrollshared.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.TalnorioApplication;

import eu.inmite.android.fw.DebugLog;

/**
 * Keeps the statistics of the running session. TalnorioApplication starts a session when the first
 * activity starts and ends it when the last one stops; ending fills the library totals
 * (setSessionValues), reports the session (sendData) and prepares a fresh one.
 */
public abstract class AppSessionInfoManager<T extends AppSessionInfo> {

    private static final String IS_FIRST_SESSION_KEY = "is_first_session";

    protected T sessionInfo;

    private long mSessionStart;

    /**
     * createAppSessionInfo runs from this constructor before the subclass's own field
     * initializers, so it must not rely on them.
     */
    protected AppSessionInfoManager() {
        sessionInfo = createAppSessionInfo();
    }

    protected abstract T createAppSessionInfo();

    public T getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Reads the library totals into the session before it is reported.
     */
    public abstract void setSessionValues();

    /**
     * Repeated calls while a session runs are ignored. The first session of the installation is
     * marked once.
     */
    public synchronized void startSession() {
        if (mSessionStart != 0) {
            return;
        }
        mSessionStart = System.currentTimeMillis();
        SharedPreferences preferences = TalnorioApplication.getAppContext()
                .getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
        // Only the presence of the key marks an earlier session; the stored false is never read
        // here.
        if (!preferences.contains(IS_FIRST_SESSION_KEY)) {
            sessionInfo.firstSession = true;
            preferences.edit().putBoolean(IS_FIRST_SESSION_KEY, false).commit();
        }
    }

    /**
     * Stores the elapsed seconds and the library totals (setSessionValues fills the current
     * session object), reports the session in the background and starts counting into a new
     * session object.
     */
    public synchronized void endSession() {
        if (mSessionStart == 0) {
            return;
        }
        // The finished object is kept aside, so the report carries this session's numbers while
        // new counts go into the next object.
        final T finished = sessionInfo;
        // Integer division truncates; for example, 95,400 ms becomes 95 seconds.
        finished.sessionTime = (int) ((System.currentTimeMillis() - mSessionStart) / 1000);
        // The flag is cleared before anything that could fail, so the session counts as ended
        // whatever follows.
        mSessionStart = 0;
        try {
            // A runtime failure is logged, and the session is still reported with whatever values
            // were set.
            setSessionValues();
        } catch (RuntimeException e) {
            DebugLog.e("AppSessionInfoManager.endSession() - session values not read", e);
        }
        TalnorioApplication.runAction(new Runnable() {
            @Override
            public void run() {
                finished.sendData();
            }
        });
        // The replacement is made after the report is scheduled, since the runnable holds the
        // finished object, not the field.
        sessionInfo = createAppSessionInfo();
    }

    public synchronized void addImageLoadingTime(long millis) {
        sessionInfo.imageLoadingStatisticsItems++;
        sessionInfo.imageLoadingStatisticsTime += millis;
    }
}
