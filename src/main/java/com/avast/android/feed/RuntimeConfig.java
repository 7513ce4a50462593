/*
 * Holds runtime feed settings as an immutable AutoValue value: optional preload, interstitial and
 * banner feed ids, an optional tracker list, a flow id key and two opt-out flags. Instances come
 * from builder(), which presets the defaults. Each with* method copies the current values through
 * toBuilder(), changes one property and builds a new instance, leaving the original untouched.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.tracking.ExternalTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Feed runtime configuration.
 *
 * @see FeedConfig
 */
public abstract class RuntimeConfig {

    @Nullable
    public abstract String getPreloadFeedId();

    @Nullable
    public abstract String getInterstitialFeedId();

    @Nullable
    public abstract String getBannerFeedId();

    @Nullable
    public abstract List<ExternalTracker> getTrackers();

    @NonNull
    public abstract String getFlowIdKey();

    public abstract boolean isPromotionOptOut();

    public abstract boolean isThirdPartyOptOut();

    /**
     * True only for a non-null, non-empty preload feed id, so an empty string counts as having no
     * preload feed.
     */
    public boolean hasPreloadFeed() {
        return !TextUtils.isEmpty(getPreloadFeedId());
    }

    /**
     * Don't create builder directly, use {@link #builder()} instead
     */
    public static abstract class Builder {
        public abstract Builder setPreloadFeedId(@Nullable String feedId);

        public abstract Builder setInterstitialFeedId(@Nullable String feedId);

        public abstract Builder setBannerFeedId(String feedId);

        public abstract Builder setTrackers(@Nullable List<ExternalTracker> trackers);

        public abstract Builder setFlowIdKey(@NonNull String flowId);

        public abstract Builder setPromotionOptOut(boolean promotionOptOut);

        public abstract Builder setThirdPartyOptOut(boolean thirdPartyOptOut);

        public abstract RuntimeConfig build();
    }

    /**
     * Presets the flow id key to "flow_id" and both opt-outs to false, so build() on a fresh
     * builder yields those defaults with the feed ids and trackers left unset.
     */
    public static Builder builder() {
        return new AutoValue_RuntimeConfig.Builder()
            // default values
            .setFlowIdKey("flow_id")
            .setPromotionOptOut(false)
            .setThirdPartyOptOut(false);
    }

    public RuntimeConfig withPreloadFeed(String feedId) {
        return toBuilder()
            .setPreloadFeedId(feedId)
            .build();
    }

    public RuntimeConfig withInterstitialFeed(String feedId) {
        return toBuilder()
            .setInterstitialFeedId(feedId)
            .build();
    }

    public RuntimeConfig withBannerFeed(String feedId) {
        return toBuilder()
            .setBannerFeedId(feedId)
            .build();
    }

    /**
     * A null list is replaced with a new empty ArrayList, so a config built here always returns
     * non-null from getTrackers(); a non-null list is handed to the builder unchanged.
     */
    public RuntimeConfig withTrackers(@Nullable List<ExternalTracker> trackers) {
        if (trackers == null) {
            return toBuilder()
                .setTrackers(new ArrayList<ExternalTracker>())
                .build();
        } else {
            return toBuilder()
                .setTrackers(trackers)
                .build();
        }
    }

    public RuntimeConfig withFlowId(@NonNull String flowId) {
        return toBuilder()
            .setFlowIdKey(flowId)
            .build();
    }

    public RuntimeConfig withPromotionOptOut(boolean promotionOptOut) {
        return toBuilder()
            .setPromotionOptOut(promotionOptOut)
            .build();
    }

    public RuntimeConfig withThirdPartyOptOut(boolean thirdPartyOptOut) {
        return toBuilder()
            .setThirdPartyOptOut(thirdPartyOptOut)
            .build();
    }

    /**
     * Implemented by the AutoValue class; every with* method starts from it so that unrelated
     * properties keep their current values.
     */
    abstract Builder toBuilder();
}
