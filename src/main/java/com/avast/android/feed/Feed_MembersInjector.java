/*
 * Fills nine package-private fields of Feed from stored providers, including the ListenerObserver
 * used for status dispatch. The constructor and the create factory take the providers in the same
 * order and keep one per field. injectMembers calls get on each provider once and passes the value
 * to a static setter that assigns the field directly. Nothing here checks the values, so whatever
 * a provider returns, null included, ends up in the field.
 */
package com.avast.android.feed;

import android.content.Context;

import com.avast.android.feed.conditions.ConsumedCardsManager;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Injects an existing Feed instance; it does not create one.
 */
public final class Feed_MembersInjector implements MembersInjector<Feed> {
  @Override
  public void injectMembers(Feed instance) {
    // The ListenerObserver is set first, but no setter reads another field, so the order does not
    // matter.
    injectMListenerObserver(instance, mListenerObserverProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMConsumedCardsManager(instance, mConsumedCardsManagerProvider.get());
    injectMFeedModelCache(instance, mFeedModelCacheProvider.get());
    injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    injectMApplicationActivityInterceptor(
        instance, mApplicationActivityInterceptorProvider.get());
    injectMFeedConfigProvider(instance, mFeedConfigProvider.get());
    injectMCustomParametersHolder(instance, mCustomParametersHolderProvider.get());
  }

  private final Provider<ListenerObserver> mListenerObserverProvider;
  private final Provider<Context> mContextProvider;
  private final Provider<EventBus> mBusProvider;
  private final Provider<ConsumedCardsManager> mConsumedCardsManagerProvider;
  private final Provider<FeedModelCache> mFeedModelCacheProvider;
  private final Provider<NativeAdCache> mNativeAdCacheProvider;
  private final Provider<ApplicationActivityInterceptor>
      mApplicationActivityInterceptorProvider;
  /**
   * Here mFeedConfigProvider supplies a FeedConfigProvider. In the FeedModel and service injectors
   * a field of the same name supplies a FeedConfig instead.
   */
  private final Provider<FeedConfigProvider> mFeedConfigProvider;
  private final Provider<CustomParametersHolder> mCustomParametersHolderProvider;

  public Feed_MembersInjector(
      Provider<ListenerObserver> mListenerObserverProvider,
      Provider<Context> mContextProvider,
      Provider<EventBus> mBusProvider,
      Provider<ConsumedCardsManager> mConsumedCardsManagerProvider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ApplicationActivityInterceptor> mApplicationActivityInterceptorProvider,
      Provider<FeedConfigProvider> mFeedConfigProvider,
      Provider<CustomParametersHolder> mCustomParametersHolderProvider) {
    // These asserts fire only with assertions enabled.
    assert mListenerObserverProvider != null;
    this.mListenerObserverProvider = mListenerObserverProvider;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mConsumedCardsManagerProvider != null;
    this.mConsumedCardsManagerProvider = mConsumedCardsManagerProvider;
    assert mFeedModelCacheProvider != null;
    this.mFeedModelCacheProvider = mFeedModelCacheProvider;
    assert mNativeAdCacheProvider != null;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    assert mApplicationActivityInterceptorProvider != null;
    this.mApplicationActivityInterceptorProvider = mApplicationActivityInterceptorProvider;
    assert mFeedConfigProvider != null;
    this.mFeedConfigProvider = mFeedConfigProvider;
    assert mCustomParametersHolderProvider != null;
    this.mCustomParametersHolderProvider = mCustomParametersHolderProvider;
  }

  public static MembersInjector<Feed> create(
      Provider<ListenerObserver> mListenerObserverProvider,
      Provider<Context> mContextProvider,
      Provider<EventBus> mBusProvider,
      Provider<ConsumedCardsManager> mConsumedCardsManagerProvider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<ApplicationActivityInterceptor> mApplicationActivityInterceptorProvider,
      Provider<FeedConfigProvider> mFeedConfigProvider,
      Provider<CustomParametersHolder> mCustomParametersHolderProvider) {
    // The arguments must keep the constructor's order.
    return new Feed_MembersInjector(
        mListenerObserverProvider,
        mContextProvider,
        mBusProvider,
        mConsumedCardsManagerProvider,
        mFeedModelCacheProvider,
        mNativeAdCacheProvider,
        mApplicationActivityInterceptorProvider,
        mFeedConfigProvider,
        mCustomParametersHolderProvider);
  }

  /**
   * Public static setters let a single field be assigned on its own.
   */
  public static void injectMListenerObserver(
      Feed instance, ListenerObserver mListenerObserver) {
    instance.mListenerObserver = mListenerObserver;
  }

  public static void injectMContext(Feed instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(Feed instance, EventBus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMConsumedCardsManager(
      Feed instance, ConsumedCardsManager mConsumedCardsManager) {
    instance.mConsumedCardsManager = mConsumedCardsManager;
  }

  public static void injectMFeedModelCache(Feed instance, FeedModelCache mFeedModelCache) {
    instance.mFeedModelCache = mFeedModelCache;
  }

  public static void injectMNativeAdCache(Feed instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }

  public static void injectMApplicationActivityInterceptor(
      Feed instance, ApplicationActivityInterceptor mApplicationActivityInterceptor) {
    instance.mApplicationActivityInterceptor = mApplicationActivityInterceptor;
  }

  public static void injectMFeedConfigProvider(
      Feed instance, FeedConfigProvider mFeedConfigProvider) {
    instance.mFeedConfigProvider = mFeedConfigProvider;
  }

  public static void injectMCustomParametersHolder(
      Feed instance, CustomParametersHolder mCustomParametersHolder) {
    instance.mCustomParametersHolder = mCustomParametersHolder;
  }
}
