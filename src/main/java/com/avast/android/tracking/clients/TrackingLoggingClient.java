/*
 * Implements the tracking client by writing each call as a verbose log line through the given Alf
 * logger instead of sending anything. Custom dimensions and metrics are only logged, never stored.
 */
package com.avast.android.tracking.clients;

import android.support.annotation.NonNull;

import com.avast.android.logging.Alf;
import com.avast.android.tracking.TrackedEvent;
import com.avast.android.tracking.TrackedTimingEvent;
import com.avast.android.tracking.TrackingServiceClient;

import java.util.Map;

public class TrackingLoggingClient implements TrackingServiceClient {

    private final Alf mAlf;

    public TrackingLoggingClient(Alf alf) {
        mAlf = alf;
    }

    @Override
    public void trackScreenView(String screenName) {
        mAlf.v(String.format("Tracked screen view: %s", screenName));
    }

    @Override
    public void trackEvent(@NonNull TrackedEvent event) {
        mAlf.v(event.toString());
    }

    @Override
    public void trackEvent(@NonNull TrackedTimingEvent event) {
        mAlf.v(event.toString());
    }

    @Override
    public void setCustomDimensions(Map<Integer, String> newCustomDimensions) {
        for (Map.Entry<Integer, String> entry : newCustomDimensions.entrySet()) {
            // Writes one log line per map entry, with %d formatting the Integer index; an empty
            // map logs nothing.
            mAlf.v(String.format("Set custom dimension: index: %d, dimension: %s", entry.getKey(), entry.getValue()));
        }
    }

    @Override
    public void setCustomMetrics(Map<Integer, Float> newCustomMetrics) {
        for (Map.Entry<Integer, Float> entry : newCustomMetrics.entrySet()) {
            // %.4f prints the metric with four decimals, so 1.5f is logged as 1.5000.
            mAlf.v(String.format("Set custom metric: index: %d, metric: %.4f", entry.getKey(), entry.getValue()));
        }
    }

}
