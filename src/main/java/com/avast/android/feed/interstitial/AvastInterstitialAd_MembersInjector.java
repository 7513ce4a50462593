/*
 * Fills both the base-class injected fields and the two same-named fields that AvastInterstitialAd
 * redeclares. injectMembers reuses the static setters of AbstractInterstitialAd_MembersInjector
 * for the base fields, then sets the subclass copies with its own static setters.
 */
package com.avast.android.feed.interstitial;

import android.content.Context;

import com.avast.android.feed.FeedModelCache;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.config.FeedConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the same five providers as the base injector; two of them feed both a base field and its
 * redeclared copy.
 */
public final class AvastInterstitialAd_MembersInjector
    implements MembersInjector<AvastInterstitialAd> {
  private final Provider<EventBus> mBusProvider;

  private final Provider<FeedConfigProvider> mFeedConfigProvider;

  private final Provider<FeedModelCache> mFeedModelCacheProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<NativeAdCache> mNativeAdCacheProvider;

  /**
   * Stores providers only; nothing is fetched until injectMembers runs.
   */
  public AvastInterstitialAd_MembersInjector(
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
   * Static factory taking the providers in the same order as the constructor.
   */
  public static MembersInjector<AvastInterstitialAd> create(
      Provider<EventBus> mBusProvider,
      Provider<FeedConfigProvider> mFeedConfigProvider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<Context> mContextProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider) {
    return new AvastInterstitialAd_MembersInjector(
        mBusProvider,
        mFeedConfigProvider,
        mFeedModelCacheProvider,
        mContextProvider,
        mNativeAdCacheProvider);
  }

  @Override
  public void injectMembers(AvastInterstitialAd instance) {
    // Base fields are set first, then the redeclared ones.
    AbstractInterstitialAd_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMFeedConfigProvider(
        instance, mFeedConfigProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMFeedModelCache(
        instance, mFeedModelCacheProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMNativeAdCache(
        instance, mNativeAdCacheProvider.get());
    // Each provider is called a second time here, so the base field and this class's copy hold the
    // same object only if the provider returns the same instance each time.
    injectMFeedConfigProvider(instance, mFeedConfigProvider.get());
    injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
  }

  /**
   * Writes AvastInterstitialAd's own field, which hides the base field of the same name; the base
   * field is set by the calls above.
   */
  public static void injectMFeedConfigProvider(
      AvastInterstitialAd instance, FeedConfigProvider mFeedConfigProvider) {
    instance.mFeedConfigProvider = mFeedConfigProvider;
  }

  public static void injectMNativeAdCache(
      AvastInterstitialAd instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }
}
