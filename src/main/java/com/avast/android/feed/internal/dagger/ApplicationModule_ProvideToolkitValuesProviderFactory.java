/*
 * Dagger factory that resolves FeedConfig and returns its ToolkitValuesProvider through
 * ApplicationModule, allowing the result to be absent.
 */
package com.avast.android.feed.internal.dagger;

import android.support.annotation.Nullable;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.ToolkitValuesProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationModule_ProvideToolkitValuesProviderFactory implements Factory<ToolkitValuesProvider> {
    private final ApplicationModule module;

    private final Provider<FeedConfig> feedConfigProvider;

    public ApplicationModule_ProvideToolkitValuesProviderFactory(ApplicationModule module,
            Provider<FeedConfig> feedConfigProvider) {
        this.module = module;
        this.feedConfigProvider = feedConfigProvider;
    }

    @Nullable
    @Override public ToolkitValuesProvider get() {
        // No checkNotNull wrapper here, matching the @Nullable annotation, so consumers must
        // handle a null provider.
        return module.provideToolkitValuesProvider(feedConfigProvider.get());
    }

    public static ApplicationModule_ProvideToolkitValuesProviderFactory create(
            ApplicationModule module,
            Provider<FeedConfig> feedConfigProvider) {
        return new ApplicationModule_ProvideToolkitValuesProviderFactory(module, feedConfigProvider);
    }
}
