/*
 * Wires Burger's object graph: the Builder collects modules, initialize links each module's
 * factory to the providers it depends on, and the inject methods copy values from those providers
 * into fields of Burger, BurgerCore, the referral receiver, the message service, the event builder
 * and the three jobs. Providers wrapped in DoubleCheck build their value on first get and then
 * return that instance, so all injected objects share one Settings, Scheduler, data sender helper
 * and so on per component. BurgerConfig, Product, Identity, Connection and the common custom
 * params are not cached and are recomputed on each call.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.CustomParam;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.android.burger.Burger;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.Burger_MembersInjector;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.event.TemplateBurgerEvent_Builder_MembersInjector;
import com.avast.android.burger.internal.BurgerCore;
import com.avast.android.burger.internal.BurgerCore_MembersInjector;
import com.avast.android.burger.internal.BurgerMessageService;
import com.avast.android.burger.internal.BurgerMessageService_MembersInjector;
import com.avast.android.burger.internal.ReferralReceiver;
import com.avast.android.burger.internal.ReferralReceiver_MembersInjector;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.internal.scheduling.BurgerJob;
import com.avast.android.burger.internal.scheduling.BurgerJob_MembersInjector;
import com.avast.android.burger.internal.scheduling.DeviceInfoJob;
import com.avast.android.burger.internal.scheduling.DeviceInfoJob_MembersInjector;
import com.avast.android.burger.internal.scheduling.HeartBeatJob;
import com.avast.android.burger.internal.scheduling.HeartBeatJob_MembersInjector;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.internal.server.BackendProvider;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.internal.server.ServerInterface;
import com.avast.android.burger.internal.storage.PersistedEventsManager;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;
import com.avast.android.burger.settings.Settings;
import com.avast.android.config.ConfigProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerBurgerComponent implements BurgerComponent {
  /**
   * Memoized; the root of the config chain that the scheduler, records manager, helper and
   * BurgerConfig factory all read from.
   */
  private Provider<BurgerConfigProvider> getBurgerConfigProvider;

  private Provider<ConfigProvider> getDynamicConfigProvider;

  /**
   * Not wrapped in DoubleCheck, so nothing in this component caches the Context it returns.
   */
  private BurgerModule_GetContextFactory getContextProvider;

  private Provider<Scheduler> getSchedulerProvider;

  private Provider<PersistedRecordsManager> getPersistedRecordsManagerProvider;

  /**
   * Not wrapped in DoubleCheck: each get reads the config again from the memoized
   * BurgerConfigProvider; it feeds only the HTTP client and backend providers, which are memoized,
   * so each of them reads it once.
   */
  private ConfigModule_GetBurgerConfigFactory getBurgerConfigProvider2;

  private Provider<OkHttpClient> getClientProvider;

  private Provider<BackendProvider> getBackendProvider;

  private Provider<ServerInterface> getServerInterfaceProvider;

  private Provider<Settings> getSettingsProvider;

  private Provider<DataSenderHelper> provideHelperProvider;

  /**
   * These three modules are kept for the accessors and inject methods that call module proxies
   * directly instead of going through a provider.
   */
  private AnalyticsModule analyticsModule;

  private BurgerModule burgerModule;

  private ConfigModule configModule;

  private Provider<TopicFilter> getTopicFilterProvider;

  private Provider<PersistedEventsManager> getPersistedEventsManagerProvider;

  /**
   * All wiring happens in initialize; the private constructor means components come only from the
   * Builder.
   */
  private DaggerBurgerComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns the memoized provider, so every caller gets the same BurgerConfigProvider for this
   * component.
   */
  @Override
  public BurgerConfigProvider getBurgerConfigProvider() {
    return getBurgerConfigProvider.get();
  }

  @Override
  public Scheduler getScheduler() {
    return getSchedulerProvider.get();
  }

  @Override
  public Settings getSettings() {
    return getSettingsProvider.get();
  }

  /**
   * Reads config on every call: the cached BurgerConfigProvider is fetched and ConfigModule asks
   * it for its config again, so callers see whatever that provider returns at that moment.
   */
  private BurgerConfig getBurgerConfig() {
    return ConfigModule_GetBurgerConfigFactory.proxyGetBurgerConfig(
        configModule, getBurgerConfigProvider.get());
  }

  /**
   * Built fresh per call from the module's Context and the current BurgerConfig; nothing here
   * caches the Product.
   */
  @Override
  public Product getProduct() {
    return AnalyticsModule_GetProductFactory.proxyGetProduct(
        analyticsModule, BurgerModule_GetContextFactory.proxyGetContext(burgerModule), getBurgerConfig());
  }

  @Override
  public Identity getIdentity() {
    return AnalyticsModule_GetIdentityFactory.proxyGetIdentity(analyticsModule, getBurgerConfig());
  }

  @Override
  public Connection getConnection() {
    return AnalyticsModule_GetConnectionFactory.proxyGetConnection(analyticsModule, getBurgerConfig());
  }

  /**
   * Feeds the event builder's common params; recomputed each time a builder is injected.
   */
  private List<CustomParam> getListOfCustomParam() {
    return AnalyticsModule_GetCommonCustomParamsFactory.proxyGetCommonCustomParams(analyticsModule, getBurgerConfig());
  }

  /**
   * Each public inject method delegates to a private helper that returns the instance; that return
   * value is not used here.
   */
  @Override
  public void injectBurger(Burger burger) {
    injectBurger2(burger);
  }

  @Override
  public void injectBurgerCore(BurgerCore burgerCore) {
    injectBurgerCore2(burgerCore);
  }

  @Override
  public void injectReferralReceiver(ReferralReceiver referralReceiver) {
    injectReferralReceiver2(referralReceiver);
  }

  @Override
  public void injectBurgerMessageService(BurgerMessageService burgerMessageService) {
    injectBurgerMessageService2(burgerMessageService);
  }

  @Override
  public void injectTemplateBurgerEventBuilder(TemplateBurgerEvent.Builder builder) {
    injectBuilder(builder);
  }

  @Override
  public void injectBurgerJob(BurgerJob burgerJob) {
    injectBurgerJob2(burgerJob);
  }

  @Override
  public void injectHeartBeatJob(HeartBeatJob heartBeatJob) {
    injectHeartBeatJob2(heartBeatJob);
  }

  @Override
  public void injectDeviceInfoJob(DeviceInfoJob deviceInfoJob) {
    injectDeviceInfoJob2(deviceInfoJob);
  }

  /**
   * Order matters: each create call captures the provider fields it is given at that moment, so a
   * dependency must be assigned before any factory that takes it, or that factory would hold null
   * and fail on get. Nothing is constructed here; DoubleCheck defers each module call to the first
   * get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.getBurgerConfigProvider =
        DoubleCheck.provider(ConfigModule_GetBurgerConfigProviderFactory.create(builder.configModule));

    this.getDynamicConfigProvider = DoubleCheck.provider(ConfigModule_GetDynamicConfigFactory.create(builder.configModule));

    this.getContextProvider = BurgerModule_GetContextFactory.create(builder.burgerModule);

    this.getSchedulerProvider =
        DoubleCheck.provider(
            SchedulerModule_GetSchedulerFactory.create(
                builder.schedulerModule, getContextProvider, getBurgerConfigProvider));

    this.getPersistedRecordsManagerProvider =
        DoubleCheck.provider(
            StorageModule_GetPersistedRecordsManagerFactory.create(
                builder.storageModule, getBurgerConfigProvider));

    // Must come after getBurgerConfigProvider and before the client and backend providers that
    // take it.
    this.getBurgerConfigProvider2 =
        ConfigModule_GetBurgerConfigFactory.create(builder.configModule, getBurgerConfigProvider);

    this.getClientProvider =
        DoubleCheck.provider(
            BackendModule_GetClientFactory.create(builder.backendModule, getBurgerConfigProvider2));

    this.getBackendProvider =
        DoubleCheck.provider(
            BackendModule_GetBackendFactory.create(builder.backendModule, getBurgerConfigProvider2));

    // Takes both the client and backend providers, so it is set after them.
    this.getServerInterfaceProvider =
        DoubleCheck.provider(
            BackendModule_GetServerInterfaceFactory.create(
                builder.backendModule, getClientProvider, getBackendProvider));

    this.getSettingsProvider =
        DoubleCheck.provider(BurgerModule_GetSettingsFactory.create(builder.burgerModule, getContextProvider));

    // The helper pulls from five providers, and all of them must already be assigned above.
    this.provideHelperProvider =
        DoubleCheck.provider(
            BackendModule_ProvideHelperFactory.create(
                builder.backendModule,
                getContextProvider,
                getPersistedRecordsManagerProvider,
                getServerInterfaceProvider,
                getBurgerConfigProvider,
                getSettingsProvider));

    // Stored after the providers because these fields serve only the direct proxy calls; the
    // providers already captured the modules from the builder.
    this.analyticsModule = builder.analyticsModule;
    this.burgerModule = builder.burgerModule;
    this.configModule = builder.configModule;

    // The topic filter and events manager take no dependencies, so their place at the end of
    // initialize is free.
    this.getTopicFilterProvider = DoubleCheck.provider(BurgerModule_GetTopicFilterFactory.create(builder.burgerModule));

    this.getPersistedEventsManagerProvider = DoubleCheck.provider(StorageModule_GetPersistedEventsManagerFactory.create(builder.storageModule));
  }

  /**
   * Fields are set one by one from memoized providers; the first get of provideHelperProvider
   * builds the backend chain, records manager and settings if they do not yet exist.
   */
  private Burger injectBurger2(Burger instance) {

    Burger_MembersInjector.injectMSettings(instance, getSettingsProvider.get());

    Burger_MembersInjector.injectMDataSenderHelper(instance, provideHelperProvider.get());

    Burger_MembersInjector.injectMScheduler(instance, getSchedulerProvider.get());

    Burger_MembersInjector.injectMConfigProvider(instance, getBurgerConfigProvider.get());

    return instance;
  }

  private BurgerCore injectBurgerCore2(BurgerCore instance) {

    // Context comes straight from BurgerModule via its proxy, not through getContextProvider.
    BurgerCore_MembersInjector.injectMContext(
        instance, BurgerModule_GetContextFactory.proxyGetContext(burgerModule));

    BurgerCore_MembersInjector.injectMConfigProvider(instance, getBurgerConfigProvider.get());

    BurgerCore_MembersInjector.injectMTopicFilter(instance, getTopicFilterProvider.get());

    BurgerCore_MembersInjector.injectMDynamicConfig(instance, getDynamicConfigProvider.get());

    BurgerCore_MembersInjector.injectMScheduler(instance, getSchedulerProvider.get());

    BurgerCore_MembersInjector.injectMSettings(instance, getSettingsProvider.get());

    return instance;
  }

  private ReferralReceiver injectReferralReceiver2(ReferralReceiver instance) {

    // BurgerConfig is read at injection time through getBurgerConfig, not from a memoized
    // provider.
    ReferralReceiver_MembersInjector.injectMBurgerConfig(instance, getBurgerConfig());

    ReferralReceiver_MembersInjector.injectMSettings(instance, getSettingsProvider.get());

    return instance;
  }

  private BurgerMessageService injectBurgerMessageService2(BurgerMessageService instance) {

    BurgerMessageService_MembersInjector.injectMTopicFilter(instance, getTopicFilterProvider.get());

    BurgerMessageService_MembersInjector.injectMPersistedEventsManager(
        instance, getPersistedEventsManagerProvider.get());

    BurgerMessageService_MembersInjector.injectMPersistedRecordsManager(
        instance, getPersistedRecordsManagerProvider.get());

    BurgerMessageService_MembersInjector.injectMBurgerConfig(instance, getBurgerConfig());

    return instance;
  }

  /**
   * Each injected builder gets a newly computed custom param list and a fresh config read.
   */
  private TemplateBurgerEvent.Builder injectBuilder(TemplateBurgerEvent.Builder instance) {

    TemplateBurgerEvent_Builder_MembersInjector.injectMCommonCustomParams(instance, getListOfCustomParam());

    TemplateBurgerEvent_Builder_MembersInjector.injectMBurgerConfig(instance, getBurgerConfig());

    return instance;
  }

  /**
   * A job shares the helper, settings and scheduler instances with Burger and BurgerCore because
   * those providers are memoized.
   */
  private BurgerJob injectBurgerJob2(BurgerJob instance) {

    BurgerJob_MembersInjector.injectMHelper(instance, provideHelperProvider.get());

    BurgerJob_MembersInjector.injectMSettings(instance, getSettingsProvider.get());

    BurgerJob_MembersInjector.injectMConfig(instance, getBurgerConfig());

    BurgerJob_MembersInjector.injectMScheduler(instance, getSchedulerProvider.get());

    return instance;
  }

  private HeartBeatJob injectHeartBeatJob2(HeartBeatJob instance) {

    HeartBeatJob_MembersInjector.injectMBurgerConfig(instance, getBurgerConfig());

    HeartBeatJob_MembersInjector.injectMSettings(instance, getSettingsProvider.get());

    return instance;
  }

  /**
   * Only Settings is injected into this job.
   */
  private DeviceInfoJob injectDeviceInfoJob2(DeviceInfoJob instance) {

    DeviceInfoJob_MembersInjector.injectMSettings(instance, getSettingsProvider.get());

    return instance;
  }

  /**
   * Collects modules; each setter rejects null with NullPointerException and may be called again
   * to replace a module before build.
   */
  public static final class Builder {
    private AnalyticsModule analyticsModule;

    private ConfigModule configModule;

    private BackendModule backendModule;

    private StorageModule storageModule;

    private BurgerModule burgerModule;

    private SchedulerModule schedulerModule;

    private Builder() {}

    /**
     * Config and Burger modules have no default, so build throws IllegalStateException without
     * them; the other four are made with no-arg constructors when unset. Example:
     * builder().configModule(c).burgerModule(b).build() uses new Scheduler, Storage, Backend and
     * Analytics modules.
     */
    public BurgerComponent build() {
      if (configModule == null) {
        throw new IllegalStateException(ConfigModule.class.getCanonicalName() + " must be set");
      }
      if (burgerModule == null) {
        throw new IllegalStateException(BurgerModule.class.getCanonicalName() + " must be set");
      }
      // Defaults are written into the builder itself, so a second build reuses the same module
      // instances.
      if (schedulerModule == null) {
        this.schedulerModule = new SchedulerModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (backendModule == null) {
        this.backendModule = new BackendModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      return new DaggerBurgerComponent(this);
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public Builder backendModule(BackendModule backendModule) {
      this.backendModule = Preconditions.checkNotNull(backendModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder burgerModule(BurgerModule burgerModule) {
      this.burgerModule = Preconditions.checkNotNull(burgerModule);
      return this;
    }

    public Builder schedulerModule(SchedulerModule schedulerModule) {
      this.schedulerModule = Preconditions.checkNotNull(schedulerModule);
      return this;
    }
  }
}
