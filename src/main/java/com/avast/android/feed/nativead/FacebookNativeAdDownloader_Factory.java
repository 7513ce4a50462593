/*
 * Dagger factory for FacebookNativeAdDownloader. It holds providers for the context, ad cache,
 * resource resolver and event bus. Each get() call builds a new downloader with the no-argument
 * constructor, queries each provider again and injects the four values through
 * AbstractAdDownloader_MembersInjector.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class FacebookNativeAdDownloader_Factory implements Factory<FacebookNativeAdDownloader> {
  private Provider<EventBus> mBusProvider;

  private Provider<Context> mContextProvider;

  private Provider<NativeAdCache> mNativeAdCacheProvider;

  private Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider;

  public FacebookNativeAdDownloader_Factory(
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
  public FacebookNativeAdDownloader get() {
    FacebookNativeAdDownloader instance = newFacebookNativeAdDownloader();
    // Injection happens after construction, so these fields are still unset while the constructor
    // runs. The downloader later needs mContext to create the NativeAd and mBus for click and
    // impression events.
    AbstractAdDownloader_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, mReflectingResourceResolverProvider.get());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  public static FacebookNativeAdDownloader newFacebookNativeAdDownloader() {
    return new FacebookNativeAdDownloader();
  }
}
