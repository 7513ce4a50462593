/*
 * Dagger Factory that creates a MoPubNativeAdDownloader with its no-argument constructor. It then
 * sets the downloader's context, ad cache, resource resolver and event bus through
 * AbstractAdDownloader_MembersInjector. Each get call returns a new instance and calls each of the
 * four providers once for it.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MoPubNativeAdDownloader_Factory implements Factory<MoPubNativeAdDownloader> {
  /**
   * The providers themselves are held, not their values, so each instance receives whatever the
   * providers supply at the moment get runs.
   */
  private Provider<Context> mContextProvider;
  private Provider<NativeAdCache> mNativeAdCacheProvider;
  private Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider;
  private Provider<EventBus> mBusProvider;

  public MoPubNativeAdDownloader_Factory(
      Provider<Context> mContextProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider,
      Provider<EventBus> mBusProvider) {
    this.mContextProvider = mContextProvider;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    this.mReflectingResourceResolverProvider = mReflectingResourceResolverProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public MoPubNativeAdDownloader get() {
    MoPubNativeAdDownloader instance = newMoPubNativeAdDownloader();
    // Fields are set only after construction, so the instance is not ready until all four inject
    // calls have run and get has returned.
    AbstractAdDownloader_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, mReflectingResourceResolverProvider.get());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  /**
   * Returns an instance with no injected fields; a caller using this directly must set the
   * context, cache, resolver and bus itself.
   */
  public static MoPubNativeAdDownloader newMoPubNativeAdDownloader() {
    return new MoPubNativeAdDownloader();
  }
}
