/*
 * Fills the injectable fields of FeedModelLoadingService from fourteen providers. The constructor
 * and the create factory take the providers in the same order and store one per field.
 * injectMembers calls get on each provider once and hands the value to a matching static setter
 * that writes the field directly. This works because the service fields are package-private and
 * this class is in the same package.
 */
package com.avast.android.feed;

import com.avast.android.feed.internal.Deserializer;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.loaders.FileFeedDataLoader;
import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader;
import com.avast.android.feed.nativead.NativeAdCacheDumper;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements dagger's MembersInjector to fill an instance that already exists. Android constructs
 * the service itself, so the service cannot receive its dependencies through its constructor.
 */
public final class FeedModelLoadingService_MembersInjector
  implements MembersInjector<FeedModelLoadingService> {
  @Override
  public void injectMembers(FeedModelLoadingService instance) {
    // Each setter only assigns, so the call order carries no dependency. The two Long provider
    // values are unboxed into long parameters, so a null from either throws NullPointerException.
    injectMFeed(instance, mFeedProvider.get());
    injectMFileFeedDataLoader(instance, mFileFeedDataLoaderProvider.get());
    // The service marks this field @Nullable, and the setter assigns whatever the provider
    // returns, null included.
    injectMNetworkFeedDataLoader(instance, mNetworkFeedDataLoaderProvider.get());
    injectMDeserializer(instance, mDeserializerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMFeedConfig(instance, mFeedConfigProvider.get());
    // Here mFeedConfigProvider supplies a FeedConfig, while the FeedConfigProvider object comes
    // from mFeedConfigProvider2Provider. Swapping the two names breaks the types.
    injectMFeedConfigProvider(instance, mFeedConfigProvider2Provider.get());
    injectMFeedModelCache(instance, mFeedModelCacheProvider.get());
    injectMNativeAdCache(instance, mNativeAdCacheProvider.get());
    injectMNativeAdCacheDumper(instance, mNativeAdCacheDumperProvider.get());
    injectMParamsComponentHolder(instance, mParamsComponentHolderProvider.get());
    injectMCustomParametersHolder(instance, mCustomParametersHolderProvider.get());
    injectMFeedModelTimeoutMillis(instance, mFeedModelTimeoutMillisProvider.get());
    injectMBadNetworkTimeout(instance, mBadNetworkTimeoutProvider.get());
  }

  private final Provider<Feed> mFeedProvider;
  private final Provider<FileFeedDataLoader> mFileFeedDataLoaderProvider;
  private final Provider<NetworkFeedDataLoader> mNetworkFeedDataLoaderProvider;
  private final Provider<Deserializer<String>> mDeserializerProvider;
  private final Provider<EventBus> mBusProvider;
  private final Provider<FeedConfig> mFeedConfigProvider;
  private final Provider<FeedConfigProvider> mFeedConfigProvider2Provider;
  private final Provider<FeedModelCache> mFeedModelCacheProvider;
  private final Provider<NativeAdCache> mNativeAdCacheProvider;
  private final Provider<NativeAdCacheDumper> mNativeAdCacheDumperProvider;
  private final Provider<ParamsComponentHolder> mParamsComponentHolderProvider;
  private final Provider<CustomParametersHolder> mCustomParametersHolderProvider;
  /**
   * The two Long providers differ only by their position in the constructor and create parameters,
   * so their order must stay matched to the feedModelTimeout and badNetworkTimeout bindings.
   */
  private final Provider<Long> mFeedModelTimeoutMillisProvider;
  private final Provider<Long> mBadNetworkTimeoutProvider;

  public FeedModelLoadingService_MembersInjector(
      Provider<Feed> mFeedProvider,
      Provider<FileFeedDataLoader> mFileFeedDataLoaderProvider,
      Provider<NetworkFeedDataLoader> mNetworkFeedDataLoaderProvider,
      Provider<Deserializer<String>> mDeserializerProvider,
      Provider<EventBus> mBusProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<FeedConfigProvider> mFeedConfigProvider2Provider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<NativeAdCacheDumper> mNativeAdCacheDumperProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider,
      Provider<CustomParametersHolder> mCustomParametersHolderProvider,
      Provider<Long> mFeedModelTimeoutMillisProvider,
      Provider<Long> mBadNetworkTimeoutProvider) {
    // These asserts run only when the VM has assertions enabled. Otherwise a null provider is
    // stored and fails later, at get in injectMembers.
    assert mFeedProvider != null;
    this.mFeedProvider = mFeedProvider;
    assert mFileFeedDataLoaderProvider != null;
    this.mFileFeedDataLoaderProvider = mFileFeedDataLoaderProvider;
    assert mNetworkFeedDataLoaderProvider != null;
    this.mNetworkFeedDataLoaderProvider = mNetworkFeedDataLoaderProvider;
    assert mDeserializerProvider != null;
    this.mDeserializerProvider = mDeserializerProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mFeedConfigProvider != null;
    this.mFeedConfigProvider = mFeedConfigProvider;
    assert mFeedConfigProvider2Provider != null;
    this.mFeedConfigProvider2Provider = mFeedConfigProvider2Provider;
    assert mFeedModelCacheProvider != null;
    this.mFeedModelCacheProvider = mFeedModelCacheProvider;
    assert mNativeAdCacheProvider != null;
    this.mNativeAdCacheProvider = mNativeAdCacheProvider;
    assert mNativeAdCacheDumperProvider != null;
    this.mNativeAdCacheDumperProvider = mNativeAdCacheDumperProvider;
    assert mParamsComponentHolderProvider != null;
    this.mParamsComponentHolderProvider = mParamsComponentHolderProvider;
    assert mCustomParametersHolderProvider != null;
    this.mCustomParametersHolderProvider = mCustomParametersHolderProvider;
    assert mFeedModelTimeoutMillisProvider != null;
    this.mFeedModelTimeoutMillisProvider = mFeedModelTimeoutMillisProvider;
    assert mBadNetworkTimeoutProvider != null;
    this.mBadNetworkTimeoutProvider = mBadNetworkTimeoutProvider;
  }

  public static MembersInjector<FeedModelLoadingService> create(
      Provider<Feed> mFeedProvider,
      Provider<FileFeedDataLoader> mFileFeedDataLoaderProvider,
      Provider<NetworkFeedDataLoader> mNetworkFeedDataLoaderProvider,
      Provider<Deserializer<String>> mDeserializerProvider,
      Provider<EventBus> mBusProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<FeedConfigProvider> mFeedConfigProvider2Provider,
      Provider<FeedModelCache> mFeedModelCacheProvider,
      Provider<NativeAdCache> mNativeAdCacheProvider,
      Provider<NativeAdCacheDumper> mNativeAdCacheDumperProvider,
      Provider<ParamsComponentHolder> mParamsComponentHolderProvider,
      Provider<CustomParametersHolder> mCustomParametersHolderProvider,
      Provider<Long> mFeedModelTimeoutMillisProvider,
      Provider<Long> mBadNetworkTimeoutProvider) {
    // Passes the arguments in exactly the constructor's order, which must stay aligned with it.
    return new FeedModelLoadingService_MembersInjector(
        mFeedProvider,
        mFileFeedDataLoaderProvider,
        mNetworkFeedDataLoaderProvider,
        mDeserializerProvider,
        mBusProvider,
        mFeedConfigProvider,
        mFeedConfigProvider2Provider,
        mFeedModelCacheProvider,
        mNativeAdCacheProvider,
        mNativeAdCacheDumperProvider,
        mParamsComponentHolderProvider,
        mCustomParametersHolderProvider,
        mFeedModelTimeoutMillisProvider,
        mBadNetworkTimeoutProvider);
  }

  /**
   * Each static setter writes one package-private field of the service and can be called on its
   * own to set just that field.
   */
  public static void injectMFeed(FeedModelLoadingService instance, Feed mFeed) {
    instance.mFeed = mFeed;
  }

  public static void injectMFileFeedDataLoader(
      FeedModelLoadingService instance, FileFeedDataLoader mFileFeedDataLoader) {
    instance.mFileFeedDataLoader = mFileFeedDataLoader;
  }

  public static void injectMNetworkFeedDataLoader(
      FeedModelLoadingService instance, NetworkFeedDataLoader mNetworkFeedDataLoader) {
    instance.mNetworkFeedDataLoader = mNetworkFeedDataLoader;
  }

  public static void injectMDeserializer(
      FeedModelLoadingService instance, Deserializer<String> mDeserializer) {
    instance.mDeserializer = mDeserializer;
  }

  public static void injectMBus(FeedModelLoadingService instance, EventBus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMFeedConfig(FeedModelLoadingService instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }

  public static void injectMFeedConfigProvider(
      FeedModelLoadingService instance, FeedConfigProvider mFeedConfigProvider) {
    instance.mFeedConfigProvider = mFeedConfigProvider;
  }

  public static void injectMFeedModelCache(
      FeedModelLoadingService instance, FeedModelCache mFeedModelCache) {
    instance.mFeedModelCache = mFeedModelCache;
  }

  public static void injectMNativeAdCache(
      FeedModelLoadingService instance, NativeAdCache mNativeAdCache) {
    instance.mNativeAdCache = mNativeAdCache;
  }

  public static void injectMNativeAdCacheDumper(
      FeedModelLoadingService instance, NativeAdCacheDumper mNativeAdCacheDumper) {
    instance.mNativeAdCacheDumper = mNativeAdCacheDumper;
  }

  public static void injectMParamsComponentHolder(
      FeedModelLoadingService instance, ParamsComponentHolder mParamsComponentHolder) {
    instance.mParamsComponentHolder = mParamsComponentHolder;
  }

  public static void injectMCustomParametersHolder(
      FeedModelLoadingService instance, CustomParametersHolder mCustomParametersHolder) {
    instance.mCustomParametersHolder = mCustomParametersHolder;
  }

  @Named("feedModelTimeout")
  public static void injectMFeedModelTimeoutMillis(
      FeedModelLoadingService instance, long mFeedModelTimeoutMillis) {
    instance.mFeedModelTimeoutMillis = mFeedModelTimeoutMillis;
  }

  /**
   * The value becomes the millisecond bound used for the foreground network load.
   */
  @Named("badNetworkTimeout")
  public static void injectMBadNetworkTimeout(
      FeedModelLoadingService instance, long mBadNetworkTimeout) {
    instance.mBadNetworkTimeout = mBadNetworkTimeout;
  }
}
