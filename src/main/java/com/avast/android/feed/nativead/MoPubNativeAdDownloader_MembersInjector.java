/*
 * Fills the four injected fields of a MoPubNativeAdDownloader with values taken from providers.
 * The providers are handed in once, through the constructor or the static create method, and are
 * kept for the injector's life. Each injectMembers call asks every provider again for a value.
 * Whether the downloader gets a shared object or a new one therefore depends on how each provider
 * is scoped. The target must already be constructed, so its constructor cannot rely on these
 * fields.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MoPubNativeAdDownloader_MembersInjector implements MembersInjector<MoPubNativeAdDownloader> {

    private final Provider<Context> mContextProvider;
    private final Provider<NativeAdCache> mNativeAdCacheProvider;
    private final Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider;
    private final Provider<EventBus> mBusProvider;

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public MoPubNativeAdDownloader_MembersInjector(Provider<Context> mContextProvider,
                                                   Provider<NativeAdCache> mNativeAdCacheProvider,
                                                   Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider,
                                                   Provider<EventBus> mBusProvider) {

        // These asserts only run when assertions are enabled. Otherwise a null provider is stored
        // and only fails later, inside injectMembers.
        assert mContextProvider != null;
        this.mContextProvider = mContextProvider;
        assert mNativeAdCacheProvider != null;
        this.mNativeAdCacheProvider = mNativeAdCacheProvider;
        assert mReflectingResourceResolverProvider != null;
        this.mReflectingResourceResolverProvider = mReflectingResourceResolverProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }

    public static MembersInjector<MoPubNativeAdDownloader> create(
            Provider<Context> mContextProvider,
            Provider<NativeAdCache> mNativeAdCacheProvider,
            Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider,
            Provider<EventBus> mBusProvider) {

        return new MoPubNativeAdDownloader_MembersInjector(mContextProvider,
                mNativeAdCacheProvider,
                mReflectingResourceResolverProvider,
                mBusProvider);
    }

    @Override
    public void injectMembers(MoPubNativeAdDownloader instance) {
        // Rejects a null target with a clear message before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes straight into the downloader's fields, so they must not be private. If a later
        // provider throws, the fields assigned before it keep their new values.
        instance.mContext = mContextProvider.get();
        instance.mNativeAdCache = mNativeAdCacheProvider.get();
        instance.mReflectingResourceResolver = mReflectingResourceResolverProvider.get();
        instance.mBus = mBusProvider.get();
    }
}
