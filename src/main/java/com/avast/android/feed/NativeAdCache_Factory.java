/*
 * Builds NativeAdCache instances for dependency injection with Dagger. Each constructor argument
 * comes from its own Provider, read only when get is called, so every call yields a new cache that
 * registers itself on the bus. create is a static shortcut for the constructor, taking the same
 * seven providers in the same order.
 */
package com.avast.android.feed;

import android.content.Context;

import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.nativead.NativeAdLoader;
import com.google.android.gms.ads.Correlator;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class NativeAdCache_Factory implements Factory<NativeAdCache> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  /**
   * The provider yields a boxed Long, and passing it to the constructor's long parameter unboxes
   * it, so a null value throws NullPointerException.
   */
  private final Provider<Long> adValidityProvider;

  private final Provider<FeedConfigProvider> feedConfigProvider;

  private final Provider<FeedModelCache> modelCacheProvider;

  private final Provider<NativeAdLoader> nativeAdLoaderProvider;

  private final Provider<Correlator> correlatorProvider;

  public NativeAdCache_Factory(
      Provider<Context> contextProvider,
      Provider<EventBus> busProvider,
      Provider<Long> adValidityProvider,
      Provider<FeedConfigProvider> feedConfigProvider,
      Provider<FeedModelCache> modelCacheProvider,
      Provider<NativeAdLoader> nativeAdLoaderProvider,
      Provider<Correlator> correlatorProvider) {  
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.adValidityProvider = adValidityProvider;
    this.feedConfigProvider = feedConfigProvider;
    this.modelCacheProvider = modelCacheProvider;
    this.nativeAdLoaderProvider = nativeAdLoaderProvider;
    this.correlatorProvider = correlatorProvider;
  }

  @Override
  public NativeAdCache get() {  
    // Providers are read in the constructor's parameter order, a fresh value each time get runs.
    return new NativeAdCache(
        contextProvider.get(),
        busProvider.get(),
        adValidityProvider.get(),
        feedConfigProvider.get(),
        modelCacheProvider.get(),
        nativeAdLoaderProvider.get(),
        correlatorProvider.get());
  }

  public static NativeAdCache_Factory create(
      Provider<Context> contextProvider,
      Provider<EventBus> busProvider,
      Provider<Long> adValidityProvider,
      Provider<FeedConfigProvider> feedConfigProvider,
      Provider<FeedModelCache> modelCacheProvider,
      Provider<NativeAdLoader> nativeAdLoaderProvider,
      Provider<Correlator> correlatorProvider) {  
    return new NativeAdCache_Factory(
        contextProvider,
        busProvider,
        adValidityProvider,
        feedConfigProvider,
        modelCacheProvider,
        nativeAdLoaderProvider,
        correlatorProvider);
  }
}
