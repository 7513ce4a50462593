/*
 * Wires the application's object graph. Builder collects module instances, the constructor turns
 * them into a chain of providers, and the public getters and inject methods hand objects out of
 * that chain. Most providers are wrapped in DoubleCheck, which runs the underlying module method
 * once and returns that same object on every later get(), so the burger, tracker, feed helper and
 * the rest are shared by every injected class. The Application and Context factories are left
 * unwrapped and ask AppModule each time. Nothing is built until a getter or inject method first
 * calls get(), and each object's dependencies are resolved before it.
 */
package com.talnorio.dagger;

import com.avast.android.burger.BurgerInterface;
import com.avast.android.ffl2.Ffl2;
import com.avast.android.tracking.clients.GoogleAnalyticsClient;
import com.avast.android.tracking.clients.TrackingLoggingClient;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.activity.ProjectActivity_MembersInjector;
import com.talnorio.activity.ProjectBaseActivity;
import com.talnorio.activity.ProjectBaseActivity_MembersInjector;
import com.talnorio.ads.CustomizableFacebookAd;
import com.talnorio.ads.CustomizableFacebookAd_MembersInjector;
import com.talnorio.ads.InterstitialAdService;
import com.talnorio.ads.InterstitialAdService_MembersInjector;
import com.talnorio.application.ProjectApp;
import com.talnorio.application.ProjectApp_MembersInjector;
import com.talnorio.dialogs.AdConsentDialogueActivity;
import com.talnorio.dialogs.AdConsentDialogueActivity_MembersInjector;
import com.talnorio.managers.AnalyticsManager;
import com.talnorio.managers.AnalyticsManager_MembersInjector;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.HintsManager_MembersInjector;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.MyRollIABManager_MembersInjector;
import com.talnorio.managers.NotificationManager;
import com.talnorio.managers.NotificationManager_MembersInjector;
import com.talnorio.screens.adapters.AlbumAdapter;
import com.talnorio.screens.adapters.AlbumAdapter_MembersInjector;
import com.talnorio.screens.adapters.FoldersAdapter;
import com.talnorio.screens.adapters.FoldersAdapter_MembersInjector;
import com.talnorio.screens.ads.ResultsAdFragment;
import com.talnorio.screens.ads.ResultsAdFragment_MembersInjector;
import com.talnorio.screens.folders.FolderSelectionFragment;
import com.talnorio.screens.folders.FolderSelectionFragment_MembersInjector;
import com.talnorio.screens.fragments.PrivacySettingsFragment;
import com.talnorio.screens.fragments.PrivacySettingsFragment_MembersInjector;
import com.talnorio.screens.fragments.PromoFragment;
import com.talnorio.screens.fragments.PromoFragment_MembersInjector;
import com.talnorio.screens.selection.GalleryGridFragment;
import com.talnorio.screens.selection.GalleryGridFragment_MembersInjector;
import com.talnorio.screens.settings.ChargingScreenSettingsFragment;
import com.talnorio.screens.settings.ChargingScreenSettingsFragment_MembersInjector;
import com.talnorio.screens.settings.DebugFeedFragment;
import com.talnorio.screens.settings.DebugFeedFragment_MembersInjector;
import com.talnorio.screens.settings.NotificationsSettingsFragment;
import com.talnorio.screens.settings.NotificationsSettingsFragment_MembersInjector;
import com.talnorio.screens.settings.SettingsFragment;
import com.talnorio.screens.settings.SettingsFragment_MembersInjector;
import com.talnorio.services.AppStateService;
import com.talnorio.services.DownloadBackupedService;
import com.talnorio.services.PicasaGalleryBuilderService;
import com.talnorio.services.PicasaGalleryBuilderService_MembersInjector;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.TrackingModule;
import com.talnorio.tracking.TrackingModule_ProvideAppTrackerFactory;
import com.talnorio.tracking.TrackingModule_ProvideGoogleAnalyticsClientFactory;
import com.talnorio.tracking.TrackingModule_ProvideTrackingLoggingClientFactory;
import com.talnorio.tracking.burger.ProjectBurgerConfigProvider;
import com.talnorio.wear.WearListenerService;
import com.talnorio.wear.WearListenerService_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized, so the Burger and anything else built from it see one config object.
   */
  private Provider<ProjectBurgerConfigProvider> provideBurgerConfigProvider;

  /**
   * Unwrapped factory: each get() calls AppModule again, so identity depends on what the module
   * returns.
   */
  private AppModule_ProvideApplicationFactory provideApplicationProvider;

  /**
   * One memoized client shared by the Burger, Ffl2 and the feed helper.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<BurgerInterface> provideBurgerProvider;

  private Provider<TrackingLoggingClient> provideTrackingLoggingClientProvider;

  /**
   * Unwrapped like the Application factory; it feeds the analytics client and the download
   * service.
   */
  private AppModule_ProvideContextFactory provideContextProvider;

  private Provider<GoogleAnalyticsClient> provideGoogleAnalyticsClientProvider;

  private Provider<AppTracker> provideAppTrackerProvider;

  private Provider<Ffl2> provideFfl2Provider;

  private Provider<VaarClient> provideRetrofitClientProvider;

  private Provider<FeedHelper> provideFeedHelperProvider;

  private Provider<AppStateService> provideAppStateServiceProvider;

  private Provider<InterstitialAdService> provideInterstitialAdServiceProvider;

  private Provider<DownloadBackupedService> provideDownloadBackupedServiceProvider;

  /**
   * The builder has already filled in every module before this runs, so initialize never receives
   * a null module reference.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideBurgerConfigProvider =
        DoubleCheck.provider(BurgerModule_ProvideBurgerConfigProviderFactory.create(builder.burgerModule));

    this.provideApplicationProvider = AppModule_ProvideApplicationFactory.create(builder.appModule);

    this.provideOkHttpClientProvider =
        DoubleCheck.provider(AppModule_ProvideOkHttpClientFactory.create(builder.appModule));

    // Combines the memoized config and HTTP client with the unwrapped Application; because the
    // Burger itself is memoized, the Application is looked up only once for it.
    this.provideBurgerProvider =
        DoubleCheck.provider(
            BurgerModule_ProvideBurgerFactory.create(
                builder.burgerModule,
                provideBurgerConfigProvider,
                provideApplicationProvider,
                provideOkHttpClientProvider));

    // Depends only on the tracking module, so its position only has to be before the tracker step.
    this.provideTrackingLoggingClientProvider =
        DoubleCheck.provider(
            TrackingModule_ProvideTrackingLoggingClientFactory.create(builder.trackingModule));

    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);

    // The analytics client needs the Context factory, which is why that field is assigned just
    // above.
    this.provideGoogleAnalyticsClientProvider =
        DoubleCheck.provider(
            TrackingModule_ProvideGoogleAnalyticsClientFactory.create(
                builder.trackingModule, provideContextProvider));

    // Both clients must be assigned first; in this component each of them is passed only into the
    // tracker.
    this.provideAppTrackerProvider =
        DoubleCheck.provider(
            TrackingModule_ProvideAppTrackerFactory.create(
                builder.trackingModule,
                provideTrackingLoggingClientProvider,
                provideGoogleAnalyticsClientProvider));

    // Reuses the shared OkHttpClient; memoizing means FflModule's initialization of Ffl2 runs at
    // most once per component.
    this.provideFfl2Provider =
        DoubleCheck.provider(
            FflModule_ProvideFfl2Factory.create(
                builder.fflModule, provideApplicationProvider, provideOkHttpClientProvider));

    // The VaarClient depends on Ffl2, so the first request for it triggers Ffl2 setup if that has
    // not happened yet.
    this.provideRetrofitClientProvider =
        DoubleCheck.provider(
            AppModule_ProvideRetrofitClientFactory.create(builder.appModule, provideFfl2Provider));

    // The widest node: the first get() resolves the Burger with its config, Application and
    // client, then the VaarClient with Ffl2, then the tracker with both analytics clients.
    this.provideFeedHelperProvider =
        DoubleCheck.provider(
            FeedModule_ProvideFeedHelperFactory.create(
                builder.feedModule,
                provideBurgerProvider,
                provideOkHttpClientProvider,
                provideRetrofitClientProvider,
                provideAppTrackerProvider));

    // Needs only AppModule; the same instance goes into activity injection and into
    // inject(InterstitialAdService).
    this.provideAppStateServiceProvider =
        DoubleCheck.provider(AppModule_ProvideAppStateServiceFactory.create(builder.appModule));

    // The module receives only the Application; within this component,
    // inject(InterstitialAdService) is the method that sets an app state service on such a
    // service.
    this.provideInterstitialAdServiceProvider =
        DoubleCheck.provider(
            FullscreenAdModule_ProvideInterstitialAdServiceFactory.create(
                builder.fullscreenAdModule, provideApplicationProvider));

    // Built from the unwrapped Context, but being memoized it keeps whichever Context it received
    // on its first request.
    this.provideDownloadBackupedServiceProvider =
        DoubleCheck.provider(
            AppModule_ProvideDownloadBackupedServiceFactory.create(
                builder.appModule, provideContextProvider));
  }

  /**
   * The first call anywhere builds the Burger along with its config and HTTP client; later calls
   * return that same object.
   */
  @Override
  public BurgerInterface getBurger() {
    return provideBurgerProvider.get();
  }

  /**
   * The same tracker instance that every injected class receives.
   */
  @Override
  public AppTracker provideAppTracker() {
    return provideAppTrackerProvider.get();
  }

  /**
   * First call builds the whole feed chain, including Ffl2 initialization; later calls are cheap.
   */
  @Override
  public FeedHelper provideFeedHelper() {
    return provideFeedHelperProvider.get();
  }

  /**
   * Each public overload forwards to a private helper that sets fields on the given object.
   * Overloads are chosen by the argument's static type, so a ProjectActivity passed as a
   * ProjectBaseActivity gets only the tracker and Burger, not its app state service.
   */
  @Override
  public void inject(ProjectApp projectApp) {
    injectProjectApp(projectApp);
  }

  @Override
  public void inject(ProjectBaseActivity projectBaseActivity) {
    injectProjectBaseActivity(projectBaseActivity);
  }

  @Override
  public void inject(ProjectActivity projectActivity) {
    injectProjectActivity(projectActivity);
  }

  @Override
  public void inject(AdConsentDialogueActivity adConsentDialogueActivity) {
    injectAdConsentDialogueActivity(adConsentDialogueActivity);
  }

  @Override
  public void inject(NotificationManager notificationManager) {
    injectNotificationManager(notificationManager);
  }

  @Override
  public void inject(MyRollIABManager myRollIABManager) {
    injectMyRollIABManager(myRollIABManager);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(CustomizableFacebookAd customizableFacebookAd) {
    injectCustomizableFacebookAd(customizableFacebookAd);
  }

  @Override
  public void inject(FolderSelectionFragment folderSelectionFragment) {
    injectFolderSelectionFragment(folderSelectionFragment);
  }

  @Override
  public void inject(PicasaGalleryBuilderService picasaGalleryBuilderService) {
    injectPicasaGalleryBuilderService(picasaGalleryBuilderService);
  }

  @Override
  public void inject(HintsManager hintsManager) {
    injectHintsManager(hintsManager);
  }

  @Override
  public void inject(GalleryGridFragment galleryGridFragment) {
    injectGalleryGridFragment(galleryGridFragment);
  }

  @Override
  public void inject(AnalyticsManager analyticsManager) {
    injectAnalyticsManager(analyticsManager);
  }

  @Override
  public void inject(ChargingScreenSettingsFragment chargingScreenSettingsFragment) {
    injectChargingScreenSettingsFragment(chargingScreenSettingsFragment);
  }

  @Override
  public void inject(DebugFeedFragment debugFeedFragment) {
    injectDebugFeedFragment(debugFeedFragment);
  }

  @Override
  public void inject(FoldersAdapter foldersAdapter) {
    injectFoldersAdapter(foldersAdapter);
  }

  @Override
  public void inject(AlbumAdapter albumAdapter) {
    injectAlbumAdapter(albumAdapter);
  }

  @Override
  public void inject(InterstitialAdService interstitialAdService) {
    injectInterstitialAdService(interstitialAdService);
  }

  @Override
  public void inject(ResultsAdFragment resultsAdFragment) {
    injectResultsAdFragment(resultsAdFragment);
  }

  @Override
  public void inject(PromoFragment promoFragment) {
    injectPromoFragment(promoFragment);
  }

  @Override
  public void inject(WearListenerService wearListenerService) {
    injectWearListenerService(wearListenerService);
  }

  @Override
  public void inject(PrivacySettingsFragment privacySettingsFragment) {
    injectPrivacySettingsFragment(privacySettingsFragment);
  }

  @Override
  public void inject(NotificationsSettingsFragment notificationsSettingsFragment) {
    injectNotificationsSettingsFragment(notificationsSettingsFragment);
  }

  /**
   * Fields are set on an existing object, so the app must call inject before it reads them; both
   * values are the shared instances.
   */
  private ProjectApp injectProjectApp(ProjectApp instance) {
    ProjectApp_MembersInjector.injectMBurgerInterface(instance, provideBurgerProvider.get());
    ProjectApp_MembersInjector.injectMFeedHelper(instance, provideFeedHelperProvider.get());
    return instance;
  }

  private ProjectBaseActivity injectProjectBaseActivity(ProjectBaseActivity instance) {
    ProjectBaseActivity_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    ProjectBaseActivity_MembersInjector.injectMBurger(instance, provideBurgerProvider.get());
    return instance;
  }

  /**
   * Sets the base activity's tracker and Burger first, then the activity's own app state service,
   * so one call fills every level.
   */
  private ProjectActivity injectProjectActivity(ProjectActivity instance) {
    ProjectBaseActivity_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    ProjectBaseActivity_MembersInjector.injectMBurger(instance, provideBurgerProvider.get());
    ProjectActivity_MembersInjector.injectMAppStateModule(
        instance, provideAppStateServiceProvider.get());
    return instance;
  }

  /**
   * Three levels of fields in turn: base activity, ProjectActivity, then the dialog's own feed
   * helper.
   */
  private AdConsentDialogueActivity injectAdConsentDialogueActivity(
      AdConsentDialogueActivity instance) {
    ProjectBaseActivity_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    ProjectBaseActivity_MembersInjector.injectMBurger(instance, provideBurgerProvider.get());
    ProjectActivity_MembersInjector.injectMAppStateModule(
        instance, provideAppStateServiceProvider.get());
    AdConsentDialogueActivity_MembersInjector.injectMFeedHelper(
        instance, provideFeedHelperProvider.get());
    return instance;
  }

  /**
   * Only a tracker; the first injection of any tracker user builds both analytics clients.
   */
  private NotificationManager injectNotificationManager(NotificationManager instance) {
    NotificationManager_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  private MyRollIABManager injectMyRollIABManager(MyRollIABManager instance) {
    MyRollIABManager_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  private CustomizableFacebookAd injectCustomizableFacebookAd(CustomizableFacebookAd instance) {
    CustomizableFacebookAd_MembersInjector.injectMAppTracker(
        instance, provideAppTrackerProvider.get());
    return instance;
  }

  /**
   * Pulls tracker, feed helper and interstitial ad service; the first such injection may build the
   * whole feed chain and the ad service.
   */
  private FolderSelectionFragment injectFolderSelectionFragment(FolderSelectionFragment instance) {
    FolderSelectionFragment_MembersInjector.injectMAppTracker(
        instance, provideAppTrackerProvider.get());
    FolderSelectionFragment_MembersInjector.injectMFeedHelper(
        instance, provideFeedHelperProvider.get());
    FolderSelectionFragment_MembersInjector.injectMInterstitialAdService(
        instance, provideInterstitialAdServiceProvider.get());
    return instance;
  }

  private PicasaGalleryBuilderService injectPicasaGalleryBuilderService(
      PicasaGalleryBuilderService instance) {
    PicasaGalleryBuilderService_MembersInjector.injectMAppTracker(
        instance, provideAppTrackerProvider.get());
    return instance;
  }

  private HintsManager injectHintsManager(HintsManager instance) {
    HintsManager_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  /**
   * The download service it receives is the memoized one, holding the Context seen when it was
   * first requested.
   */
  private GalleryGridFragment injectGalleryGridFragment(GalleryGridFragment instance) {
    GalleryGridFragment_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    GalleryGridFragment_MembersInjector.injectMFeedHelper(instance, provideFeedHelperProvider.get());
    GalleryGridFragment_MembersInjector.injectMDownloadBackupedService(
        instance, provideDownloadBackupedServiceProvider.get());
    return instance;
  }

  private AnalyticsManager injectAnalyticsManager(AnalyticsManager instance) {
    AnalyticsManager_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  private ChargingScreenSettingsFragment injectChargingScreenSettingsFragment(
      ChargingScreenSettingsFragment instance) {
    ChargingScreenSettingsFragment_MembersInjector.injectMAppTracker(
        instance, provideAppTrackerProvider.get());
    return instance;
  }

  /**
   * Receives only the feed helper; unlike most screens here it gets no tracker.
   */
  private DebugFeedFragment injectDebugFeedFragment(DebugFeedFragment instance) {
    DebugFeedFragment_MembersInjector.injectMFeedHelper(instance, provideFeedHelperProvider.get());
    return instance;
  }

  private FoldersAdapter injectFoldersAdapter(FoldersAdapter instance) {
    FoldersAdapter_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  private AlbumAdapter injectAlbumAdapter(AlbumAdapter instance) {
    AlbumAdapter_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  /**
   * Works on any instance passed in, not just the one from provideInterstitialAdServiceProvider,
   * and sets only its app state service.
   */
  private InterstitialAdService injectInterstitialAdService(InterstitialAdService instance) {
    InterstitialAdService_MembersInjector.injectMAppStateService(
        instance, provideAppStateServiceProvider.get());
    return instance;
  }

  /**
   * Only the feed helper, so no tracker is built for this fragment unless the feed chain needs
   * one.
   */
  private ResultsAdFragment injectResultsAdFragment(ResultsAdFragment instance) {
    ResultsAdFragment_MembersInjector.injectMFeedHelper(instance, provideFeedHelperProvider.get());
    return instance;
  }

  private PromoFragment injectPromoFragment(PromoFragment instance) {
    // Tracker first, then the feed helper, which resolves the same tracker again from its memoized
    // provider.
    PromoFragment_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    PromoFragment_MembersInjector.injectMFeedHelper(instance, provideFeedHelperProvider.get());
    return instance;
  }

  private WearListenerService injectWearListenerService(WearListenerService instance) {
    WearListenerService_MembersInjector.injectMAppTracker(instance, provideAppTrackerProvider.get());
    return instance;
  }

  private PrivacySettingsFragment injectPrivacySettingsFragment(PrivacySettingsFragment instance) {
    PrivacySettingsFragment_MembersInjector.injectMAppTracker(
        instance, provideAppTrackerProvider.get());
    return instance;
  }

  /**
   * Feed helper only; no tracker field is set by this component.
   */
  private NotificationsSettingsFragment injectNotificationsSettingsFragment(
      NotificationsSettingsFragment instance) {
    NotificationsSettingsFragment_MembersInjector.injectMFeedHelper(
        instance, provideFeedHelperProvider.get());
    return instance;
  }

  /**
   * Collects modules before build. Each setter rejects null at once through checkNotNull, and
   * calling a setter twice keeps the last module given.
   */
  public static final class Builder {
    private AppModule appModule;

    private FflModule fflModule;

    private BurgerModule burgerModule;

    private FeedModule feedModule;

    private FullscreenAdModule fullscreenAdModule;

    private TrackingModule trackingModule;

    private Builder() {}

    /**
     * Fills each optional module with a fresh default; AppModule has no default, so if it was
     * never set, an IllegalStateException naming it is thrown. For example,
     * builder().appModule(m).build() yields a component holding m plus new BurgerModule,
     * TrackingModule, FflModule, FeedModule and FullscreenAdModule instances.
     */
    public AppComponent build() {
      if (burgerModule == null) {
        this.burgerModule = new BurgerModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      if (fflModule == null) {
        this.fflModule = new FflModule();
      }
      if (feedModule == null) {
        this.feedModule = new FeedModule();
      }
      if (fullscreenAdModule == null) {
        this.fullscreenAdModule = new FullscreenAdModule();
      }
      // Modules are captured in the constructor, so later setter calls do not affect this
      // component; calling build() again creates a second component with its own set of shared
      // instances.
      return new DaggerAppComponent(this);
    }

    /**
     * The one required module; it backs the Application, Context, OkHttpClient, VaarClient, app
     * state and download service providers.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder fflModule(FflModule fflModule) {
      this.fflModule = Preconditions.checkNotNull(fflModule);
      return this;
    }

    public Builder burgerModule(BurgerModule burgerModule) {
      this.burgerModule = Preconditions.checkNotNull(burgerModule);
      return this;
    }

    public Builder feedModule(FeedModule feedModule) {
      this.feedModule = Preconditions.checkNotNull(feedModule);
      return this;
    }

    public Builder fullscreenAdModule(FullscreenAdModule fullscreenAdModule) {
      this.fullscreenAdModule = Preconditions.checkNotNull(fullscreenAdModule);
      return this;
    }

    public Builder trackingModule(TrackingModule trackingModule) {
      this.trackingModule = Preconditions.checkNotNull(trackingModule);
      return this;
    }
  }
}
