/*
 * Dagger factory that resolves FeedConfig and asks ApplicationModule.provideEventBus to build an
 * EventBus from it.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationModule_ProvideEventBusFactory implements Factory<EventBus> {
    private final ApplicationModule module;

    private final Provider<FeedConfig> feedConfigProvider;

    public ApplicationModule_ProvideEventBusFactory(ApplicationModule module,
            Provider<FeedConfig> feedConfigProvider) {
        this.module = module;
        this.feedConfigProvider = feedConfigProvider;
    }

    @Override public EventBus get() {
        // Each get builds a separate EventBus, and events posted on one instance do not reach
        // subscribers registered on another. Callers that need a shared bus must keep one
        // instance.
        return Preconditions.checkNotNull(
                module.provideEventBus(feedConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideEventBusFactory create(
            ApplicationModule module,
            Provider<FeedConfig> feedConfigProvider) {
        return new ApplicationModule_ProvideEventBusFactory(module, feedConfigProvider);
    }
}
