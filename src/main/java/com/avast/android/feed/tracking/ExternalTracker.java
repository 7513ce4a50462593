/*
 * Receiver of analytics events and of virtual screen views named by a non-null id.
 */
package com.avast.android.feed.tracking;

import android.support.annotation.NonNull;

import com.avast.android.feed.events.AnalyticsEvent;

public interface ExternalTracker {

    void track(AnalyticsEvent event);

    void trackVirtualScreenView(@NonNull String screenId);
}
