/*
 * Builds AdMobNativeAdDownloader instances for Dagger injection. It keeps four providers, and on
 * each get call it creates a downloader with the no-argument constructor. It then injects the
 * context, native ad cache, resource resolver and event bus through the base downloader's members
 * injector.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AdMobNativeAdDownloader_Factory implements Factory<AdMobNativeAdDownloader> {
  private Provider<Context> mContextProvider;

  private Provider<NativeAdCache> mNativeAdCacheProvider;

  private Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider;

  private Provider<EventBus> mBusProvider;

  public AdMobNativeAdDownloader_Factory(
      Provider<Context> mContextProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider,
      Provider<EventBus> mBusProvider) {
    this.mContextProvider = mContextProvider;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    this.mReflectingResourceResolverProvider = mReflectingResourceResolverProvider;
    this.mBusProvider = mBusProvider;
  }

  /**
   * Gives the same result as calling the constructor with these four providers.
   */
  public static AdMobNativeAdDownloader_Factory create(
      Provider<Context> mContextProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider,
      Provider<EventBus> mBusProvider) {
    return new AdMobNativeAdDownloader_Factory(
        mContextProvider, mNativeAdCacheProvider, mReflectingResourceResolverProvider, mBusProvider);
  }

  /**
   * Members are injected after construction, so the downloader's constructor cannot use these
   * fields. Every call asks each provider again, so whether two downloaders share a cache or bus
   * depends on the providers.
   */
  @Override
  public AdMobNativeAdDownloader get() {
    AdMobNativeAdDownloader instance = newAdMobNativeAdDownloader();
    AbstractAdDownloader_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(
        instance, mNativeAdCacheProvider.get());
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(
        instance, mReflectingResourceResolverProvider.get());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  /**
   * Returns a bare downloader with nothing injected; callers must inject its members before use,
   * as get does.
   */
  public static AdMobNativeAdDownloader newAdMobNativeAdDownloader() {
    return new AdMobNativeAdDownloader();
  }
}
