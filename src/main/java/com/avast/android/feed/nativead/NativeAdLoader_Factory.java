/*
 * Dagger factory that builds a NativeAdLoader from providers of its two constructor arguments.
 * Each get call reads both providers and constructs a new loader, so the loader's constructor-time
 * injection runs again every time.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.nativead.di.NativeAdComponentHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeAdLoader_Factory implements Factory<NativeAdLoader> {
    private final Provider<Context> contextProvider;
    private final Provider<NativeAdComponentHolder> nativeAdComponentHolderProvider;

    public NativeAdLoader_Factory(Provider<Context> contextProvider, Provider<NativeAdComponentHolder> nativeAdComponentHolderProvider) {
        this.contextProvider = contextProvider;
        this.nativeAdComponentHolderProvider = nativeAdComponentHolderProvider;
    }

    @Override
    public NativeAdLoader get() {
        // Providers are queried at call time rather than stored as values, so whether the context
        // and holder are shared depends on what the providers return.
        return new NativeAdLoader(contextProvider.get(), nativeAdComponentHolderProvider.get());
    }

    /**
     * Static creation point equivalent to the constructor.
     */
    public static NativeAdLoader_Factory create(Provider<Context> contextProvider, Provider<NativeAdComponentHolder> nativeAdComponentHolderProvider) {
        return new NativeAdLoader_Factory(contextProvider, nativeAdComponentHolderProvider);
    }
}
