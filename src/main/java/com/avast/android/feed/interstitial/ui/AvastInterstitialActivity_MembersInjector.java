/*
 * Dagger MembersInjector for AvastInterstitialActivity. injectMembers reads one value from each
 * provider (the EventBus, the NativeAdCache and the FeedConfig, in that order) and writes them
 * into the activity's package-private fields. The static inject methods each set one field and
 * work only because this class shares the activity's package, since those fields are not public.
 */
package com.avast.android.feed.interstitial.ui;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.NativeAdCache;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AvastInterstitialActivity_MembersInjector
        implements MembersInjector<AvastInterstitialActivity> {
  private final Provider<EventBus> mBusProvider;

  private final Provider<NativeAdCache> mNativeAdCacheProvider;

  private final Provider<FeedConfig> mFeedConfigProvider;

  public AvastInterstitialActivity_MembersInjector(
      Provider<EventBus> mBusProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<FeedConfig> mFeedConfigProvider) {
    this.mBusProvider = mBusProvider;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    this.mFeedConfigProvider = mFeedConfigProvider;
  }

  public static MembersInjector<AvastInterstitialActivity> create(
      Provider<EventBus> mBusProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<FeedConfig> mFeedConfigProvider) {
    return new AvastInterstitialActivity_MembersInjector(
        mBusProvider, mNativeAdCacheProvider, mFeedConfigProvider);
  }

  @Override
  public void injectMembers(AvastInterstitialActivity instance) {
    // The providers are asked again on every call, so each injected activity gets whatever they
    // return at that time.
    injectMBus(instance, mBusProvider.get());
    injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    injectMFeedConfig(instance, mFeedConfigProvider.get());
  }

  public static void injectMBus(
      AvastInterstitialActivity instance, EventBus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMNativeAdCache(
      AvastInterstitialActivity instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }

  public static void injectMFeedConfig(
      AvastInterstitialActivity instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }
}
