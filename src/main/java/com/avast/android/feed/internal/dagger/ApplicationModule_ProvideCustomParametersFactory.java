/*
 * Dagger factory that resolves FeedConfig from its provider and passes it to
 * ApplicationModule.provideCustomParameters, returning the resulting CustomParametersHolder.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCustomParametersFactory implements Factory<CustomParametersHolder> {
    private final ApplicationModule module;

    private final Provider<FeedConfig> feedConfigProvider;

    public ApplicationModule_ProvideCustomParametersFactory(ApplicationModule module,
            Provider<FeedConfig> feedConfigProvider) {
        this.module = module;
        this.feedConfigProvider = feedConfigProvider;
    }

    @Override public CustomParametersHolder get() {
        // Each get creates a new CustomParametersHolder for whatever FeedConfig the provider
        // returns at that moment. A null result is turned into a NullPointerException.
        return Preconditions.checkNotNull(
                module.provideCustomParameters(feedConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideCustomParametersFactory create(
            ApplicationModule module,
            Provider<FeedConfig> feedConfigProvider) {
        return new ApplicationModule_ProvideCustomParametersFactory(module, feedConfigProvider);
    }
}
