/*
 * Assembles the feed library's object graph and fills the fields of cards, conditions, actions,
 * views, services and receivers. A Builder collects the module objects, the private constructor
 * wires one provider per dependency, and each inject method pushes the values those providers
 * return into the target's fields. Most providers are wrapped in DoubleCheck, so each creates its
 * object lazily and then returns that same object for the life of this component; the event bus,
 * config, context and caches are therefore shared by everything injected through one component.
 * View decorators, resource resolvers and timeouts are instead produced again on every request.
 * build() needs the config and application modules; the other modules default to new instances.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;
import android.content.pm.PackageManager;

import com.avast.android.feed.ApplicationActivityInterceptor;
import com.avast.android.feed.ApplicationActivityInterceptor_Factory;
import com.avast.android.feed.CardsList;
import com.avast.android.feed.Feed;
import com.avast.android.feed.FeedCardRecyclerAdapter;
import com.avast.android.feed.FeedCardRecyclerAdapter_MembersInjector;
import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.FeedModel;
import com.avast.android.feed.FeedModelCache;
import com.avast.android.feed.FeedModelCache_Factory;
import com.avast.android.feed.FeedModelLoadingService;
import com.avast.android.feed.FeedModelLoadingService_MembersInjector;
import com.avast.android.feed.FeedModel_MembersInjector;
import com.avast.android.feed.Feed_MembersInjector;
import com.avast.android.feed.ListenerObserver;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.NativeAdCache_Factory;
import com.avast.android.feed.NetworkStateReceiver;
import com.avast.android.feed.NetworkStateReceiver_MembersInjector;
import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.ToolkitValuesProvider;
import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.actions.DeepLinkAction;
import com.avast.android.feed.actions.DeepLinkAction_MembersInjector;
import com.avast.android.feed.actions.OpenGooglePlayAction;
import com.avast.android.feed.actions.OpenGooglePlayAction_MembersInjector;
import com.avast.android.feed.adapter.SwipeItemHelperCallback;
import com.avast.android.feed.adapter.SwipeItemHelperCallback_MembersInjector;
import com.avast.android.feed.cards.AbstractCard;
import com.avast.android.feed.cards.AbstractCard_MembersInjector;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.AbstractJsonCard_MembersInjector;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.XPromoInterstitialAd;
import com.avast.android.feed.cards.XPromoInterstitialAd_MembersInjector;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAd_MembersInjector;
import com.avast.android.feed.cards.rating.AbstractRatingOverlayView_MembersInjector;
import com.avast.android.feed.cards.rating.FeedbackFeedOverlayView;
import com.avast.android.feed.cards.rating.FeedbackFeedOverlayView_MembersInjector;
import com.avast.android.feed.cards.rating.RatingFeedOverlayView;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.cards.view.ViewDecorator_Factory;
import com.avast.android.feed.cards.view.customfont.CustomFontButton;
import com.avast.android.feed.cards.view.customfont.CustomFontButton_MembersInjector;
import com.avast.android.feed.cards.view.customfont.CustomFontTextView;
import com.avast.android.feed.cards.view.customfont.CustomFontTextView_MembersInjector;
import com.avast.android.feed.cards.view.customfont.FontProvider;
import com.avast.android.feed.conditions.AbstractCardCondition;
import com.avast.android.feed.conditions.AbstractCardCondition_MembersInjector;
import com.avast.android.feed.conditions.AbstractOptOutCondition;
import com.avast.android.feed.conditions.AbstractOptOutCondition_MembersInjector;
import com.avast.android.feed.conditions.AnyVpnConnectedCondition;
import com.avast.android.feed.conditions.AnyVpnConnectedCondition_MembersInjector;
import com.avast.android.feed.conditions.BatteryLowerThanCondition;
import com.avast.android.feed.conditions.BatteryLowerThanCondition_MembersInjector;
import com.avast.android.feed.conditions.CardCondition;
import com.avast.android.feed.conditions.ConsumedCardsManager;
import com.avast.android.feed.conditions.ConsumedCardsManager_Factory;
import com.avast.android.feed.conditions.CustomCondition;
import com.avast.android.feed.conditions.CustomCondition_MembersInjector;
import com.avast.android.feed.conditions.HasAvastAppCondition;
import com.avast.android.feed.conditions.HasAvastAppCondition_MembersInjector;
import com.avast.android.feed.conditions.InstalledPackages;
import com.avast.android.feed.conditions.InstalledPackages_MembersInjector;
import com.avast.android.feed.conditions.PersistentCardCondition;
import com.avast.android.feed.conditions.PersistentCardCondition_MembersInjector;
import com.avast.android.feed.conditions.WifiConnectedCondition;
import com.avast.android.feed.conditions.WifiConnectedCondition_MembersInjector;
import com.avast.android.feed.conditions.toolkit.BaseToolkitCondition;
import com.avast.android.feed.conditions.toolkit.BaseToolkitCondition_MembersInjector;
import com.avast.android.feed.events.FeedLoadingStartedEvent;
import com.avast.android.feed.events.FeedLoadingStartedEvent_MembersInjector;
import com.avast.android.feed.internal.Deserializer;
import com.avast.android.feed.internal.KeyValueStorage;
import com.avast.android.feed.internal.NativeAdCacheReceiver;
import com.avast.android.feed.internal.NativeAdCacheReceiver_MembersInjector;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.json.JsonDeserializer;
import com.avast.android.feed.internal.json.JsonDeserializer_MembersInjector;
import com.avast.android.feed.internal.loaders.FileFeedDataLoader;
import com.avast.android.feed.internal.loaders.FileSystemLoader;
import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader;
import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader_MembersInjector;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;
import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;
import com.avast.android.feed.internal.server.FeedApi;
import com.avast.android.feed.interstitial.AbstractInterstitialAd;
import com.avast.android.feed.interstitial.AbstractInterstitialAd_MembersInjector;
import com.avast.android.feed.interstitial.AvastInterstitialAd;
import com.avast.android.feed.interstitial.AvastInterstitialAd_MembersInjector;
import com.avast.android.feed.interstitial.ui.AbstractInterstitialAdView;
import com.avast.android.feed.interstitial.ui.AbstractInterstitialAdView_MembersInjector;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity_MembersInjector;
import com.avast.android.feed.interstitial.ui.AvastInterstitialAdView;
import com.avast.android.feed.interstitial.ui.AvastInterstitialAdView_MembersInjector;
import com.avast.android.feed.nativead.AbstractAdDownloader;
import com.avast.android.feed.nativead.AbstractAdDownloader_MembersInjector;
import com.avast.android.feed.nativead.NativeAdCacheDumper;
import com.avast.android.feed.nativead.NativeAdCacheDumper_Factory;
import com.avast.android.feed.nativead.NativeAdLoader;
import com.avast.android.feed.nativead.NativeAdLoader_Factory;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder_Factory;
import com.google.android.gms.ads.Correlator;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit.client.Client;

/**
 * Callers hold this as a FeedComponent and can only obtain it through builder(), because the
 * constructor is private.
 */
public final class DaggerFeedComponent implements FeedComponent {
  /**
   * Every Provider field is assigned once in initialize and never reassigned. For a
   * DoubleCheck-wrapped provider the first get() builds the value and later calls return the same
   * object, so the FeedConfig from this provider is the one that cards, loaders, actions and views
   * all receive.
   */
  private Provider<FeedConfig> getFeedConfigProvider;

  /**
   * Built from the config provider, so the bus depends on FeedConfig. The same bus object is
   * returned by provideBus() and injected into every type that takes a bus.
   */
  private Provider<EventBus> provideEventBusProvider;

  /**
   * The three type-array providers below come from ModelModule and are consumed only by
   * injectJsonDeserializer.
   */
  private Provider<Class<Card>[]> provideCardTypesProvider;

  private Provider<Class<CardAction>[]> provideActionTypesProvider;

  private Provider<Class<CardCondition>[]> provideCardConditionsProvider;

  private Provider<Client> provideRetrofitClientProvider;

  /**
   * Base dependency for most other providers: file loaders, card storage, package manager, native
   * ad loader and cache, and the per-call decorators and resolvers.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Deserializer<String>> provideFeedDeserializerProvider;

  private Provider<Feed> provideFeedProvider;

  private Provider<FeedApi> provideFeedServiceProvider;

  private Provider<FileSystemLoader> provideFileSystemLoaderProvider;

  private Provider<FileFeedDataLoader> provideFileFeedDataLoaderProvider;

  private Provider<KeyValueStorage> provideCardStorageProvider;

  /**
   * Created through its own factory rather than a module method. One holder is shared by
   * NativeAdLoader, CardNativeAd and FeedModel.
   */
  private Provider<NativeAdComponentHolder> nativeAdComponentHolderProvider;

  private Provider<NetworkFeedDataLoader> provideNetworkFeedDataLoaderProvider;

  private Provider<PackageManager> providePackageManagerProvider;

  private Provider<ParamsComponentHolder> provideParamsComponentHolderProvider;

  private Provider<PartnerIdComponentHolder> providePartnerIdComponentHolderProvider;

  /**
   * Kept after construction so the timeout accessors can call module methods directly. Those
   * results are not cached, so each request calls the module again.
   */
  private ApplicationModule applicationModule;

  /**
   * Unlike its neighbours, this provider is not wrapped in DoubleCheck, and its type is the
   * concrete factory. Each get() by NativeAdCache or the cache dumper therefore calls the module
   * method again instead of reusing a first result.
   */
  private ApplicationModule_ProvideNativeCacheEntryValidTimeFactory provideNativeCacheEntryValidTimeProvider;

  private Provider<FeedConfigProvider> getFeedConfigProviderProvider;

  /**
   * One model cache per component, shared by Feed, FeedModel, the recycler adapter, the
   * interstitial ads, the loading service and NativeAdCache.
   */
  private Provider<FeedModelCache> feedModelCacheProvider;

  private Provider<NativeAdLoader> nativeAdLoaderProvider;

  private Provider<Correlator> provideColleratorProvider;

  /**
   * The native ad cache is the most widely shared singleton here. Feed, FeedModel, the adapter,
   * the interstitial types, the loading service and the ad downloader all receive this same
   * instance.
   */
  private Provider<NativeAdCache> nativeAdCacheProvider;

  private Provider<CustomParametersHolder> provideCustomParametersProvider;

  private Provider<RemoteConfigValuesProvider> provideRemoteConfigValuesProvider;

  private Provider<NativeAdCacheDumper> nativeAdCacheDumperProvider;

  private Provider<ListenerObserver> provideFeedListenerManagerProvider;

  /**
   * Built on the card KeyValueStorage, which PersistentCardCondition also receives directly, so
   * both work on the same storage object.
   */
  private Provider<ConsumedCardsManager> consumedCardsManagerProvider;

  private Provider<ApplicationActivityInterceptor> applicationActivityInterceptorProvider;

  private Provider<ToolkitValuesProvider> provideToolkitValuesProvider;

  private Provider<FontProvider> provideFontProvider;

  /**
   * A prebuilt injector reused by every call to inject(SwipeItemHelperCallback). It holds the bus
   * provider rather than a bus.
   */
  private MembersInjector<SwipeItemHelperCallback> swipeItemHelperCallbackMembersInjector;

  /**
   * A prebuilt injector whose ViewDecorator comes from an unwrapped factory, so this component
   * does not keep one decorator for all interstitial ad views.
   */
  private MembersInjector<AvastInterstitialAdView> avastInterstitialAdViewMembersInjector;

  /**
   * Stored last in initialize for provideResourceResolver, which calls this module on every
   * request.
   */
  private LoaderModule loaderModule;

  /**
   * Reached only from Builder.build(), which has already set or defaulted every module that
   * initialize reads, so no builder field is null here.
   */
  private DaggerFeedComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns an empty builder. configModule and applicationModule must be set on it before build(),
   * or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates the providers in dependency order. Each factory's create captures the provider
   * references passed to it at that moment, so a provider must be assigned before any line that
   * passes it on. If the FeedConfig assignment were moved below the EventBus one, the bus factory
   * would capture a null field. No provided object is built here; DoubleCheck defers each one to
   * its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Goes first because the event bus, Retrofit client, FeedApi service, custom parameters,
    // remote and toolkit values, font provider and decorators all take this provider.
    this.getFeedConfigProvider = DoubleCheck
        .provider(ConfigModule_GetFeedConfigFactory.create(builder.configModule));
    // Both the application module and the config provider assigned just above must already be in
    // place.
    this.provideEventBusProvider = DoubleCheck.provider(
        ApplicationModule_ProvideEventBusFactory.create(
            builder.applicationModule, getFeedConfigProvider));
    // The card, action and condition type arrays depend only on ModelModule, so their relative
    // order does not matter.
    this.provideCardTypesProvider = DoubleCheck.provider(
        ModelModule_ProvideCardTypesFactory.create(builder.modelModule));
    this.provideActionTypesProvider = DoubleCheck.provider(
        ModelModule_ProvideActionTypesFactory.create(builder.modelModule));
    this.provideCardConditionsProvider = DoubleCheck.provider(
        ModelModule_ProvideCardConditionsFactory.create(builder.modelModule));
    // Must come before the FeedApi service below, which takes this client provider along with the
    // config provider.
    this.provideRetrofitClientProvider = DoubleCheck.provider(
        FeedApiModule_ProvideRetrofitClientFactory
            .create(builder.feedApiModule, getFeedConfigProvider));
    // Assigned before every provider that takes a context: the file-system loader, card storage,
    // package manager, native ad loader and cache, and the valid-time factory.
    this.provideContextProvider = DoubleCheck.provider(
        ApplicationModule_ProvideContextFactory.create(
            builder.applicationModule));
    // Depends only on LoaderModule. The FeedModelLoadingService later receives it as its
    // deserializer.
    this.provideFeedDeserializerProvider = DoubleCheck.provider(
        LoaderModule_ProvideFeedDeserializerFactory.create(builder.loaderModule));
    this.provideFeedProvider = DoubleCheck
        .provider(ApplicationModule_ProvideFeedFactory.create(builder.applicationModule));
    // The service takes the Retrofit client provider and the config provider, both already
    // assigned above.
    this.provideFeedServiceProvider = DoubleCheck.provider(
        FeedApiModule_ProvideFeedServiceFactory
            .create(builder.feedApiModule, provideRetrofitClientProvider,
                getFeedConfigProvider));
    // Starts a loader chain: the context feeds the file-system loader, and that loader feeds the
    // file feed data loader on the next line.
    this.provideFileSystemLoaderProvider = DoubleCheck.provider(
        LoaderModule_ProvideFileSystemLoaderFactory.create(builder.loaderModule,
            provideContextProvider));
    this.provideFileFeedDataLoaderProvider = DoubleCheck.provider(
        LoaderModule_ProvideFileFeedDataLoaderFactory.create(builder.loaderModule,
            provideFileSystemLoaderProvider));
    // The same context-backed storage later reaches the consumed-cards manager and
    // PersistentCardCondition.
    this.provideCardStorageProvider = DoubleCheck.provider(
        ApplicationModule_ProvideCardStorageFactory.create(builder.applicationModule,
            provideContextProvider));
    // Takes no arguments, so it could sit anywhere before the NativeAdLoader below, which needs
    // it.
    this.nativeAdComponentHolderProvider = DoubleCheck
        .provider(NativeAdComponentHolder_Factory.create());
    this.provideNetworkFeedDataLoaderProvider = DoubleCheck.provider(
        LoaderModule_ProvideNetworkFeedDataLoaderFactory.create(builder.loaderModule));
    this.providePackageManagerProvider = DoubleCheck.provider(
        ApplicationModule_ProvidePackageManagerFactory.create(
            builder.applicationModule, provideContextProvider));
    // The params holder is shared by the Wi-Fi, battery, VPN, installed-packages and Avast-app
    // conditions, the network loader and the loading service.
    this.provideParamsComponentHolderProvider = DoubleCheck.provider(
        ComponentHoldersModule_ProvideParamsComponentHolderFactory.create(
            builder.componentHoldersModule));
    this.providePartnerIdComponentHolderProvider = DoubleCheck.provider(
        ComponentHoldersModule_ProvidePartnerIdComponentHolderFactory
            .create(builder.componentHoldersModule));
    // Saved before the unwrapped valid-time factory below. The field is also read later by
    // provideNativeAdNetworkTimeout and the feed-model timeout helpers.
    this.applicationModule = builder.applicationModule;
    // Left without DoubleCheck, so the valid time is recomputed on each request from this factory.
    // It must be assigned before both NativeAdCache and the dumper, which take it.
    this.provideNativeCacheEntryValidTimeProvider =
        ApplicationModule_ProvideNativeCacheEntryValidTimeFactory
            .create(builder.applicationModule, provideContextProvider);
    // Distinct from the FeedConfig provider above. This one supplies a FeedConfigProvider object,
    // used by JSON cards, interstitial ads, opt-out conditions, Feed and the loading service.
    this.getFeedConfigProviderProvider = DoubleCheck.provider(
        ConfigModule_GetFeedConfigProviderFactory.create(builder.configModule));
    this.feedModelCacheProvider = DoubleCheck.provider(FeedModelCache_Factory.create());
    // Takes the context and the component holder, both assigned above. NativeAdCache on the
    // following lines depends on it.
    this.nativeAdLoaderProvider = DoubleCheck.provider(
        NativeAdLoader_Factory.create(provideContextProvider, nativeAdComponentHolderProvider));
    this.provideColleratorProvider = DoubleCheck
        .provider(LoaderModule_ProvideColleratorFactory.create(builder.loaderModule));
    // Draws on seven providers: context, bus, unwrapped valid time, config provider, model cache,
    // ad loader and the correlator. This line is valid only after all seven assignments above it.
    this.nativeAdCacheProvider = DoubleCheck.provider(NativeAdCache_Factory
        .create(provideContextProvider, provideEventBusProvider,
            provideNativeCacheEntryValidTimeProvider,
            getFeedConfigProviderProvider, feedModelCacheProvider, nativeAdLoaderProvider,
            provideColleratorProvider));
    this.provideCustomParametersProvider = DoubleCheck.provider(
        ApplicationModule_ProvideCustomParametersFactory
            .create(builder.applicationModule, getFeedConfigProvider));
    this.provideRemoteConfigValuesProvider = DoubleCheck.provider(
        ApplicationModule_ProvideRemoteConfigValuesProviderFactory
            .create(builder.applicationModule, getFeedConfigProvider));
    // Wraps the same NativeAdCache instance and the unwrapped valid-time factory. Both the loading
    // service and NativeAdCacheReceiver receive this one dumper.
    this.nativeAdCacheDumperProvider = DoubleCheck.provider(
        NativeAdCacheDumper_Factory.create(nativeAdCacheProvider,
            provideNativeCacheEntryValidTimeProvider));
    this.provideFeedListenerManagerProvider = DoubleCheck.provider(
        ApplicationModule_ProvideFeedListenerManagerFactory
            .create(builder.applicationModule));
    this.consumedCardsManagerProvider = DoubleCheck.provider(
        ConsumedCardsManager_Factory.create(provideCardStorageProvider));
    // The interceptor takes the bus and is injected into Feed.
    this.applicationActivityInterceptorProvider = DoubleCheck.provider(
        ApplicationActivityInterceptor_Factory.create(provideEventBusProvider));
    this.provideToolkitValuesProvider = DoubleCheck.provider(
        ApplicationModule_ProvideToolkitValuesProviderFactory
            .create(builder.applicationModule, getFeedConfigProvider));
    // The font provider is passed as a provider, not as a resolved value, by the two custom-font
    // inject methods.
    this.provideFontProvider = DoubleCheck.provider(
        ApplicationModule_ProvideFontProviderFactory
            .create(builder.applicationModule, getFeedConfigProvider));
    // Built once here and reused. It captures the bus provider, which was assigned earlier in this
    // method.
    this.swipeItemHelperCallbackMembersInjector =
        SwipeItemHelperCallback_MembersInjector.create(provideEventBusProvider);
    // The decorator factory is passed unwrapped, so each decorator it supplies is not a
    // component-wide singleton. The bus provider passed with it is the shared one.
    this.avastInterstitialAdViewMembersInjector =
        AvastInterstitialAdView_MembersInjector.create(
            ViewDecorator_Factory.create(provideContextProvider, getFeedConfigProvider),
            provideEventBusProvider);
    this.loaderModule = builder.loaderModule;
  }

  @Override
  public void inject(AbstractCard abstractCard) {
    // Sets only the bus and context fields that AbstractCard declares; subclasses have their own
    // inject methods below.
    injectAbstractCard(abstractCard);
  }

  @Override
  public void inject(AbstractJsonCard abstractJsonCard) {
    // Sets the AbstractCard fields first, then the JSON-card decorator and config fields, with a
    // newly built ViewDecorator for each call.
    injectAbstractJsonCard(abstractJsonCard);
  }

  @Override
  public void inject(XPromoInterstitialAd xPromoInterstitialAd) {
    // Fills the five AbstractInterstitialAd fields, then the subclass's own native ad cache field.
    // Both cache fields receive the same singleton instance.
    injectXPromoInterstitialAd(xPromoInterstitialAd);
  }

  @Override
  public void inject(CardNativeAd cardNativeAd) {
    // A CardNativeAd gets everything an AbstractJsonCard gets, plus the shared
    // NativeAdComponentHolder.
    injectCardNativeAd(cardNativeAd);
  }

  @Override
  public void inject(CardsList cardsList) {
  }

  @Override
  public void inject(JsonDeserializer jsonDeserializer) {
    // Supplies the card, action and condition type arrays. These providers are double-checked, so
    // every deserializer sees the same array objects.
    injectJsonDeserializer(jsonDeserializer);
  }

  @Override
  public void inject(FeedModel feedModel) {
    // A FeedModel receives eight dependencies; all but the resource resolver are component-wide
    // singletons.
    injectFeedModel(feedModel);
  }

  @Override
  public void inject(FeedCardRecyclerAdapter feedCardRecyclerAdapter) {
    injectFeedCardRecyclerAdapter(feedCardRecyclerAdapter);
  }

  @Override
  public void inject(NativeAdLoader nativeAdLoader) {
  }

  @Override
  public void inject(WifiConnectedCondition wifiConnectedCondition) {
    // The Wi-Fi, battery, VPN and installed-packages conditions each get the remote-config values
    // from their base class plus the shared params holder.
    injectWifiConnectedCondition(wifiConnectedCondition);
  }

  @Override
  public void inject(BatteryLowerThanCondition batteryLowerThanCondition) {
    injectBatteryLowerThanCondition(batteryLowerThanCondition);
  }

  @Override
  public void inject(AbstractOptOutCondition abstractOptOutCondition) {
    // Sets only the config-provider field; the other condition inject methods do not cover opt-out
    // conditions.
    injectAbstractOptOutCondition(abstractOptOutCondition);
  }

  @Override
  public void inject(FeedModelLoadingService feedModelLoadingService) {
    // Of all the inject methods, this one sets the most fields: fourteen. They cover both data
    // loaders, the deserializer, the caches, the dumper and two timeouts that are read freshly
    // from the application module.
    injectFeedModelLoadingService(feedModelLoadingService);
  }

  @Override
  public void inject(Feed feed) {
    // Feed receives the listener observer, the interceptor and the consumed-cards manager together
    // with the shared bus, caches and config provider.
    injectFeed(feed);
  }

  @Override
  public void inject(NetworkFeedDataLoader networkFeedDataLoader) {
    // The network loader gets the FeedApi service, which in turn is built from the Retrofit client
    // and config.
    injectNetworkFeedDataLoader(networkFeedDataLoader);
  }

  @Override
  public void inject(DeepLinkAction deepLinkAction) {
    injectDeepLinkAction(deepLinkAction);
  }

  @Override
  public void inject(OpenGooglePlayAction openGooglePlayAction) {
    injectOpenGooglePlayAction(openGooglePlayAction);
  }

  @Override
  public void inject(FeedbackFeedOverlayView feedbackFeedOverlayView) {
    // Receives the rating-overlay decorator through the abstract base's injector, then its own
    // package manager and config.
    injectFeedbackFeedOverlayView(feedbackFeedOverlayView);
  }

  @Override
  public void inject(RatingFeedOverlayView ratingFeedOverlayView) {
    // Sets only the decorator field that the abstract rating overlay declares.
    injectRatingFeedOverlayView(ratingFeedOverlayView);
  }

  @Override
  public void inject(AbstractAdDownloader abstractAdDownloader) {
    // Each downloader gets a newly built ReflectingResourceResolver, while the cache, context and
    // bus are shared.
    injectAbstractAdDownloader(abstractAdDownloader);
  }

  @Override
  public void inject(FeedLoadingStartedEvent event) {
    injectFeedLoadingStartedEvent(event);
  }

  @Override
  public void inject(NetworkStateReceiver networkStateReceiver) {
    injectNetworkStateReceiver(networkStateReceiver);
  }

  @Override
  public void inject(NativeAdCacheReceiver nativeAdCacheReceiver) {
    // Injects the shared dumper under the field name the receiver uses for it.
    injectNativeAdCacheReceiver(nativeAdCacheReceiver);
  }

  @Override
  public void inject(HasAvastAppCondition hasAvastAppCondition) {
    injectHasAvastAppCondition(hasAvastAppCondition);
  }

  @Override
  public void inject(CustomCondition customCondition) {
    injectCustomCondition(customCondition);
  }

  @Override
  public void inject(PersistentCardCondition persistentCardCondition) {
    // Adds the card KeyValueStorage to the remote-config values that every AbstractCardCondition
    // receives.
    injectPersistentCardCondition(persistentCardCondition);
  }

  @Override
  public void inject(AvastInterstitialActivity avastInterstitialActivity) {
    injectAvastInterstitialActivity(avastInterstitialActivity);
  }

  @Override
  public void inject(AbstractInterstitialAdView abstractInterstitialAdView) {
    injectAbstractInterstitialAdView(abstractInterstitialAdView);
  }

  @Override
  public void inject(AbstractInterstitialAd abstractInterstitialAd) {
    injectAbstractInterstitialAd(abstractInterstitialAd);
  }

  @Override
  public void inject(AvastInterstitialAd avastInterstitialAd) {
    // The base-class and subclass injectors both set a config provider and a native ad cache. Each
    // pair receives the same singleton object.
    injectAvastInterstitialAd(avastInterstitialAd);
  }

  @Override
  public void inject(BaseToolkitCondition baseToolkitCondition) {
    injectBaseToolkitCondition(baseToolkitCondition);
  }

  @Override
  public void inject(SwipeItemHelperCallback swipeItemHelperCallback) {
    // Delegates to the injector that was built once in initialize, instead of calling a static
    // injector method.
    swipeItemHelperCallbackMembersInjector.injectMembers(swipeItemHelperCallback);
  }

  @Override
  public void inject(CustomFontButton customFontButton) {
    // Passes the provider object itself rather than a resolved FontProvider, unlike most inject
    // methods here, which call get() first.
    CustomFontButton_MembersInjector.injectMFontProvider(customFontButton, provideFontProvider);
  }

  @Override
  public void inject(CustomFontTextView customFontTextView) {
    CustomFontTextView_MembersInjector.injectMFontProvider(customFontTextView, provideFontProvider);
  }

  @Override
  public void inject(AvastInterstitialAdView avastInterstitialAdView) {
    // Uses the stored injector, whose decorator comes from the unwrapped ViewDecorator factory.
    avastInterstitialAdViewMembersInjector.injectMembers(avastInterstitialAdView);
  }

  @Override
  public void inject(AbstractCardCondition abstractCardCondition) {
    // Sets only the remote-config values field, which every condition inject method here also sets
    // through this same injector.
    injectAbstractCardCondition(abstractCardCondition);
  }

  @Override
  public void inject(AnyVpnConnectedCondition anyVpnConnectedCondition) {
    injectAnyVpnConnectedCondition(anyVpnConnectedCondition);
  }

  @Override
  public void inject(InstalledPackages installedPackages) {
    injectInstalledPackages(installedPackages);
  }

  @Override
  public EventBus provideBus() {
    // Returns the same bus instance that the inject methods place into cards, views, services and
    // receivers.
    return provideEventBusProvider.get();
  }

  @Override
  public Context provideContext() {
    return provideContextProvider.get();
  }

  @Override
  public PackageManager providePackageManager() {
    return providePackageManagerProvider.get();
  }

  public ResourceResolver provideResourceResolver() {
    // Has no @Override and is not cached. Each call passes the shared context to the LoaderModule
    // method, and injectFeedModel calls it once per FeedModel.
    return LoaderModule_ProvideResourceResolverFactory.proxyProvideResourceResolver(loaderModule,
        provideContextProvider.get());
  }

  @Override
  public long provideNativeAdNetworkTimeout() {
    // Each call invokes the application module with the shared context, so the timeout reflects
    // whatever the module returns at that moment.
    return applicationModule.provideNativeAdNetworkTimeout(provideContextProvider.get());
  }

  @Override
  public NativeAdCache provideNativeAdCache() {
    // Returns the same NativeAdCache object that this component injects into the feed, the
    // adapter, the ads and the loading service.
    return nativeAdCacheProvider.get();
  }

  @Override
  public FeedModelCache provideFeedModelCache() {
    return feedModelCacheProvider.get();
  }

  /**
   * Each private inject helper returns its argument so the call can be chained. The inject
   * overrides ignore that return value.
   */
  private AbstractCard injectAbstractCard(AbstractCard instance) {
    AbstractCard_MembersInjector
        .injectMBus(instance, provideEventBusProvider.get());
    AbstractCard_MembersInjector
        .injectMContext(instance, provideContextProvider.get());
    return instance;
  }

  private AbstractJsonCard injectAbstractJsonCard(AbstractJsonCard instance) {
    // Repeats the AbstractCard steps because a JSON card is injected only through this method, not
    // also through injectAbstractCard.
    AbstractCard_MembersInjector
        .injectMBus(instance, provideEventBusProvider.get());
    AbstractCard_MembersInjector
        .injectMContext(instance, provideContextProvider.get());
    // getViewDecorator constructs a new object on each call, so two cards never share a decorator.
    AbstractJsonCard_MembersInjector
        .injectMViewDecorator(instance, getViewDecorator());
    AbstractJsonCard_MembersInjector
        .injectMFeedConfig(instance, getFeedConfigProvider.get());
    AbstractJsonCard_MembersInjector
        .injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    return instance;
  }

  private XPromoInterstitialAd injectXPromoInterstitialAd(XPromoInterstitialAd instance) {
    // Base-class fields are set before the subclass's own cache field. Because the cache provider
    // is double-checked, both fields refer to one object.
    AbstractInterstitialAd_MembersInjector
        .injectMBus(instance, provideEventBusProvider.get());
    AbstractInterstitialAd_MembersInjector
        .injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    AbstractInterstitialAd_MembersInjector
        .injectMFeedModelCache(instance, feedModelCacheProvider.get());
    AbstractInterstitialAd_MembersInjector
        .injectMContext(instance, provideContextProvider.get());
    AbstractInterstitialAd_MembersInjector
        .injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    XPromoInterstitialAd_MembersInjector
        .injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    return instance;
  }

  private CardNativeAd injectCardNativeAd(CardNativeAd instance) {
    AbstractCard_MembersInjector
        .injectMBus(instance, provideEventBusProvider.get());
    AbstractCard_MembersInjector
        .injectMContext(instance, provideContextProvider.get());
    AbstractJsonCard_MembersInjector
        .injectMViewDecorator(instance, getViewDecorator());
    AbstractJsonCard_MembersInjector
        .injectMFeedConfig(instance, getFeedConfigProvider.get());
    AbstractJsonCard_MembersInjector
        .injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    CardNativeAd_MembersInjector
        .injectMNativeAdComponentHolder(instance, nativeAdComponentHolderProvider.get());
    return instance;
  }

  private JsonDeserializer injectJsonDeserializer(JsonDeserializer instance) {
    // The three arrays come from ModelModule, for example a card-type array used to map JSON card
    // entries to classes.
    JsonDeserializer_MembersInjector
        .injectMCardSubtypes(instance, provideCardTypesProvider.get());
    JsonDeserializer_MembersInjector
        .injectMActionSubtypes(instance, provideActionTypesProvider.get());
    JsonDeserializer_MembersInjector
        .injectMConditionsubtypes(instance, provideCardConditionsProvider.get());
    JsonDeserializer_MembersInjector
        .injectMBus(instance, provideEventBusProvider.get());
    return instance;
  }

  private FeedModel injectFeedModel(FeedModel instance) {
    FeedModel_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    FeedModel_MembersInjector.injectMContext(instance, provideContextProvider.get());
    FeedModel_MembersInjector.injectMFeedModelCache(instance, feedModelCacheProvider.get());
    FeedModel_MembersInjector.injectMNativeAdComponentHolder(instance, nativeAdComponentHolderProvider.get());
    FeedModel_MembersInjector.injectMNativeAdLoader(instance, nativeAdLoaderProvider.get());
    FeedModel_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    FeedModel_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    // Calls provideResourceResolver, so the module method runs again for every FeedModel that is
    // injected.
    FeedModel_MembersInjector.injectMResourceResolver(instance, provideResourceResolver());
    return instance;
  }

  private FeedCardRecyclerAdapter injectFeedCardRecyclerAdapter(FeedCardRecyclerAdapter instance) {
    FeedCardRecyclerAdapter_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    FeedCardRecyclerAdapter_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    FeedCardRecyclerAdapter_MembersInjector.injectMFeedModelCache(instance, feedModelCacheProvider.get());
    FeedCardRecyclerAdapter_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    FeedCardRecyclerAdapter_MembersInjector.injectMContext(instance, provideContextProvider.get());
    return instance;
  }

  private WifiConnectedCondition injectWifiConnectedCondition(WifiConnectedCondition instance) {
    // Sets the field declared by AbstractCardCondition first, then the subclass field.
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    WifiConnectedCondition_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    return instance;
  }

  private BatteryLowerThanCondition injectBatteryLowerThanCondition(BatteryLowerThanCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    BatteryLowerThanCondition_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    return instance;
  }

  private AbstractOptOutCondition injectAbstractOptOutCondition(AbstractOptOutCondition instance) {
    AbstractOptOutCondition_MembersInjector.injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    return instance;
  }

  private FeedModelLoadingService injectFeedModelLoadingService(FeedModelLoadingService instance) {
    FeedModelLoadingService_MembersInjector.injectMFeed(instance, provideFeedProvider.get());
    FeedModelLoadingService_MembersInjector.injectMFileFeedDataLoader(instance, provideFileFeedDataLoaderProvider.get());
    FeedModelLoadingService_MembersInjector.injectMNetworkFeedDataLoader(instance, provideNetworkFeedDataLoaderProvider.get());
    FeedModelLoadingService_MembersInjector.injectMDeserializer(instance, provideFeedDeserializerProvider.get());
    FeedModelLoadingService_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    FeedModelLoadingService_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    FeedModelLoadingService_MembersInjector.injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    FeedModelLoadingService_MembersInjector.injectMFeedModelCache(instance, feedModelCacheProvider.get());
    FeedModelLoadingService_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    FeedModelLoadingService_MembersInjector.injectMNativeAdCacheDumper(instance, nativeAdCacheDumperProvider.get());
    FeedModelLoadingService_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    FeedModelLoadingService_MembersInjector.injectMCustomParametersHolder(instance, provideCustomParametersProvider.get());
    // Each value is computed when this method runs by calling the application module with the
    // context. The service keeps those two numbers; it does not get a provider to reread them.
    FeedModelLoadingService_MembersInjector.injectMFeedModelTimeoutMillis(instance, getFeedModelTimeout());
    FeedModelLoadingService_MembersInjector.injectMBadNetworkTimeout(instance, getFeedModelBadNetworkTimeout());
    return instance;
  }

  private Feed injectFeed(Feed instance) {
    // The listener observer here comes from ApplicationModule and is shared by any Feed that this
    // component injects.
    Feed_MembersInjector.injectMListenerObserver(instance, provideFeedListenerManagerProvider.get());
    Feed_MembersInjector.injectMContext(instance, provideContextProvider.get());
    Feed_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    Feed_MembersInjector.injectMConsumedCardsManager(instance, consumedCardsManagerProvider.get());
    Feed_MembersInjector.injectMFeedModelCache(instance, feedModelCacheProvider.get());
    Feed_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    Feed_MembersInjector.injectMApplicationActivityInterceptor(instance, applicationActivityInterceptorProvider.get());
    Feed_MembersInjector.injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    Feed_MembersInjector.injectMCustomParametersHolder(instance, provideCustomParametersProvider.get());
    return instance;
  }

  private NetworkFeedDataLoader injectNetworkFeedDataLoader(NetworkFeedDataLoader instance) {
    NetworkFeedDataLoader_MembersInjector.injectMContext(instance, provideContextProvider.get());
    NetworkFeedDataLoader_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    NetworkFeedDataLoader_MembersInjector.injectMPartnerIdComponentHolder(instance, providePartnerIdComponentHolderProvider.get());
    NetworkFeedDataLoader_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    // The FeedApi service is created on first use from the Retrofit client, which itself is built
    // from the FeedConfig.
    NetworkFeedDataLoader_MembersInjector.injectMFeedApi(instance, provideFeedServiceProvider.get());
    return instance;
  }

  private DeepLinkAction injectDeepLinkAction(DeepLinkAction instance) {
    DeepLinkAction_MembersInjector.injectMContext(instance, provideContextProvider.get());
    DeepLinkAction_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    DeepLinkAction_MembersInjector.injectMPackageManager(instance, providePackageManagerProvider.get());
    return instance;
  }

  private OpenGooglePlayAction injectOpenGooglePlayAction(OpenGooglePlayAction instance) {
    OpenGooglePlayAction_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    OpenGooglePlayAction_MembersInjector.injectMPartnerIdComponentHolder(instance, providePartnerIdComponentHolderProvider.get());
    return instance;
  }

  private FeedbackFeedOverlayView injectFeedbackFeedOverlayView(FeedbackFeedOverlayView instance) {
    // The decorator field belongs to the abstract rating-overlay base. The feedback view then adds
    // its package manager and config.
    AbstractRatingOverlayView_MembersInjector.injectMViewDecorator(instance, getViewDecorator());
    FeedbackFeedOverlayView_MembersInjector.injectMPackageManager(instance, providePackageManagerProvider.get());
    FeedbackFeedOverlayView_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    return instance;
  }

  private RatingFeedOverlayView injectRatingFeedOverlayView(RatingFeedOverlayView instance) {
    AbstractRatingOverlayView_MembersInjector.injectMViewDecorator(instance, getViewDecorator());
    return instance;
  }

  private AbstractAdDownloader injectAbstractAdDownloader(AbstractAdDownloader instance) {
    AbstractAdDownloader_MembersInjector.injectMContext(instance, provideContextProvider.get());
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    // Uses the helper below, which constructs a new resolver from the shared context for each
    // downloader.
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, getReflectingResourceResolver());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    return instance;
  }

  private FeedLoadingStartedEvent injectFeedLoadingStartedEvent(FeedLoadingStartedEvent instance) {
    FeedLoadingStartedEvent_MembersInjector.injectMContext(instance, provideContextProvider.get());
    return instance;
  }

  private NetworkStateReceiver injectNetworkStateReceiver(NetworkStateReceiver instance) {
    NetworkStateReceiver_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    return instance;
  }

  private NativeAdCacheReceiver injectNativeAdCacheReceiver(NativeAdCacheReceiver instance) {
    // The receiver gets the same dumper that the loading service receives, and that dumper wraps
    // the shared NativeAdCache.
    NativeAdCacheReceiver_MembersInjector.injectMDumpCachePlugin(instance, nativeAdCacheDumperProvider.get());
    return instance;
  }

  private HasAvastAppCondition injectHasAvastAppCondition(HasAvastAppCondition instance) {
    HasAvastAppCondition_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    return instance;
  }

  private CustomCondition injectCustomCondition(CustomCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    CustomCondition_MembersInjector.injectMCustomParametersHolder(instance, provideCustomParametersProvider.get());
    return instance;
  }

  private PersistentCardCondition injectPersistentCardCondition(PersistentCardCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    // Uses the same storage object that backs the consumed-cards manager given to Feed.
    PersistentCardCondition_MembersInjector.injectMKeyValueStorage(instance, provideCardStorageProvider.get());
    return instance;
  }

  private AvastInterstitialActivity injectAvastInterstitialActivity(AvastInterstitialActivity instance) {
    AvastInterstitialActivity_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    AvastInterstitialActivity_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    AvastInterstitialActivity_MembersInjector.injectMFeedConfig(instance, getFeedConfigProvider.get());
    return instance;
  }

  private AbstractInterstitialAdView injectAbstractInterstitialAdView(AbstractInterstitialAdView instance) {
    // Like the JSON cards, each interstitial ad view gets its own newly built decorator.
    AbstractInterstitialAdView_MembersInjector.injectMViewDecorator(instance, getViewDecorator());
    AbstractInterstitialAdView_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    return instance;
  }

  private AbstractInterstitialAd injectAbstractInterstitialAd(AbstractInterstitialAd instance) {
    AbstractInterstitialAd_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMFeedModelCache(instance, feedModelCacheProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMContext(instance, provideContextProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    return instance;
  }

  private AvastInterstitialAd injectAvastInterstitialAd(AvastInterstitialAd instance) {
    AbstractInterstitialAd_MembersInjector.injectMBus(instance, provideEventBusProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMFeedModelCache(instance, feedModelCacheProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMContext(instance, provideContextProvider.get());
    AbstractInterstitialAd_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    // The subclass injector sets its own config-provider and cache fields with the same singletons
    // already given to the base-class fields.
    AvastInterstitialAd_MembersInjector.injectMFeedConfigProvider(instance, getFeedConfigProviderProvider.get());
    AvastInterstitialAd_MembersInjector.injectMNativeAdCache(instance, nativeAdCacheProvider.get());
    return instance;
  }

  private BaseToolkitCondition injectBaseToolkitCondition(BaseToolkitCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    // Adds the toolkit values provider, built from FeedConfig, to the base remote-config values.
    BaseToolkitCondition_MembersInjector.injectMToolkitValuesProvider(instance, provideToolkitValuesProvider.get());
    return instance;
  }

  private AbstractCardCondition injectAbstractCardCondition(AbstractCardCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    return instance;
  }

  private AnyVpnConnectedCondition injectAnyVpnConnectedCondition(AnyVpnConnectedCondition instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    AnyVpnConnectedCondition_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    return instance;
  }

  private InstalledPackages injectInstalledPackages(InstalledPackages instance) {
    AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, provideRemoteConfigValuesProvider.get());
    InstalledPackages_MembersInjector.injectMParamsComponentHolder(instance, provideParamsComponentHolderProvider.get());
    return instance;
  }

  private ViewDecorator getViewDecorator() {
    // Builds a new decorator on each call from the shared context and config. This is the only
    // place outside the stored injector and its factory where decorators are made.
    return new ViewDecorator(provideContextProvider.get(), getFeedConfigProvider.get());
  }

  private long getFeedModelTimeout() {
    // Resolves the shared context, then asks the application module. Nothing is cached, so two
    // loading services could receive different values if the module's answer changes.
    final Context context = provideContextProvider.get();
    return applicationModule.provideFeedModelTimeout(context);
  }

  private long getFeedModelBadNetworkTimeout() {
    // Same pattern as getFeedModelTimeout, with the module's bad-network timeout method.
    final Context context = provideContextProvider.get();
    return applicationModule.provideFeedModelBadNetworkTimeout(context);
  }

  private ReflectingResourceResolver getReflectingResourceResolver() {
    // Constructs a resolver directly from the shared context, without any module. Each ad
    // downloader gets its own resolver.
    return new ReflectingResourceResolver(provideContextProvider.get());
  }

  /**
   * Collects module instances before the component is built. Each setter rejects null through
   * Preconditions.checkNotNull, so an unset module is only detected or defaulted in build().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ConfigModule configModule;

    private ModelModule modelModule;

    private FeedApiModule feedApiModule;

    private LoaderModule loaderModule;

    private ComponentHoldersModule componentHoldersModule;

    /**
     * Private, so a Builder is obtained only through DaggerFeedComponent.builder().
     */
    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Calling a setter again replaces the earlier module; the last value set is the one build()
      // uses.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public FeedComponent build() {
      // The config and application modules have no default, so the config check runs first. For
      // example, builder().applicationModule(m).build() throws IllegalStateException naming
      // ConfigModule.
      if (configModule == null) {
        throw new IllegalStateException(ConfigModule.class.getCanonicalName() + " must be set");
      }
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // The remaining modules fall back to their no-argument constructors when the caller has not
      // set them.
      if (modelModule == null) {
        this.modelModule = new ModelModule();
      }
      if (feedApiModule == null) {
        this.feedApiModule = new FeedApiModule();
      }
      if (loaderModule == null) {
        this.loaderModule = new LoaderModule();
      }
      // This builder has no setter for this module, so the default instance is always the one
      // used.
      if (componentHoldersModule == null) {
        this.componentHoldersModule = new ComponentHoldersModule();
      }
      // Passes the builder itself; initialize reads its module fields directly, and those are all
      // non-null at this point.
      return new DaggerFeedComponent(this);
    }

    /**
     * Optional: when it is not called, build() uses new ModelModule().
     */
    public Builder modelModule(ModelModule modelModule) {
      this.modelModule = Preconditions.checkNotNull(modelModule);
      return this;
    }

    /**
     * Optional: the FeedApi module supplies both the Retrofit client and the FeedApi service, and
     * defaults to new FeedApiModule().
     */
    public Builder feedApiModule(FeedApiModule feedApiModule) {
      this.feedApiModule = Preconditions.checkNotNull(feedApiModule);
      return this;
    }

    /**
     * Optional: this module is stored on the component and also read later by
     * provideResourceResolver.
     */
    public Builder loaderModule(LoaderModule loaderModule) {
      this.loaderModule = Preconditions.checkNotNull(loaderModule);
      return this;
    }
  }
}
