/*
 * Dagger factory for the downloader. It passes the timeout through the constructor, then fills the
 * base class's context, ad cache, resource resolver and event bus by member injection.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AvastNativeAdDownloader_Factory implements Factory<AvastNativeAdDownloader> {
  private Provider<Context> mContextProvider;
  private Provider<Long> timeoutMillisProvider;
  private Provider<NativeAdCache> mNativeAdCacheProvider;
  private Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider;
  private Provider<EventBus> mBusProvider;

  public AvastNativeAdDownloader_Factory(
      Provider<Context> mContextProvider,
      Provider<Long> timeoutMillisProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider,
      Provider<EventBus> mBusProvider) {
    this.mContextProvider = mContextProvider;
    this.timeoutMillisProvider = timeoutMillisProvider;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    this.mReflectingResourceResolverProvider = mReflectingResourceResolverProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override 
  public AvastNativeAdDownloader get() {  
    // Each call builds a new downloader and takes a fresh value from every provider; the timeout
    // is unboxed from Provider<Long>, so a null value throws.
    AvastNativeAdDownloader instance = newAvastNativeAdDownloader(timeoutMillisProvider.get());
    // The base fields are injected before the instance is returned, so they are already set when a
    // caller starts a load on it.
    AbstractAdDownloader_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, mReflectingResourceResolverProvider.get());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  /**
   * Takes only the timeout; the fields that get() injects stay unset on an instance made here.
   */
  public static AvastNativeAdDownloader newAvastNativeAdDownloader(long timeoutMillis) {  
    return new AvastNativeAdDownloader(timeoutMillis);
  }
}
