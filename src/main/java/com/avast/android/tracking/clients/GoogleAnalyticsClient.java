package com.avast.android.tracking.clients;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.tracking.TrackedEvent;
import com.avast.android.tracking.TrackedTimingEvent;
import com.avast.android.tracking.TrackingServiceClient;
import com.avast.android.tracking.google_analytics.ecommerce.ECommerceEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.UniversalHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple implementation of Google Analytics client for standard Android tracking
 */
public class GoogleAnalyticsClient implements TrackingServiceClient {

    /**
     * Pending custom dimensions, keyed by index. They go out with the next hit and are then
     * cleared. Guarded by this object's monitor.
     */
    private final Map<Integer, String> mCustomDimensions = new HashMap<>();

    /**
     * Pending custom metrics, keyed by index. They follow the same one-hit lifetime and locking as
     * the dimensions.
     */
    private final Map<Integer, Float> mCustomMetrics = new HashMap<>();

    /**
     * Google Analytics instance
     */
    private final GoogleAnalytics mAnalytics;

    /**
     * Tracker responsible for tracking
     */
    private final Tracker mGoogleAnalyticsTracker;

    /**
     * If this is true, new session will be started with the next tracked event. After this,
     * it will be automatically set to false again.
     */
    private volatile boolean mStartNewSession;

    /**
     * Creates new instance of the client with given configuration.
     *
     * @param context   The context, preferably whole application context
     * @param trackingId    Resource id of the tracker configuration used by Google Analytics
     * @param dimensionValue Value of the custom dimension that will be sent with the next tracked hit. If not needed, use
     *                  constructor that doesn't require this value.
     * @param dimensionIndex Index of the custom dimension that will be sent with the next tracked hit. If not needed, use
     *                  constructor that doesn't require this value.
     */
    public GoogleAnalyticsClient(Context context, int trackingId, @Nullable String dimensionValue, int dimensionIndex) {
        // Advertising ID collection and IP anonymization are set once here and apply to every hit
        // from this tracker.
        mAnalytics = GoogleAnalytics.getInstance(context);
        mGoogleAnalyticsTracker = mAnalytics.newTracker(trackingId);
        mGoogleAnalyticsTracker.enableAdvertisingIdCollection(true);
        mGoogleAnalyticsTracker.setAnonymizeIp(true);

        // The dimension is queued only when it has a non-empty value and an index of at least 0.
        // The delegating constructor passes null and -1 so that nothing is queued.
        if (!TextUtils.isEmpty(dimensionValue) && dimensionIndex > -1) {
            Map<Integer, String> dimensions = new HashMap<>(1);
            dimensions.put(dimensionIndex, dimensionValue);
            setCustomDimensions(dimensions);
        }
    }

    /**
     * Creates new instance of the client with given configuration without custom dimension.
     *
     * @param context   The context, preferably whole application context
     * @param trackingId    Resource id of the tracker configuration used by Google Analytics
     */
    public GoogleAnalyticsClient(Context context, int trackingId) {
        this(context, trackingId, null, -1);
    }

    @Override
    public void trackScreenView(@NonNull String screenName) {
        // Both fields are final and assigned in the constructor, so these checks always pass.
        if (mAnalytics != null && mGoogleAnalyticsTracker != null) {
            mGoogleAnalyticsTracker.setScreenName(screenName);

            HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
            // The flag is read and cleared without a lock. If two threads track at the same
            // moment, both hits may start a new session.
            if (mStartNewSession) {
                screenViewBuilder.setNewSession();
                mStartNewSession = false;
            }
            mGoogleAnalyticsTracker.send(buildParams(new UniversalHitBuilder<>(screenViewBuilder)));
        }
    }

    @Override
    public void trackEvent(@NonNull TrackedEvent event) {
        if (mGoogleAnalyticsTracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(event.getCategory(), event.getAction())
                    .setLabel(event.getLabel())
                    .setNonInteraction(!event.isInteractive());
            Long value = event.getValue();
            if (value != null){
                eventBuilder.setValue(value);
            }

            if (mStartNewSession) {
                eventBuilder.setNewSession();
                mStartNewSession = false;
            }

            // The hit builder is wrapped so the e-commerce handler and buildParams can work on it
            // no matter which builder type is inside.
            UniversalHitBuilder hitBuilder = new UniversalHitBuilder<>(eventBuilder);

            // if this is e-commerce event, add additional information to the hit builder
            if (event instanceof ECommerceEvent) {
                new ECommerceEventHandler(mGoogleAnalyticsTracker, hitBuilder).handleECommerceEvent((ECommerceEvent) event);
            }

            mGoogleAnalyticsTracker.send(buildParams(hitBuilder));
        }
    }

    @Override
    public void trackEvent(@NonNull TrackedTimingEvent event) {
        if (mGoogleAnalyticsTracker != null) {
            // The timing hit uses the event's action as the timing variable.
            HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder()
                    .setCategory(event.getCategory())
                    .setValue(event.getValue())
                    .setVariable(event.getAction())
                    .setLabel(event.getLabel());
            if (mStartNewSession) {
                timingBuilder.setNewSession();
                mStartNewSession = false;
            }
            UniversalHitBuilder hitBuilder = new UniversalHitBuilder<>(timingBuilder);

            // if this is e-commerce event, add additional information to the hit builder
            if (event instanceof ECommerceEvent) {
                new ECommerceEventHandler(mGoogleAnalyticsTracker, hitBuilder).handleECommerceEvent((ECommerceEvent) event);
            }

            mGoogleAnalyticsTracker.send(buildParams(hitBuilder));
        }
    }


    /**
     * Stores values associated with a given index. These values are then added to the Google Analytics hit
     * as a part of the next invocation of trackEvent/trackScreenView, after which they are erased.
     *
     * @param newCustomDimensions custom dimensions
     */
    @Override
    public void setCustomDimensions(@NonNull Map<Integer, String> newCustomDimensions) {
        // Entries are merged into the pending set. An index that is already pending is
        // overwritten, and other indexes are kept.
        synchronized (this) {
            for (Map.Entry<Integer, String> entry : newCustomDimensions.entrySet()) {
                mCustomDimensions.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Stores values associated with a given index. These values are then added to the Google Analytics hit
     * as a part of the next invocation of trackEvent/trackScreenView, after which they are erased.
     *
     * @param newCustomMetrics custom metrics
     */
    @Override
    public void setCustomMetrics(@NonNull Map<Integer, Float> newCustomMetrics) {
        synchronized (this) {
            for (Map.Entry<Integer, Float> entry : newCustomMetrics.entrySet()) {
                mCustomMetrics.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sets the custom dimensions and metrics that were previously set with setCustomDimensions() and setCustomMetrics() to
     * the hitBuilder, which can then be put to the Google Analytics tracker.
     */
    @NonNull
    private Map<String, String> buildParams(@NonNull UniversalHitBuilder hitBuilder) {
        // Dimensions and metrics are drained into this hit. Whatever is queued after this point
        // goes with the next hit.
        setCustomDimensions(hitBuilder);
        setCustomMetrics(hitBuilder);
        return hitBuilder.build();
    }

    private void setCustomDimensions(@NonNull UniversalHitBuilder hitBuilder) {
        // This emptiness check runs outside the lock. A dimension added at the same moment may
        // miss this hit and be sent with the next one instead.
        if (!mCustomDimensions.isEmpty()) {
            synchronized (this) {
                for (Map.Entry<Integer, String> entry : mCustomDimensions.entrySet()) {
                    Integer index = entry.getKey();
                    String value = entry.getValue();
                    // Null values are skipped, but the clear below still drops them.
                    if (value != null) {
                        hitBuilder.setCustomDimension(index, value);
                    }
                }

                // The clear runs inside the same lock as the copy, so no entry added between copy
                // and clear is lost.
                mCustomDimensions.clear();
            }
        }
    }

    private void setCustomMetrics(@NonNull UniversalHitBuilder hitBuilder) {
        if (!mCustomMetrics.isEmpty()) {
            synchronized (this) {
                for (Map.Entry<Integer, Float> entry : mCustomMetrics.entrySet()) {
                    Integer index = entry.getKey();
                    Float value = entry.getValue();
                    if (value != null) {
                        hitBuilder.setCustomMetric(index, value);
                    }
                }

                mCustomMetrics.clear();
            }
        }
    }
}
