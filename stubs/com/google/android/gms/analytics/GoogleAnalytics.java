// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics 8.4.0,
// whose internals need play-services-basement 8.4.0 and fail against the 17.0.0 the build uses):
// hands out trackers that keep the hits they are sent (one per tracker configuration, so a test can
// read what the app's tracker was sent); app opt-out drops hits as GA does.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private volatile boolean mAppOptOut;
    private volatile boolean mDryRun;
    private final Map<Integer, Tracker> mTrackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** A tracker configured by the XML resource {@code configResId}. */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = mTrackers.get(configResId);
        if (tracker == null) {
            tracker = new Tracker(this, configResId);
            mTrackers.put(configResId, tracker);
        }
        return tracker;
    }

    /**
     * Only stored: send keeps every hit whatever this flag says, and nothing leaves the process
     * anyway.
     */
    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return mDryRun;
    }

    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return mAppOptOut;
    }
}
