/*
 * Fills the injectable fields of an AvastNativeAdDownloader from four providers. The providers are
 * captured once, through the constructor or create, and injectMembers asks each one for a value on
 * every call and writes it straight into the instance's fields, so those fields must be visible
 * from this package.
 */
package com.avast.android.feed.nativead;

import android.content.Context;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AvastNativeAdDownloader_MembersInjector implements MembersInjector<AvastNativeAdDownloader> {
  private final Provider<Context> mContextProvider;

  private final Provider<NativeAdCache> mNativeAdCacheProvider;

  private final Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider;

  private final Provider<EventBus> mBusProvider;

  /**
   * The asserts only run when Java assertions are enabled; otherwise a null provider is stored as
   * is and only fails later, inside injectMembers.
   */
  public AvastNativeAdDownloader_MembersInjector(Provider<Context> mContextProvider, Provider<NativeAdCache> mNativeAdCacheProvider, Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider, Provider<EventBus> mBusProvider) {  
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mNativeAdCacheProvider != null;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    assert mReflectingResourceResolverProvider != null;
    this.mReflectingResourceResolverProvider = mReflectingResourceResolverProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<AvastNativeAdDownloader> create(Provider<Context> mContextProvider, Provider<NativeAdCache> mNativeAdCacheProvider, Provider<ReflectingResourceResolver> mReflectingResourceResolverProvider, Provider<EventBus> mBusProvider) {  
      return new AvastNativeAdDownloader_MembersInjector(mContextProvider, mNativeAdCacheProvider, mReflectingResourceResolverProvider, mBusProvider);
  }

  @Override
  public void injectMembers(AvastNativeAdDownloader instance) {  
    // A null target is rejected before any provider is queried, so no provider is called for a
    // failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether several downloaders share one context, cache,
    // resolver or bus depends on how these providers are bound.
    instance.mContext = mContextProvider.get();
    instance.mNativeAdCache = mNativeAdCacheProvider.get();
    instance.mReflectingResourceResolver = mReflectingResourceResolverProvider.get();
    instance.mBus = mBusProvider.get();
  }
}
