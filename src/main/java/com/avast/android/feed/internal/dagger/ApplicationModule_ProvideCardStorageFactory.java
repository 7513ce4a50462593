/*
 * Dagger factory that yields a KeyValueStorage by resolving a Context from its provider and
 * handing it to ApplicationModule.provideCardStorage on each get call.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;

import com.avast.android.feed.internal.KeyValueStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCardStorageFactory implements Factory<KeyValueStorage> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    public ApplicationModule_ProvideCardStorageFactory(ApplicationModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public KeyValueStorage get() {
        // Nothing is cached here, so each get builds a new storage object. A null result makes
        // checkNotNull throw a NullPointerException carrying the message below.
        return Preconditions.checkNotNull(
                module.provideCardStorage(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvideCardStorageFactory create(
            ApplicationModule module,
            Provider<Context> contextProvider) {
        return new ApplicationModule_ProvideCardStorageFactory(module, contextProvider);
    }
}
