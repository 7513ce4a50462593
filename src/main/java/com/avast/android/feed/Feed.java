/*
 * Provides the process-wide entry point to the feed library: getInstance lazily creates one Feed,
 * and init must be called once before the loading and config setters, which throw otherwise. init
 * builds the Dagger component if none exists, injects this object's fields, subscribes it to the
 * EventBus, installs the Picasso singleton, registers the optional connectivity receiver, builds
 * the tracker proxy and starts MoPub. Loading is handed to FeedModelLoadingService asynchronously.
 * Runtime settings are changed by deriving a new config from the provider's current one and
 * handing it back through updateConfig. Loading and ad events come back over the bus on the main
 * thread and are forwarded to registered listeners through ListenerObserver, with preload-feed
 * events filtered out.
 */
package com.avast.android.feed;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.avast.android.feed.cards.AbstractCustomCard;
import com.avast.android.feed.conditions.ConsumedCardsManager;
import com.avast.android.feed.events.AdsLoadingFinishedEvent;
import com.avast.android.feed.events.FeedLoadingErrorEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.events.FeedParsingFinishedEvent;
import com.avast.android.feed.events.NativeAdsCacheRefreshFinishedEvent;
import com.avast.android.feed.events.QueryMediatorFailedEvent;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.dagger.ApplicationModule;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.ConfigModule;
import com.avast.android.feed.internal.dagger.DaggerFeedComponent;
import com.avast.android.feed.internal.dagger.FeedApiModule;
import com.avast.android.feed.internal.dagger.LoaderModule;
import com.avast.android.feed.internal.dagger.ModelModule;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;
import com.avast.android.feed.tracking.CommonTrackerProxy;
import com.avast.android.feed.tracking.ExternalTracker;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.MemoryUtils;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.mopub.network.Networking;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * General interface which provides access to Feed functionality for the outside world.
 * <p/>
 * Typically, the user of the library will access the Feed public interface through the static
 * {@link Feed#getInstance()} method. Do not forget to call {@link #init}
 * method first!
 */
public class Feed {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile Feed sInstance;

    /**
     * Flag determining if Feed is initialized.
     */
    private boolean mInitialized = false;

    /**
     * Flag determining if initialization of Picasso is done, otherwise it throws exception if we reinitialize with
     * another FeedConfig.
     */
    private boolean mPicassoInitialized = false;

    /**
     * Holder of config.
     */
    @Inject
    FeedConfig mFeedConfig;

    /**
     * Config holder.
     */
    @Inject
    FeedConfigProvider mFeedConfigProvider;

    /**
     * Used for registering as event bus listener.
     */
    @Inject
    EventBus mBus;

    /**
     * Context, most probably application context.
     */
    @Inject
    Context mContext;

    /**
     * Reference to {@link NativeAdCache} class which is responsible for preloading and caching of native ads.
     */
    @Inject
    NativeAdCache mNativeAdCache;

    /**
     * Receiver which listens to connectivity changes.
     */
    @Nullable
    private NetworkStateReceiver mNetworkStateReceiver;

    /**
     * Receives custom parameters keyed by feed id in load, before the loading service is started
     * for that id.
     */
    @Inject
    CustomParametersHolder mCustomParametersHolder;

    /**
     * Looked up by isAvailable and needsReload. Neither method triggers loading.
     */
    @Inject
    FeedModelCache mFeedModelCache;

    /**
     * Not used internally here; it is only handed out through getConsumedCardsManager.
     */
    @Inject
    ConsumedCardsManager mConsumedCardsManager;

    /**
     * Fans out events received from the bus to the listeners added through
     * addOnFeedStatusChangeListener.
     */
    @Inject
    ListenerObserver mListenerObserver;

    /**
     * Registered as activity lifecycle callbacks in initSelf and again when a preload feed is
     * first set. It is unregistered in disablePreloadFeed.
     */
    @Inject
    ApplicationActivityInterceptor mApplicationActivityInterceptor;

    /**
     * Starts as the injected instance and is replaced by initTrackers, which destroys the previous
     * proxy before storing the new one.
     */
    @Inject
    CommonTrackerProxy mCommonTrackerProxy;

    /**
     * Private so that getInstance is the only way to obtain a Feed; the object stays uninitialized
     * until init is called.
     */
    private Feed() {
        // restrict instance creation
    }

    /**
     * Returns instance of Feed. Make sure to call {@link Feed#init} method first.
     *
     * @return instance of Feed.
     */
    @NonNull
    public static Feed getInstance() {
        // The unsynchronized first check skips locking once the instance exists. The second check
        // inside the lock stops two racing threads from each creating an instance.
        if (sInstance == null) {
            synchronized (Feed.class) {
                if (sInstance == null) {
                    sInstance = new Feed();
                }
            }
        }
        return sInstance;
    }

    /**
     * Method for initiating Feed instance.
     *
     * @param feedConfig    static configuration of the library
     * @param runtimeConfig configuration which may be later altered through the setters of this class
     * @throws IllegalStateException is thrown if Feed is already initialized
     */
    public void init(@NonNull FeedConfig feedConfig, @NonNull RuntimeConfig runtimeConfig) throws IllegalStateException {
        // mInitialized is set by initSelf and never cleared in this class, so init succeeds at
        // most once per process.
        if (mInitialized) {
            throw new IllegalStateException("Feed is already initialized!");
        }

        // Assigned before the component is built because the builder reads the Application and the
        // config from it; the later injection in initSelf may overwrite this field.
        mFeedConfig = feedConfig;

        // init dagger module
        if (ComponentHolder.getFeedComponent() == null) {
            // Runs only when no component exists yet. If a component is already held, it is kept,
            // and the feedConfig and runtimeConfig passed to init do not reach its ConfigModule.
            ComponentHolder.init(DaggerFeedComponent.builder()
                .applicationModule(new ApplicationModule(mFeedConfig.getApplication()))
                .modelModule(new ModelModule())
                .loaderModule(new LoaderModule())
                .feedApiModule(new FeedApiModule())
                .configModule(new ConfigModule(mFeedConfig, runtimeConfig))
                .build());
        }

        // init feed internal stuff
        initSelf();

        // init picasso
        if (!mPicassoInitialized) {
            // Picasso allows its singleton to be set only once and throws if it is set again. This
            // flag keeps initPicasso to a single call for the life of this object.
            initPicasso();
            // Set only after initPicasso returns, so a failure inside it leaves the flag false.
            mPicassoInitialized = true;
        }

        // init connectivity receiver if needed
        if (mFeedConfig.isConnectivityChangeEnabled()) {
            // Only registered when the static config enables it. disablePreloadFeed checks the
            // same flag before unregistering.
            registerConnectivityChangeReceiver();
        }

        // init common tracker proxy
        initTrackers();

        // init MoPub
        initMoPub(mFeedConfig.getApplication());
    }

    /**
     * @return is the feed SDK initialized?
     */
    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Switches MoPub networking to HTTPS before the MoPub initializer runs with the application
     * context.
     */
    private void initMoPub(Context context) {
        Networking.useHttps(true);
        AvastMoPubInitializer.init(context);
    }

    /**
     * Gives the Picasso singleton a memory LruCache sized from the device by MemoryUtils, and
     * downloads through the OkHttpClient supplied in FeedConfig. Logging is on only when the log
     * level equals Log.VERBOSE; with Log.DEBUG, for example, it stays off.
     */
    private void initPicasso() {
        int picassoMemoryCacheSize = MemoryUtils.calculateMemoryCacheSize(mContext);
        LH.feed.d("Picasso reserves: " + picassoMemoryCacheSize);

        // initialisation of Picasso with loggingEnabled depending on supplied log level (verbose level enables logging)
        Picasso.setSingletonInstance(new Picasso.Builder(mContext)
            .memoryCache(new LruCache(picassoMemoryCacheSize))
            .indicatorsEnabled(false)
            .loggingEnabled(mFeedConfig.getLogLevel() == Log.VERBOSE)
            .downloader(new OkHttp3Downloader(mFeedConfig.getOkHttpClient()))
            .build());
    }

    /**
     * Injection must come first: mBus, mApplicationActivityInterceptor and the other injected
     * fields are null until inject(this) returns.
     */
    private void initSelf() {
        ComponentHolder.getFeedComponent().inject(this);
        // Subscribes the @Subscribe handlers below. Because init rejects a second call,
        // registration happens once, which matters because EventBus throws when the same
        // subscriber registers twice.
        mBus.register(this);
        // Null-checked because the injected config replaces the one assigned in init.
        if (mFeedConfig != null) {
            // register activity lifecycle callbacks of the application
            Application application = mFeedConfig.getApplication();
            if (application != null) {
                // Lets the interceptor follow the app's activities from the moment the feed is
                // initialized.
                application.registerActivityLifecycleCallbacks(mApplicationActivityInterceptor);
            }
        }
        // Set here, before init goes on to Picasso, the receiver, the trackers and MoPub. Calls
        // that check mInitialized therefore see true before init has returned.
        mInitialized = true;
    }

    /**
     * Register connectivity change receiver.
     */
    private void registerConnectivityChangeReceiver() {
        // Listens only for ConnectivityManager.CONNECTIVITY_ACTION broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Kept in a field so unRegisterConnectivityChangeReceiver can pass the same object to
        // unregisterReceiver.
        mNetworkStateReceiver = new NetworkStateReceiver();
        mContext.registerReceiver(mNetworkStateReceiver, filter);
    }

    /**
     * Unregister connectivity change receiver.
     */
    private void unRegisterConnectivityChangeReceiver() {
        // Guards against unregistering a receiver that was never registered, which Android rejects
        // with an IllegalArgumentException.
        if (mNetworkStateReceiver != null) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
        }
    }

    /**
     * Initiate common tracker proxy with the burger tracker and any ExternalTrackers set in RuntimeConfig.
     */
    private void initTrackers() {
        // The tracker from FeedConfig is always added first. Runtime-config trackers follow in
        // list order, and a null list leaves only the config tracker.
        CommonTrackerProxy.Builder trackerBuilder = CommonTrackerProxy.builder()
            .bus(mBus).addTracker(mFeedConfig.getBurgerTracker());
        if (mFeedConfigProvider.getRuntimeConfig().getTrackers() != null) {
            for (ExternalTracker tracker : mFeedConfigProvider.getRuntimeConfig().getTrackers()) {
                trackerBuilder.addTracker(tracker);
            }
        }

        // On the first call from init, this destroys the injected proxy. On later calls from
        // setTrackers, it destroys the proxy built previously, so only the newly built one remains
        // referenced.
        if (mCommonTrackerProxy != null) {
            mCommonTrackerProxy.destroy();
            mCommonTrackerProxy = null;
        }
        mCommonTrackerProxy = trackerBuilder.build();
    }

    /**
     * Sets policy for preloading native ads.
     *
     * @param policy is PreloadPolicy with which the library will try to preload native ads
     */
    public void preloadNativeAds(PreloadPolicy policy) {
        // Delegates entirely to the native ad cache, which applies the policy.
        mNativeAdCache.preload(policy);
    }

    /**
     * Requests the library to download feed data with specified feed id. The loading is done
     * <p>
     * asynchronously, no need to use separate thread.
     * <p/>
     * Feed notifies you with its status through methods declared in {@link OnFeedStatusChangedListener} interface.
     * <p>
     * Preload feed is not possible to be loaded here, in order to set it please use {@link #setPreloadFeed(String)} method
     *
     * @param feedId feed build id
     * @param extras place to pass other parameters to the loading rules
     */
    public void load(@NonNull String feedId, String... extras) {
        // Uninitialized use fails with RuntimeException here, while the setters below use
        // IllegalArgumentException for the same case.
        if (!mInitialized) {
            throw new RuntimeException("You forgot to call init()");
        }
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(feedId)) {
            throw new IllegalArgumentException("Feed name can't be empty");
        }

        // The preload feed can only be loaded through setPreloadFeed. For example, after
        // setPreloadFeed("a"), calling load("a") throws here.
        if (feedId.equals(mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId())) {
            throw new IllegalArgumentException("Trying to load ad preload feed");
        }

        // Passes null as the parameters for this feed id before loading, unlike the overload that
        // takes CustomParameters.
        mCustomParametersHolder.setParameters(feedId, null);
        // Returns immediately. Results arrive later through the bus handlers below.
        FeedModelLoadingService.load(mContext, feedId, extras);
    }

    /**
     * Requests the library to download feed data with specified feed id. The loading is done
     * <p>
     * asynchronously, no need to use separate thread.
     * <p/>
     * Feed notifies you with its status through methods declared in {@link OnFeedStatusChangedListener} interface.
     * <p>
     * Preload feed is not possible to be loaded here, in order to set it please use {@link #setPreloadFeed(String)} method
     *
     * @param feedId           feed build id
     * @param customParameters custom parameters to pass to rules evaluation
     * @param extras           place to pass other parameters to the loading rules
     */
    public void load(@NonNull String feedId, @Nullable CustomParameters customParameters, String... extras) {
        // Same three checks as the other load overload, in the same order.
        if (!mInitialized) {
            throw new RuntimeException("You forgot to call init()");
        }
        if (TextUtils.isEmpty(feedId)) {
            throw new IllegalArgumentException("Feed name can't be empty");
        }

        if (feedId.equals(mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId())) {
            throw new IllegalArgumentException("Trying to load ad preload feed");
        }

        // Stored before the service starts, keyed by feed id, so the parameters are in the holder
        // by the time loading for that id begins.
        mCustomParametersHolder.setParameters(feedId, customParameters);
        FeedModelLoadingService.load(mContext, feedId, extras);
    }

    /**
     * Creates an instance of {@link FeedData} that you can later use to get cards for your feed, for supplied id.
     *
     * @param feedId        identifies the feed
     * @param customCardIds list of custom cards that should appear in the feed
     * @return FeedData instance for supplied id
     * @throws IllegalArgumentException is thrown when supplied id is questionable
     * @throws IllegalStateException    is thrown when init() method wasn't called before this method
     */
    public FeedData getFeedData(@NonNull String feedId, @Nullable List<? extends AbstractCustomCard> customCardIds)
        throws IllegalArgumentException, IllegalStateException {
        // Any validation of the id or of init state happens in the FeedData constructor; this
        // method adds no checks of its own.
        return new FeedData(feedId, customCardIds);
    }

    /**
     * Creates an instance of {@link FeedData} that you can later use to get cards for your feed, for supplied id.
     *
     * @param feedId        identifies the feed
     * @param customCardIds list of custom cards that should appear in the feed
     * @param listener      listener for receiving callbacks about feed dataset state {@link OnFeedDatasetChangedListener}
     * @return FeedData instance for supplied id
     * @throws IllegalArgumentException is thrown when supplied id is questionable
     * @throws IllegalStateException    is thrown when init() method wasn't called before this method
     */
    public FeedData getFeedData(@NonNull String feedId, @Nullable List<? extends AbstractCustomCard> customCardIds, @Nullable OnFeedDatasetChangedListener listener)
        throws IllegalArgumentException, IllegalStateException {
        // Same as the two-argument version, with the listener also passed to FeedData.
        return new FeedData(feedId, customCardIds, listener);
    }

    /**
     * @return true if feed exists and can be used for getting cards (getFeedData)
     */
    public boolean isAvailable(@NonNull String feedId) {
        // Looks only at the model cache. A feed that is still loading or has failed reports false.
        return mFeedModelCache.get(feedId) != null;
    }

    /**
     * @return returns false if feed model already exist and is NOT already shown once, true otherwise.
     */
    public boolean needsReload(@NonNull String feedId, @Nullable CustomParameters customParameters) {
        FeedModel feedModel = mFeedModelCache.get(feedId);
        // Example: with no cached model the result is true. With a cached model already shown it
        // is also true. Only a cached, not-yet-shown model gives false.
        return feedModel == null || feedModel.isShown();
    }

    /**
     * @return instance of consumed cards manager.
     */
    public ConsumedCardsManager getConsumedCardsManager() {
        return mConsumedCardsManager;
    }

    /**
     * Sets interstitial feed id which can be changed any time.
     *
     * @param feedId interstitial feed id
     */
    public void setInterstitialFeed(String feedId) {
        // This and the other setters throw IllegalArgumentException when init has not run.
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // Builds a runtime config with the new interstitial id from the current one and hands it
        // to the provider. The change applies without reinitializing.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withInterstitialFeed(feedId));
    }

    /**
     * Sets banner feed id which can be changed any time.
     *
     * @param feedId banner feed id
     */
    public void setBannerFeed(String feedId) {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // Same pattern as setInterstitialFeed, changing only the banner id.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withBannerFeed(feedId));
    }

    /**
     * Sets preload feed id which can be changed any time. The preload feed is loaded right away and can't be loaded
     * through {@link #load(String, String...)}. In case supplied feed id is null or empty then preload functionality
     * is disabled.
     *
     * @param feedId preload feed id
     */
    public void setPreloadFeed(@Nullable String feedId) {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // empty id disables the preload feed
        if (TextUtils.isEmpty(feedId)) {
            disablePreloadFeed();
            return;
        }

        // same preload feed is already set
        if (feedId.equals(mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId())) {
            return;
        }

        // if no preload feed was set before, register lifecycle callbacks and connectivity receiver
        if (TextUtils.isEmpty(mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId())) {
            mFeedConfig.getApplication().registerActivityLifecycleCallbacks(mApplicationActivityInterceptor);
            if (mFeedConfig.isConnectivityChangeEnabled()) {
                registerConnectivityChangeReceiver();
            }
        }

        // The config is updated before loading starts, so load() calls for this id are rejected
        // from now on.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withPreloadFeed(feedId));

        // Starts the preload load with true as its flag and the PRELOAD_FULL_SET name passed as
        // the extra string.
        FeedModelLoadingService.load(mContext, feedId, true, PreloadPolicy.PRELOAD_FULL_SET.name());
    }

    /**
     * Disable interstitial feature by clearing the interstitial feed id.
     */
    public void disableInterstitialFeed() {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // Returns without touching the config when no interstitial id is set.
        if (TextUtils.isEmpty(mFeedConfigProvider.getRuntimeConfig().getInterstitialFeedId())) {
            return;
        }

        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withInterstitialFeed(null));
    }

    /**
     * Disable preload feature by clearing the preload feed id.
     */
    public void disablePreloadFeed() {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // With no preload feed set, nothing was registered by setPreloadFeed, so it returns before
        // unregistering anything.
        if (TextUtils.isEmpty(mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId())) {
            return;
        }

        if (mApplicationActivityInterceptor != null) {
            // Removes the same interceptor that initSelf and setPreloadFeed registered.
            mFeedConfig.getApplication().unregisterActivityLifecycleCallbacks(mApplicationActivityInterceptor);
        }

        if (mFeedConfig.isConnectivityChangeEnabled()) {
            // Mirrors registration: the receiver is only unregistered under the same config flag
            // that caused it to be registered.
            unRegisterConnectivityChangeReceiver();
        }
        // Clearing the id means a later setPreloadFeed sees an empty id and registers the
        // callbacks again.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withPreloadFeed(null));
    }

    /**
     * Allows to set generic external trackers. The common tracker proxy is rebuilt with them.
     *
     * @param trackers to be set
     */
    public void setTrackers(@Nullable List<ExternalTracker> trackers) {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // The config must be updated first, because initTrackers reads the tracker list from the
        // provider's runtime config. In the other order, the proxy would be rebuilt with the old
        // list.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withTrackers(trackers));
        initTrackers();
    }

    /**
     * Set the flow id for card/feed custom parameters lookup.
     *
     * @param flowId used for lookup of flowId custom parameters
     */
    public void setFlowIdCustomParamsLookupKey(@NonNull String flowId) {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // Only stores the flow id in the runtime config. Lookups with it happen wherever the
        // config is read.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withFlowId(flowId));
    }

    /**
     * Sets the promotion opt-out flag of the runtime config.
     *
     * @param promoOptedOut true if user has opted out of promotions, false otherwise
     */
    public void setPromotionOptOut(boolean promoOptedOut) {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // Replaces only the promotion opt-out flag, carrying the other runtime settings over from
        // the current config.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withPromotionOptOut(promoOptedOut));
    }

    /**
     * Sets the third party opt-out flag of the runtime config.
     *
     * @param maliciousRequestsOptedOut true if user has opted out of third party content, false otherwise
     */
    public void setThirdPartyOptOut(boolean maliciousRequestsOptedOut) {
        if (!mInitialized) {
            throw new IllegalArgumentException("Feed is not initialized");
        }

        // Replaces only the third-party opt-out flag, in the same way as setPromotionOptOut.
        mFeedConfigProvider.updateConfig(mFeedConfigProvider.getRuntimeConfig().withThirdPartyOptOut(maliciousRequestsOptedOut));
    }

    /**
     * Allows to get eventBus for testing purposes.
     *
     * @return events bus
     */
    @VisibleForTesting
    public EventBus getEventBus() {
        // Returns the injected bus, which is null until init has run.
        return mBus;
    }

    /**
     * Called upon {@link FeedParsingFinishedEvent}, dispatched for non-preload feeds.
     *
     * @param event event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedParsingFinished(FeedParsingFinishedEvent event) {
        // only for public usage
        if (!event.getAnalytics().getFeedDetails().isPreloadFeed()) {
            // ThreadMode.MAIN delivers this on the Android main thread whatever thread posted it.
            // Events for the preload feed are never forwarded to listeners.
            mListenerObserver.dispatchOnParseFinished(event.getAnalytics().getSessionDetails().getFeedId());
        }
    }

    /**
     * Called when feed loading is finished, dispatched for non-preload feeds.
     *
     * @param event event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedLoadingFinished(FeedLoadingFinishedEvent event) {
        // only for public usage
        if (!event.getAnalytics().getFeedDetails().isPreloadFeed()) {
            // Forwards the feed id together with the fallback flag from the feed details.
            mListenerObserver.dispatchOnLoadFinished(
                event.getAnalytics().getSessionDetails().getFeedId(),
                event.getAnalytics().getFeedDetails().isFallback());
        }
    }

    /**
     * Called when feed loading fails, dispatched for non-preload feeds.
     *
     * @param event event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedLoadingError(FeedLoadingErrorEvent event) {
        // only for public usage
        if (!event.getAnalytics().getFeedDetails().isPreloadFeed()) {
            // Reports the failure by feed id only; preload-feed failures are filtered out like the
            // other feed events.
            mListenerObserver.dispatchOnLoadFailed(event.getAnalytics().getSessionDetails().getFeedId());
        }
    }

    /**
     * Called when native ads cache is refreshed.
     *
     * @param event event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAdsCacheRefreshFinished(NativeAdsCacheRefreshFinishedEvent event) {
        // Unlike the feed events above, there is no preload filtering here; every refresh is
        // forwarded.
        mListenerObserver.dispatchOnNativeAdsCacheRefreshed();
    }

    /**
     * Called when native ads are loaded.
     *
     * @param event event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedAdLoadingFinished(AdsLoadingFinishedEvent event) {
        // Uses the feed id carried directly on the event rather than its analytics details.
        mListenerObserver.dispatchOnNativeAdsLoaded(event.getFeedId());
    }

    /**
     * Called when mediation query fails.
     *
     * @param event event data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryMediatorFailed(QueryMediatorFailedEvent event) {
        // Both ids come from the event's analytics: the feed id from the session details and the
        // card's analytics id from the card details.
        String feedId = event.getAnalytics().getSessionDetails().getFeedId();
        String cardId = event.getAnalytics().getCardDetails().getAnalyticsId();
        mListenerObserver.dispatchOnQueryMediatorFailed(feedId, cardId);
    }

    /**
     * Adds listener to the status of feed.
     *
     * @param onFeedStatusChangedListener for callbacks
     */
    public void addOnFeedStatusChangeListener(OnFeedStatusChangedListener onFeedStatusChangedListener) {
        // Works before init, since registration only touches mListenerObserver; it will be null if
        // init has not run.
        mListenerObserver.registerOnFeedStatusChangedListener(onFeedStatusChangedListener);
    }

    /**
     * Removes listener to the status of feed.
     *
     * @param onFeedStatusChangedListener for callbacks
     */
    public void removeOnFeedStatusChangeListener(OnFeedStatusChangedListener onFeedStatusChangedListener) {
        // Removes through the same observer that addOnFeedStatusChangeListener registered with.
        mListenerObserver.unregisterOnFeedStatusChangedListener(onFeedStatusChangedListener);
    }
}
