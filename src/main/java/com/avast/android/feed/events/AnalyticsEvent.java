/*
 * Common contract for events that carry analytics data and a creation timestamp.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public interface AnalyticsEvent {
    Analytics getAnalytics();

    long getTimestamp();
}
