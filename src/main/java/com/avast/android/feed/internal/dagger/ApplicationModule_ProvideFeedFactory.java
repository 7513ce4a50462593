/*
 * Dagger factory that returns the Feed singleton obtained through ApplicationModule.provideFeed.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.Feed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideFeedFactory implements Factory<Feed> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideFeedFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override public Feed get() {
        // Throws NullPointerException if the singleton lookup yields null.
        return Preconditions.checkNotNull(
                module.provideFeed(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideFeedFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideFeedFactory(module);
    }
}
