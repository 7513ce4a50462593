/*
 * Dagger MembersInjector for XPromoInterstitialAd. It holds one Provider per dependency, and
 * injectMembers() asks each provider for a value and writes it into the instance. The event bus,
 * config provider, model cache, context and native ad cache of the base class are set through
 * AbstractInterstitialAd_MembersInjector. After that, this class's own mNativeAdCache field is
 * set.
 */
package com.avast.android.feed.cards;

import android.content.Context;

import com.avast.android.feed.FeedModelCache;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.interstitial.AbstractInterstitialAd_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class XPromoInterstitialAd_MembersInjector implements MembersInjector<XPromoInterstitialAd> {
    private final Provider<EventBus> mBusProvider;

    private final Provider<FeedConfigProvider> mFeedConfigProvider;

    private final Provider<FeedModelCache> mFeedModelCacheProvider;

    private final Provider<Context> mContextProvider;

    private final Provider<NativeAdCache> mNativeAdCacheProvider;

    public XPromoInterstitialAd_MembersInjector(
            Provider<EventBus> mBusProvider,
            Provider<FeedConfigProvider> mFeedConfigProvider,
            Provider<FeedModelCache> mFeedModelCacheProvider,
            Provider<Context> mContextProvider,
            Provider<NativeAdCache> mNativeAdCacheProvider) {
        this.mBusProvider = mBusProvider;
        this.mFeedConfigProvider = mFeedConfigProvider;
        this.mFeedModelCacheProvider = mFeedModelCacheProvider;
        this.mContextProvider = mContextProvider;
        this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    }

    /**
     * Static factory that does the same as the constructor; it passes the providers through in the
     * same order.
     */
    public static MembersInjector<XPromoInterstitialAd> create(
            Provider<EventBus> mBusProvider,
            Provider<FeedConfigProvider> mFeedConfigProvider,
            Provider<FeedModelCache> mFeedModelCacheProvider,
            Provider<Context> mContextProvider,
            Provider<NativeAdCache> mNativeAdCacheProvider) {
        return new XPromoInterstitialAd_MembersInjector(
                mBusProvider,
                mFeedConfigProvider,
                mFeedModelCacheProvider,
                mContextProvider,
                mNativeAdCacheProvider);
    }

    @Override
    public void injectMembers(XPromoInterstitialAd instance) {
        // The base class fields are set first, then the subclass field on the last line.
        AbstractInterstitialAd_MembersInjector.injectMBus(instance, mBusProvider.get());
        AbstractInterstitialAd_MembersInjector.injectMFeedConfigProvider(instance, mFeedConfigProvider.get());
        AbstractInterstitialAd_MembersInjector.injectMFeedModelCache(instance, mFeedModelCacheProvider.get());
        AbstractInterstitialAd_MembersInjector.injectMContext(instance, mContextProvider.get());
        AbstractInterstitialAd_MembersInjector.injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
        // The cache provider is asked a second time, so the base and subclass fields hold the same
        // object only if that provider returns the same instance on each call.
        injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    }

    /**
     * Writes the package-private field directly, which works because this class is in the same
     * package as XPromoInterstitialAd.
     */
    public static void injectMNativeAdCache(XPromoInterstitialAd instance, NativeAdCache mNativeAdCache) {
        instance.mNativeAdCache = mNativeAdCache;
    }
}
