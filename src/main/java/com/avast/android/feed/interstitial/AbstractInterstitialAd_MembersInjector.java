/*
 * Copies values from five providers into the package-private injected fields of an
 * AbstractInterstitialAd. injectMembers asks each provider for a value on every call and assigns
 * the fields in a fixed order. The static per-field setters let a subclass's injector fill the
 * same base fields.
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
 * Implements Dagger's MembersInjector contract; it only assigns fields and never constructs the
 * ad.
 */
public final class AbstractInterstitialAd_MembersInjector
    implements MembersInjector<AbstractInterstitialAd> {
  private final Provider<EventBus> mBusProvider;

  private final Provider<FeedConfigProvider> mFeedConfigProvider;

  private final Provider<FeedModelCache> mFeedModelCacheProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<NativeAdCache> mNativeAdCacheProvider;

  /**
   * Holds the providers without calling them; values are fetched only when injectMembers runs.
   */
  public AbstractInterstitialAd_MembersInjector(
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
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<AbstractInterstitialAd> create(
      Provider<EventBus> mBusProvider,
      Provider<FeedConfigProvider> mFeedConfigProvider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<Context> mContextProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider) {
    return new AbstractInterstitialAd_MembersInjector(
        mBusProvider,
        mFeedConfigProvider,
        mFeedModelCacheProvider,
        mContextProvider,
        mNativeAdCacheProvider);
  }

  /**
   * Calls get() on every provider for each instance, so an unscoped provider may hand each ad a
   * new object. A provider that throws leaves the earlier fields set and the later ones untouched.
   */
  @Override
  public void injectMembers(AbstractInterstitialAd instance) {
    injectMBus(instance, mBusProvider.get());
    injectMFeedConfigProvider(instance, mFeedConfigProvider.get());
    injectMFeedModelCache(instance, mFeedModelCacheProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
  }

  /**
   * Public and static so that AvastInterstitialAd_MembersInjector can set the base fields too.
   * Direct field access works because the field is package-private and in the same package.
   */
  public static void injectMBus(
      AbstractInterstitialAd instance, EventBus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMFeedConfigProvider(
      AbstractInterstitialAd instance, FeedConfigProvider mFeedConfigProvider) {
    instance.mFeedConfigProvider = mFeedConfigProvider;
  }

  public static void injectMFeedModelCache(
      AbstractInterstitialAd instance, FeedModelCache mFeedModelCache) {
    instance.mFeedModelCache = mFeedModelCache;
  }

  public static void injectMContext(
      AbstractInterstitialAd instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMNativeAdCache(
      AbstractInterstitialAd instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }
}
