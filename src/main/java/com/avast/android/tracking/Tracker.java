/*
 * Routes screen views, events, custom dimensions and metrics to tracking clients: either the
 * default list given at construction or the clients passed to each call. An optional config
 * provider feeds every config bundle to a filtering-rules provider, whose rule lists build or
 * update the exclude filter. When a dimension index is given, each bundle also goes to a custom
 * dimension provider, whose changes are pushed to the default clients. Screen views and events are
 * dropped while the opt-out flag is set or when the exclude filter matches; events are filtered
 * against the most recent screen name.
 */
package com.avast.android.tracking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.avast.android.config.ConfigChangeListener;
import com.avast.android.config.ConfigProvider;
import com.avast.android.tracking.filter.DefaultEventFilter;
import com.avast.android.tracking.filter.EventFilter;
import com.avast.android.tracking.filter.FilterableEvent;
import com.avast.android.tracking.filter.InternalFilteringRulesProvider;
import com.avast.android.tracking.filter.OnFilteringRulesChangeListener;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    /**
     * Last screen name passed to trackVirtualScreenView, kept even when that view was filtered
     * out, and used as context when filtering events; null until the first screen view.
     */
    private String mScreenName;

    private Map<String, Object> mTimings = new ArrayMap<>();

    private ConfigProvider mConfigProvider;

    /**
     * When true, screen views and events return early, while the dimension and metric setters
     * still forward.
     */
    private boolean mAppOptOut = false;

    /**
     * A new list filled from the constructor argument, so later changes to the caller's list do
     * not affect routing.
     */
    private List<TrackingServiceClient> mDefaultClients;

    /**
     * Filter is used for filtering out events
     */
    EventFilter mExcludeEventFilter;

    public Tracker(List<? extends TrackingServiceClient> defaultClients, @Nullable ConfigProvider configProvider) {
        // An index of -1 means no custom dimension provider is created.
        this(defaultClients, configProvider, -1);
    }

    public Tracker(List<? extends TrackingServiceClient> defaultClients, @Nullable ConfigProvider configProvider, int abnTestCustomDimensionIndex) {
        final InternalFilteringRulesProvider filteringRulesProvider = new InternalFilteringRulesProvider();
        final InternalPCDProvider pcdProvider;

        // Any negative index disables the custom dimension provider; zero and above enable it.
        if(abnTestCustomDimensionIndex > -1) {
            pcdProvider = new InternalPCDProvider(abnTestCustomDimensionIndex);
        } else {
            pcdProvider = null;
        }

        if (configProvider != null) {
            mConfigProvider = configProvider;

            // Every later config bundle goes to the rules provider and, when it exists, to the
            // dimension provider.
            ConfigChangeListener configChangeListener = new ConfigChangeListener() {
                @Override
                public void onConfigChanged(Bundle bundle) {
                    filteringRulesProvider.onConfigChanged(bundle);
                    if(pcdProvider != null) {
                        pcdProvider.configChanged(bundle);
                    }
                }
            };
            mConfigProvider.setConfigChangeListener(configChangeListener);
        }

        mDefaultClients = new ArrayList<>();
        mDefaultClients.addAll(defaultClients);

        // Updates filter rules
        OnFilteringRulesChangeListener filtersChangeListener = new OnFilteringRulesChangeListener() {
            @Override
            public void onFilteringRulesChange(List<String> rules) {
                updateFilteringRules(rules);
            }
        };
        // Both listeners are attached before the initial bundle is pushed below, so results from
        // that first bundle already have a receiver.
        filteringRulesProvider.registerOnFilteringRulesChange(filtersChangeListener);

        if(pcdProvider != null) {
            OnCustomDimensionChangeListener dimensionChangeListener = new OnCustomDimensionChangeListener() {
                @Override
                public void onCustomDimensionsChange(Map<Integer, String> cDimensions) {
                    // Registration delivers the provider's map at once, and it is still null at
                    // that point, so this check skips it. Later non-null maps go to the default
                    // clients.
                    if (cDimensions != null) {
                        setCustomDimensions(cDimensions);
                    }
                }
            };
            pcdProvider.registerCustomDimensionChangeListener(dimensionChangeListener);
        }

        // Without a config provider no rules or dimensions are ever loaded, so the filter stays
        // null and nothing is excluded.
        if (mConfigProvider != null) {
            Bundle bundle = mConfigProvider.getConfigBundle();
            filteringRulesProvider.onConfigChanged(bundle);
            if(pcdProvider != null) {
                pcdProvider.configChanged(bundle);
            }
        }
    }

    /**
     * The flag goes straight to Google Analytics and is also stored locally; true stops this
     * tracker's screen views and events. The local flag is set even when no Analytics instance is
     * returned.
     */
    public void setAppOptOut(Context context, boolean optIn) {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        if (googleAnalytics != null) {
            googleAnalytics.setAppOptOut(optIn);
        }
        mAppOptOut = optIn;
    }

    /**
     * @param rules List of exclude rules
     */
    private void updateFilteringRules(List<String> rules) {
        // The filter is created from the first rule list and updated in place afterwards; until
        // then filterExcludes reports nothing as excluded.
        if (mExcludeEventFilter == null) {
            mExcludeEventFilter = new DefaultEventFilter(rules);
        } else {
            mExcludeEventFilter.updateRules(rules);
        }
    }

    public void trackVirtualScreenView(@NonNull String screenName) {
        if (mAppOptOut) { return; }
        // Casting null builds a one-element array holding null, which the overload treats as a
        // request for the default clients.
        trackVirtualScreenView(screenName, (TrackingServiceClient) null);
    }

    public void trackVirtualScreenView(@NonNull String screenName, @Nullable TrackingServiceClient... clients) {
        if (mAppOptOut) { return; }

        if (TextUtils.isEmpty(screenName)) {
            throw new IllegalArgumentException("ScreenName cannot be null or empty");
        }

        // Stored before the filter check, so a filtered screen still becomes the context for later
        // events.
        mScreenName = screenName;

        // Check if event should be filtered
        if (filterExcludes(screenName)) {
            return;
        }

        // Target rule used throughout: a null array, an empty array or a null first element
        // selects the default clients; otherwise each passed client is called.
        if (clients == null || clients.length == 0 || clients[0] == null) {
            for (TrackingServiceClient defaultClient : mDefaultClients) {
                defaultClient.trackScreenView(screenName);
            }
        } else {
            for (TrackingServiceClient client : clients) {
                client.trackScreenView(screenName);
            }
        }
    }

    /**
     * Filters against the last recorded screen name, then pushes dimensions and metrics to the
     * same targets before sending the event. Those setters skip null or empty maps.
     */
    public void trackEvent(TrackedEvent event, @Nullable Map<Integer, String> cdimensions, @Nullable Map<Integer, Float> metrics, TrackingServiceClient... clients) {
        if (mAppOptOut) { return; }

        // Check if event should be filtered
        if (filterExcludes(mScreenName, event)) {
            // Excluded events return before any dimensions or metrics are set, so nothing is sent
            // for them.
            return;
        }

        setCustomDimensions(cdimensions, clients);
        setCustomMetrics(metrics, clients);

        if (clients == null || clients.length == 0 || clients[0] == null) {
            for (TrackingServiceClient defaultClient : mDefaultClients) {
                defaultClient.trackEvent(event);
            }
        } else {
            for (TrackingServiceClient client : clients) {
                client.trackEvent(event);
            }
        }
    }

    /**
     * Same flow as the generic event overload, applied to timing events.
     */
    public void trackEvent(TrackedTimingEvent event, @Nullable Map<Integer, String> cdimensions, @Nullable Map<Integer, Float> metrics, TrackingServiceClient... clients) {
        if (mAppOptOut) { return; }

        // Check if event should be filtered
        if (filterExcludes(mScreenName, event)) {
            return;
        }

        setCustomDimensions(cdimensions, clients);
        setCustomMetrics(metrics, clients);

        if (clients == null || clients.length == 0 || clients[0] == null) {
            for (TrackingServiceClient defaultClient : mDefaultClients) {
                defaultClient.trackEvent(event);
            }
        } else {
            for (TrackingServiceClient client : clients) {
                client.trackEvent(event);
            }
        }
    }

    public void trackEvent(@NonNull TrackedEvent event) {
        trackEvent(event, (TrackingServiceClient) null);
    }

    public void trackEvent(@NonNull TrackedEvent event, TrackingServiceClient... clients) {
        // Passes no dimensions or metrics, so only the event is sent.
        trackEvent(event, null, null, clients);
    }

    public void trackEvent(TrackedTimingEvent event) {
        trackEvent(event, (TrackingServiceClient) null);
    }

    public void trackEvent(TrackedTimingEvent event, TrackingServiceClient... clients) {
        trackEvent(event, null, null, clients);
    }

    public void setCustomDimension(int index, @NonNull String dimension) {
        setCustomDimension(index, dimension, (TrackingServiceClient) null);
    }

    public void setCustomDimension(int index, @NonNull String dimension, @Nullable TrackingServiceClient... clients) {
        // Boxes the pair into a one-entry map, which comes back empty only when dimension is null;
        // that case is ignored.
        Map<Integer, String> cDimensions = TrackUtils.mapOfDimensions(index, dimension);
        if (cDimensions.isEmpty()) {
            return;
        }

        if (clients == null || clients.length == 0 || clients[0] == null) {
            for (TrackingServiceClient defaultClient : mDefaultClients) {
                defaultClient.setCustomDimensions(cDimensions);
            }
        } else {
            for (TrackingServiceClient client : clients) {
                client.setCustomDimensions(cDimensions);
            }
        }
    }

    /**
     *
     * @param cDimensions Custom dimension
     */
    public void setCustomDimensions(@Nullable Map<Integer, String> cDimensions) {
        setCustomDimensions(cDimensions, (TrackingServiceClient) null);
    }

    /**
     *
     * @param cDimensions Custom dimension
     * @param trackingService Tracking service
     */
    public void setCustomDimensions(@Nullable Map<Integer, String> cDimensions, @Nullable TrackingServiceClient... trackingService) {
        // Null or empty maps are ignored, so clients never receive an empty update.
        if (cDimensions == null || cDimensions.isEmpty()) {
            return;
        }

        if (trackingService == null || trackingService.length == 0 || trackingService[0] == null) {
            for (TrackingServiceClient defaultServiceClient : mDefaultClients) {
                defaultServiceClient.setCustomDimensions(cDimensions);
            }
        } else {
            for (TrackingServiceClient serviceClient : trackingService) {
                serviceClient.setCustomDimensions(cDimensions);
            }
        }
    }

    /**
     *
     * @param metrics Metrics map
     * @param clients Optional target services
     */
    public void setCustomMetrics(@Nullable Map<Integer, Float> metrics, @Nullable TrackingServiceClient... clients) {
        // Uses the same target rule as dimensions, and null or empty metrics are ignored.
        if (metrics == null || metrics.isEmpty()) {
            return;
        }

        if (clients == null || clients.length == 0 || clients[0] == null) {
            for (TrackingServiceClient defaultServiceClient : mDefaultClients) {
                defaultServiceClient.setCustomMetrics(metrics);
            }
        } else {
            for (TrackingServiceClient serviceClient : clients) {
                serviceClient.setCustomMetrics(metrics);
            }
        }
    }

    /**
     * @param screenName Current screen name
     * @param event Event to check
     * @return True if the event should be excluded, false otherwise
     */
    public boolean filterExcludes(String screenName, FilterableEvent event) {
        // A null event is never excluded, and before the first rule list arrives nothing is.
        if (event == null) {
            return false;
        }

        if (mExcludeEventFilter != null) {
            return mExcludeEventFilter.match(screenName, event);
        } else {
            return false;
        }
    }

    private boolean filterExcludes(@Nullable String screenName) {
        if (mExcludeEventFilter != null) {
            // Screen views pass only the screen name to the filter, with a null event.
            return mExcludeEventFilter.match(screenName, null);
        } else {
            return false;
        }
    }
}
