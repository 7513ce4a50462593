/*
 * Applies one opt-out choice to analytics: the tracker's own opt-out flag gets the value as given,
 * while Firebase collection and the tracker's enabled switch get its inverse.
 */
package com.talnorio.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnorio.tracking.AppTracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.inmite.android.fw.DebugLog;

public class AnalyticsOptOutHelper {
    public static void setOptOut(@NonNull Context context, @NonNull AppTracker appTracker, boolean optOut) {
        DebugLog.d("AnalyticsOptOutHelper.setOptOut() - tracking enabled= " + !optOut );
        appTracker.getTracker().setAppOptOut(context, optOut);
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(!optOut);
        appTracker.setEnabled(!optOut);
    }
}
