/*
 * Fills eight package-private fields of FeedModel from stored providers. The constructor, and the
 * create factory with the same parameter order, keep one Provider per field. injectMembers calls
 * get on each provider and assigns the result through a static setter that writes the field
 * directly. The fields cover the event bus, context, the model and native ad caches, the native ad
 * loader and component holder, the feed config and a resource resolver.
 */
package com.avast.android.feed;

import android.content.Context;

import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.nativead.NativeAdLoader;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Injects an existing FeedModel instance rather than constructing one.
 */
public final class FeedModel_MembersInjector implements MembersInjector<FeedModel> {
  @Override
  public void injectMembers(FeedModel instance) {
    // Each get result is assigned as is, and no call depends on another, so the order can change
    // freely.
    injectMBus(instance, mBusProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMFeedModelCache(instance, mFeedModelCacheProvider.get());
    injectMNativeAdComponentHolder(instance, mNativeAdComponentHolderProvider.get());
    injectMNativeAdLoader(instance, mNativeAdLoaderProvider.get());
    injectMFeedConfig(instance, mFeedConfigProvider.get());
    injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    injectMResourceResolver(instance, mResourceResolverProvider.get());
  }

  private final Provider<EventBus> mBusProvider;
  private final Provider<Context> mContextProvider;
  private final Provider<FeedModelCache> mFeedModelCacheProvider;
  private final Provider<NativeAdComponentHolder> mNativeAdComponentHolderProvider;
  private final Provider<NativeAdLoader> mNativeAdLoaderProvider;
  private final Provider<FeedConfig> mFeedConfigProvider;
  private final Provider<NativeAdCache> mNativeAdCacheProvider;
  private final Provider<ResourceResolver> mResourceResolverProvider;

  public FeedModel_MembersInjector(
      Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<NativeAdComponentHolder> mNativeAdComponentHolderProvider,
      Provider<NativeAdLoader> mNativeAdLoaderProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ResourceResolver> mResourceResolverProvider) {
    // The null checks run only when assertions are enabled, so a null provider otherwise surfaces
    // at injectMembers.
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mFeedModelCacheProvider != null;
    this.mFeedModelCacheProvider = mFeedModelCacheProvider;
    assert mNativeAdComponentHolderProvider != null;
    this.mNativeAdComponentHolderProvider = mNativeAdComponentHolderProvider;
    assert mNativeAdLoaderProvider != null;
    this.mNativeAdLoaderProvider = mNativeAdLoaderProvider;
    assert mFeedConfigProvider != null;
    this.mFeedConfigProvider = mFeedConfigProvider;
    assert mNativeAdCacheProvider != null;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    assert mResourceResolverProvider != null;
    this.mResourceResolverProvider = mResourceResolverProvider;
  }

  public static MembersInjector<FeedModel> create(
      Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<NativeAdComponentHolder> mNativeAdComponentHolderProvider,
      Provider<NativeAdLoader> mNativeAdLoaderProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ResourceResolver> mResourceResolverProvider) {
    // The arguments must keep the constructor's order.
    return new FeedModel_MembersInjector(
        mBusProvider,
        mContextProvider,
        mFeedModelCacheProvider,
        mNativeAdComponentHolderProvider,
        mNativeAdLoaderProvider,
        mFeedConfigProvider,
        mNativeAdCacheProvider,
        mResourceResolverProvider);
  }

  /**
   * The setters are public and static, so one field can be set without a full injectMembers pass.
   */
  public static void injectMBus(FeedModel instance, EventBus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMContext(FeedModel instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMFeedModelCache(FeedModel instance, FeedModelCache mFeedModelCache) {
    instance.mFeedModelCache = mFeedModelCache;
  }

  public static void injectMNativeAdComponentHolder(
      FeedModel instance, NativeAdComponentHolder mNativeAdComponentHolder) {
    instance.mNativeAdComponentHolder = mNativeAdComponentHolder;
  }

  public static void injectMNativeAdLoader(FeedModel instance, NativeAdLoader mNativeAdLoader) {
    instance.mNativeAdLoader = mNativeAdLoader;
  }

  public static void injectMFeedConfig(FeedModel instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }

  public static void injectMNativeAdCache(FeedModel instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }

  public static void injectMResourceResolver(
      FeedModel instance, ResourceResolver mResourceResolver) {
    instance.mResourceResolver = mResourceResolver;
  }
}
