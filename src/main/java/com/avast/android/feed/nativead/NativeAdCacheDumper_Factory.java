/*
 * Dagger Factory that builds a new NativeAdCacheDumper on each get call, using the cache provider
 * and the ad validity provider; create is a static shortcut for building the factory itself.
 */
package com.avast.android.feed.nativead;

import com.avast.android.feed.NativeAdCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeAdCacheDumper_Factory implements Factory<NativeAdCacheDumper> {
  private final Provider<NativeAdCache> nativeAdCacheProvider;
  private final Provider<Long> adValidityProvider;

  public NativeAdCacheDumper_Factory(Provider<NativeAdCache> nativeAdCacheProvider, Provider<Long> adValidityProvider) {
    this.nativeAdCacheProvider = nativeAdCacheProvider;
    this.adValidityProvider = adValidityProvider;
  }

  @Override
  public NativeAdCacheDumper get() {
    // Both providers are called on every get, and the Long from adValidityProvider is unboxed into
    // the constructor's long parameter.
    return new NativeAdCacheDumper(nativeAdCacheProvider.get(), adValidityProvider.get());
  }

  public static NativeAdCacheDumper_Factory create(Provider<NativeAdCache> nativeAdCacheProvider, Provider<Long> adValidityProvider) {
    return new NativeAdCacheDumper_Factory(nativeAdCacheProvider, adValidityProvider);
  }
}
