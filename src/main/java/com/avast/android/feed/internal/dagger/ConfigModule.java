/*
 * Holds the FeedConfig given at construction and wraps the initial RuntimeConfig in one
 * FeedConfigProvider. Because both getters return the same stored objects, a runtime update made
 * through the provider is seen by every holder of it.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.RuntimeConfig;
import com.avast.android.feed.internal.config.FeedConfigProvider;

public class ConfigModule {

    private final FeedConfig mFeedConfig;

    private final FeedConfigProvider mFeedConfigProvider;

    public ConfigModule(FeedConfig feedConfig, RuntimeConfig runtimeConfig) {
        mFeedConfig = feedConfig;
        // The provider is created once here, which makes it the single shared holder of the
        // mutable runtime config.
        mFeedConfigProvider = new FeedConfigProvider(runtimeConfig);
    }

    public FeedConfig getFeedConfig() {
        return mFeedConfig;
    }

    public FeedConfigProvider getFeedConfigProvider() {
        return mFeedConfigProvider;
    }

}
