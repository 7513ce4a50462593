/*
 * Wraps the Feed library's singleton: initializeFeed builds the static and runtime configs from
 * the injected HTTP, Burger and tracking clients plus the stored consent preferences, then
 * registers a listener that only logs. When ad consent is not granted, cached feed models, native
 * ads and feed files on disk are wiped before init. The other methods delegate to
 * Feed.getInstance(), so they depend on initializeFeed having run first, and loading is handed to
 * a background task.
 */
package com.talnorio.managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.avast.android.burger.BurgerInterface;
import com.avast.android.feed.Feed;
import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.FeedData;
import com.avast.android.feed.OnFeedStatusChangedListener;
import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.RuntimeConfig;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.tracking.ExternalTracker;
import com.avast.android.feed.tracking.FeedTracker;
import com.avast.android.feed.tracking.burger.BurgerTracker;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.tracking.AppTracker;

import eu.inmite.android.fw.DebugLog;
import eu.inmite.android.fw.helper.BaseAsyncTask;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class FeedHelper {

    /**
     * Every feed ID starts with this prefix, and deleteFeedFiles deletes any file whose name
     * contains it, so a feed ID built without it would not have its cache files removed.
     */
    private static final String FEEDS_COMMON_PREFIX = "feed-gmrg";
    public static final String FEED_FULLSCREEN = FEEDS_COMMON_PREFIX + "-fullscreen";
    /**
     * Private and left out of the FeedId annotation, as it is only handed to the runtime config as
     * the preload feed.
     */
    private static final String FEED_PRELOAD = FEEDS_COMMON_PREFIX + "-preload";
    public static final String FEED_CHARGE_SCREEN = FEEDS_COMMON_PREFIX + "-chargescreen";
    public static final String FEED_GALLERY = FEEDS_COMMON_PREFIX + "-gallery";
    public static final String FEED_FOLDER = FEEDS_COMMON_PREFIX + "-folder";
    public static final String FEED_RESULTS = FEEDS_COMMON_PREFIX + "-results";
    /**
     * Listener that listens to loading feed events and logs corresponding states.
     */
    private OnFeedStatusChangedListener mDefaultOnFeedStatusChangedListener;

    @NonNull
    private final OkHttpClient mOkHttpClient;

    @NonNull
    private final VaarClient mRetrofitClient;

    private final BurgerInterface mBurger;
    @NonNull
    private final AppTracker mAppTracker;

    /**
     * Only stores the collaborators; nothing touches the Feed library until initializeFeed is
     * called.
     */
    public FeedHelper(@NonNull BurgerInterface burger, @NonNull OkHttpClient okHttpClient,
                      @NonNull VaarClient vaarClient, @NonNull AppTracker appTracker) {
        mBurger = burger;
        mOkHttpClient = okHttpClient;
        mRetrofitClient = vaarClient;
        mAppTracker = appTracker;
    }

    /**
     * Initializes the Feed library.
     */
    public void initializeFeed() {
        DebugLog.d("FeedHelper.initializeFeed()");

        // Wiping happens before init, so when consent is absent the library does not start from
        // cached feed models, native ads or feed files.
        if (!PreferencesManager.isAdConsentGranted()) {
            clearFeedCache();
        }

        try {
            Feed feed = Feed.getInstance();

            feed.init(prepareFeedConfig(), prepareFeedRuntimeConfig());

            // Reached only when init succeeds; on the already-initialized path the catch below
            // skips this, so the listener is not registered a second time.
            mDefaultOnFeedStatusChangedListener = createDefaultOnFeedStatusChangedListener();
            feed.addOnFeedStatusChangeListener(mDefaultOnFeedStatusChangedListener);

        } catch (IllegalArgumentException ex) {
            // Feed was initialized with wrong parameters
            throw new RuntimeException(ex);
        } catch (IllegalStateException ex) {
            // Feed was already initialized
            DebugLog.wtf("Feed library is already initialized.", ex);
        }
    }

    private void clearFeedCache() {
        DebugLog.d("FeedHelper.clearFeedCache()");

        // The component may be null if the library has not been set up yet, so in-memory caches
        // are cleared only when it exists, while files on disk are deleted either way.
        final FeedComponent feedComponent = ComponentHolder.getFeedComponent();

        if (feedComponent != null) {
            feedComponent.provideFeedModelCache().clear();
            feedComponent.provideNativeAdCache().reset();
        }

        deleteFeedFiles(ProjectApp.getInstance().getFilesDir());

        DebugLog.d("FeedHelper.clearFeedCache() - cache cleared");
    }

    /**
     * Walks the tree depth first: directories are recursed into but never deleted, and a file is
     * deleted only if its name contains the prefix. For example "feed-gmrg-results.json" is
     * removed and "settings.xml" is kept. A null listFiles result ends that branch, and a failed
     * delete is only logged.
     */
    private void deleteFeedFiles(File file) {
        if (file == null) { //noinspection UnnecessaryReturnStatement
            return;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) { //noinspection UnnecessaryReturnStatement
                return;
            } else {
                for (File child : files) {
                    deleteFeedFiles(child);
                }
            }
        } else if (file.isFile()) {
            boolean isDeleted;
            if (file.getName().contains(FEEDS_COMMON_PREFIX)) {
                isDeleted = file.delete();

                if (isDeleted) {
                    DebugLog.v("FeedHelper.deleteFeedFiles() - deleted: " + file.getName());
                } else {
                    DebugLog.e("FeedHelper.deleteFeedFiles() - unable to delete feed cache: " + file.getName());
                }
            }
        }
    }

    /**
     * Prepares the Feed configuration with proper OkHttpClient and all other required parameters.
     *
     * @return FeedConfig object tied to OkHttpClient
     */
    @NonNull
    private FeedConfig prepareFeedConfig() {
        // The installation UUID is passed as the GUID.
        FeedConfig.Builder feedConfigBuilder = FeedConfig.newBuilder()
                .setApplication(ProjectApp.getInstance())
                .setGuid(PreferencesManager.getInstallationUUID())
                .setOkHttpClient(mOkHttpClient)
                .setRetrofitClient(mRetrofitClient)
                .setUtmSource("GMRG")
                .setBurgerTracker(new BurgerTracker(mBurger))
                .setRemoteConfigValuesProvider(new RemoteConfigValuesProvider() {
                    @Override
                    public boolean containsKey(@NonNull String key) {
                        return false;
                    }

                    @Nullable
                    @Override
                    public Object getValue(@NonNull String key) {
                        return null;
                    }

                    @Nullable
                    @Override
                    public List<Object> getValues(@NonNull String key) {
                        return null;
                    }
                });

        // Snapshot builds point the library at its sandbox.
        if (ProjectApp.isSnapshotBuild()) {
            feedConfigBuilder.setUseSandbox();
        }

        return feedConfigBuilder.build();
    }

    /**
     * Prepares the Feed Runtime configuration.
     *
     * @return RuntimeConfig with provided setting
     */
    @NonNull
    private RuntimeConfig prepareFeedRuntimeConfig() {
        RuntimeConfig.Builder rcBuilder = RuntimeConfig.builder();

        //Set id of interstitial feed
        rcBuilder.setInterstitialFeedId(FeedHelper.FEED_FULLSCREEN);
        rcBuilder.setPreloadFeedId(FEED_PRELOAD);
        // Opted out of what the user has not agreed to.
        rcBuilder.setPromotionOptOut(!PreferencesManager.isGdprProductMarketingEnabled());
        rcBuilder.setThirdPartyOptOut(!PreferencesManager.isAdConsentGranted());

        // One tracker only: a FeedTracker wrapping the underlying tracker taken from AppTracker.
        List<ExternalTracker> trackerList = new ArrayList<>();
        trackerList.add(new FeedTracker(mAppTracker.getTracker()));

        rcBuilder.setTrackers(trackerList);

        return rcBuilder.build();
    }

    /**
     * Inverts the flag for the library, so setPromotionsEnabled(false) sets promotion opt-out to
     * true.
     */
    public void setPromotionsEnabled(boolean enabled) {
        // Requires initializeFeed to have run.
        Feed.getInstance().setPromotionOptOut(!enabled);

    }

    /**
     * Same inversion as for promotions, and it likewise relies on the Feed singleton having been
     * initialized.
     */
    public void setThirdPartyAdsEnabled(boolean enabled) {
        Feed.getInstance().setThirdPartyOptOut(!enabled);
    }

    /**
     * Returns immediately; the library's load call runs on a BaseAsyncTask thread.
     */
    public void load(@NonNull final String feedId) {
        loadFeedAsync(feedId);
    }

    private void loadFeedAsync(final String feedId) {
        new BaseAsyncTask() {
            @Override
            public void doInBackground() {
                loadFeed(feedId);
            }
        }.start();
    }

    public boolean isFeedAvailable(String feedId) {
        return Feed.getInstance().isAvailable(feedId);
    }

    /**
     * The log line runs after feed.load returns on the background thread.
     */
    private void loadFeed(@NonNull String feedId) {
        final Feed feed = Feed.getInstance();
        feed.load(feedId);
        DebugLog.i("FeedHelper.load() - Loading feed '" + feedId + "' started");
    }

    public FeedData getFeedData(@NonNull String feedId) {
        return Feed.getInstance().getFeedData(feedId, null);
    }

    /**
     * Add event listener to listen to ad loading and error events.
     *
     * @param listener The listener to add
     */
    public void addOnFeedStatusChangedListener(@NonNull OnFeedStatusChangedListener listener) {
        Feed.getInstance().addOnFeedStatusChangeListener(listener);
    }

    /**
     * Removes event listener to listen to ad loading and error events.
     *
     * @param listener The listener to remove
     */
    public void removeOnFeedStatusChangedListener(@NonNull OnFeedStatusChangedListener listener) {
        Feed.getInstance().removeOnFeedStatusChangeListener(listener);
    }

    /**
     * Creates default implementation of OnFeedStatusChangedListener.
     * The implementation does nothing beside logging some debug events it receives.
     *
     * @return OnFeedStatusChangedListener implementation to be used
     */
    @NonNull
    private OnFeedStatusChangedListener createDefaultOnFeedStatusChangedListener() {
        // Each callback only writes a debug log, and onQueryMediatorFailed does nothing.
        return new OnFeedStatusChangedListener() {

            @Override
            public void onLoadFinished(@NonNull String FeedTrackerId, boolean isCached) {
                DebugLog.d("Feed.onLoadFinished() - feed: " + FeedTrackerId);
            }

            @Override
            public void onLoadFailed(@NonNull String FeedTrackerId) {
                DebugLog.d("Feed.onLoadFailed() - feed: " + FeedTrackerId);
            }

            @Override
            public void onParseFinished(@NonNull String feedId) {
                DebugLog.d("Feed.onParseFinished() - feed: " + feedId);
            }

            @Override
            public void onNativeAdsCacheRefreshed() {
                DebugLog.d("Feed.onNativeAdsCacheRefreshed()");
            }

            @Override
            public void onNativeAdsLoaded(@NonNull String feedId) {
                final String TAG = "Feed.onNativeAdsLoaded";
                DebugLog.d(TAG + "() - feed: " + feedId);
            }

            @Override
            public void onQueryMediatorFailed(@NonNull String feedId, @NonNull String nativeAdNetwork) {

            }
        };
    }

    /**
     * Source-retained string check covering the five public feed IDs; FEED_PRELOAD is excluded,
     * and no method parameter here carries the annotation, since load and the other methods take
     * plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FEED_FULLSCREEN, FEED_CHARGE_SCREEN, FEED_GALLERY, FEED_FOLDER, FEED_RESULTS})
    public @interface FeedId {
    }
}
