package com.avast.android.tracking;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Interface implemented by clients that can send tracked events to client's own API.
 */
public interface TrackingServiceClient {

    /**
     * Sends an event to client's own API
     *
     * @param event The event that should be sent
     */
    public void trackEvent(@NonNull TrackedEvent event);

    /**
     * Sends a timing to client's own API
     *
     * @param event The event that should be sent
     */
    public void trackEvent(@NonNull TrackedTimingEvent event);

    /**
     * Tracks a screen visit.
     * <p/>
     * A one-time screen view is usually associated with entering an app. An app screen view represents
     * a visit to a unique screen or page in an app's user interface.
     *
     * @param screenName The name of the screen that should be tracked.
     */
    public void trackScreenView(@NonNull String screenName);

    /**
     * Tracker for custom dimensions.
     *
     * @param cDimensions map of index key and dimension value as map
     */
    void setCustomDimensions(@NonNull Map<Integer, String> cDimensions);


    /**
     * Sends custom metrics keyed by index; the Tracker never passes a null or empty map.
     */
    void setCustomMetrics(Map<Integer, Float> metrics);
}
