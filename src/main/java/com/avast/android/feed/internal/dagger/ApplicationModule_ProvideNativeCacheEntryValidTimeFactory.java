/*
 * Dagger factory that reads the native cache entry validity value through ApplicationModule, using
 * a Context resolved from its provider.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNativeCacheEntryValidTimeFactory implements Factory<Long> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    public ApplicationModule_ProvideNativeCacheEntryValidTimeFactory(ApplicationModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override public Long get() {
        // No null check is needed: the primitive long is autoboxed into a new or cached Long on
        // each call, and the resource is read again every time.
        return module.provideNativeCacheEntryValidTime(contextProvider.get());
    }

    public static ApplicationModule_ProvideNativeCacheEntryValidTimeFactory create(
            ApplicationModule module,
            Provider<Context> contextProvider) {
        return new ApplicationModule_ProvideNativeCacheEntryValidTimeFactory(module,
                contextProvider);
    }
}
