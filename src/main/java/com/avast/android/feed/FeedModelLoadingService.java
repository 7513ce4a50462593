/*
 * Runs as an IntentService that loads one feed per start intent and reports progress on the
 * EventBus. The static load methods build an intent carrying the feed id, a force-reload flag and
 * the joined tags. onHandleIntent reads them back on the worker thread, injects its dependencies,
 * then tries the filesystem cache first, the bundled assets fallback second and the network last;
 * preload and interstitial feeds skip the fallback. Each loaded model goes through processModel
 * before its parsing-finished and loading-finished events are posted. The helper methods attach
 * analytics from the per-intent mSessionDetails field, so it is set before any of them runs.
 */
package com.avast.android.feed;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.events.FeedLoadingErrorEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.events.FeedLoadingStartedEvent;
import com.avast.android.feed.events.FeedParsingFinishedEvent;
import com.avast.android.feed.internal.Deserializer;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;
import com.avast.android.feed.internal.device.apps.AvastAppsProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.loaders.FeedDataDecorator;
import com.avast.android.feed.internal.loaders.FileFeedDataLoader;
import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader;
import com.avast.android.feed.nativead.NativeAdCacheDumper;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.utils.async.ThreadPoolTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads feed models from the filesystem cache, the bundled fallback and the network.
 */
public class FeedModelLoadingService extends IntentService {

    @Inject
    EventBus mBus;

    @Inject
    FileFeedDataLoader mFileFeedDataLoader;

    @Inject
    @Nullable
    NetworkFeedDataLoader mNetworkFeedDataLoader;

    @Inject
    Deserializer<String> mDeserializer;

    @Inject
    Feed mFeed;

    @Inject
    NativeAdCache mNativeAdCache;

    @Inject
    NativeAdCacheDumper mNativeAdCacheDumper;

    @Inject
    FeedConfigProvider mFeedConfigProvider;

    @Inject
    FeedConfig mFeedConfig;

    @Inject
    FeedModelCache mFeedModelCache;

    @Inject
    ParamsComponentHolder mParamsComponentHolder;

    @Inject
    CustomParametersHolder mCustomParametersHolder;

    /**
     * Bound for the foreground network load in onHandleIntent, passed there with
     * TimeUnit.MILLISECONDS.
     */
    @Inject
    @Named("badNetworkTimeout")
    transient long mBadNetworkTimeout;

    /**
     * Compared against the age of a cached model. With 3600000 and a model stamped two hours ago,
     * 7200000 exceeds it and a background reload starts.
     */
    @Inject
    @Named("feedModelTimeout")
    transient long mFeedModelTimeoutMillis; // interval after which the cached feed is refreshed on background

    /**
     * Set by injectSelf from the params component rather than by field injection, so it is null
     * until injectSelf has run.
     */
    private transient AvastAppsProvider mAvastAppsProvider;

    /**
     * Rebuilt for each intent from its feed id and tags. loadModelFallback, loadModelNetwork and
     * loadModelFilesystem copy it into the analytics they attach, and a background reload reads it
     * when its task runs, not when it is scheduled.
     */
    private Analytics.SessionDetails mSessionDetails;

    /**
     * Starts the service without forcing a refresh, so a cached model younger than
     * mFeedModelTimeoutMillis is used as is.
     */
    public static void load(@NonNull Context context, @NonNull String feedId, @Nullable String... tags) {
        context.startService(getStartingIntent(context, feedId, false, tags));
    }

    /**
     * With forceReload true, a model found in the filesystem cache still triggers a background
     * network reload, whatever its age.
     */
    public static void load(@NonNull Context context, @NonNull String feedId, boolean forceReload, @Nullable String... tags) {
        context.startService(getStartingIntent(context, feedId, forceReload, tags));
    }

    /**
     * Creates intent for given values.
     *
     * @param tags        Optional tags.
     */
    @VisibleForTesting
    static Intent getStartingIntent(@NonNull Context context, @NonNull String feedId, boolean forceReload, @Nullable String... tags) {
        // The three extra keys must match the ones onHandleIntent reads. The tags are joined into
        // one string by Utils.getStringFromStringArray and end up in the analytics session.
        Intent intent = new Intent(context, FeedModelLoadingService.class);
        intent.putExtra("feed.id", feedId);
        intent.putExtra("avast.forceReloadFeed", forceReload);
        intent.putExtra("feed.tags", Utils.getStringFromStringArray(tags));
        return intent;
    }

    public FeedModelLoadingService() {
        // IntentService uses this name for its worker thread.
        super("FeedModelLoadingService");
    }

    @VisibleForTesting
    void injectSelf() {
        // Called from onHandleIntent only after Feed reports that it is initialized. Every
        // injected field stays null until this has run.
        ComponentHolder.getFeedComponent().inject(this);
        mAvastAppsProvider = mParamsComponentHolder.getComponent().provideAvastAppsProvider();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent ends the call without posting any event.
        if (intent == null) {
            return;
        }

        // Don't do anything until initialized
        if (!Feed.getInstance().isInitialized()) {
            // Leaving here posts no event at all, unlike the empty feed id case below, so
            // listeners hear nothing about this request.
            return;
        }

        injectSelf();

        // The keys mirror getStartingIntent; a missing force flag reads as false.
        String feedId = intent.getStringExtra("feed.id");
        String flowTag = intent.getStringExtra("feed.tags");
        boolean forceReload = intent.getBooleanExtra("avast.forceReloadFeed", false);

        // Built before the feed id check, so even the error event for an empty id carries the
        // session details.
        mSessionDetails = Analytics.SessionDetails.builder(feedId).tags(flowTag).build();

        // A null feed id and an empty one are both treated as empty.
        if (TextUtils.isEmpty(feedId)) {
            mBus.post(new FeedLoadingErrorEvent(mSessionDetails));
            return;
        }

        final String preloadFeedId = mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId();
        final String interstitialFeedId = mFeedConfigProvider.getRuntimeConfig().getInterstitialFeedId();
        // equals against a null configured id is false, so a feed is preload or interstitial only
        // when the runtime config names it.
        final boolean isPreloadFeed = feedId.equals(preloadFeedId);
        final boolean isInterstitialFeed = feedId.equals(interstitialFeedId);

        // preload and interstitial feeds don't need fallback
        final boolean requiresFallback =
                !Boolean.getBoolean("avast.feed.dontRequireFallback") && !isPreloadFeed && !isInterstitialFeed;

        // Runs before the first getFeedDetailsBuilderWithFlowId call, so every flow id lookup in
        // this load comes after the invalidation.
        mCustomParametersHolder.invalidateCaches(); // for each Feed load we refresh custom parameters cache

        // propagate LOAD START event
        fireLoadingStartedEvent(
                Analytics.builder()
                        .sessionDetails(mSessionDetails)
                        .feedDetails(
                                getFeedDetailsBuilderWithFlowId(feedId)
                                        .setIsPreloadFeed(isPreloadFeed)
                                        .setIsInterstitialFeed(isInterstitialFeed)
                                        .analyticsId(feedId)
                                        .build())
                        .build());

        FeedModel model;
        FeedModel fallbackModel = null;

        // try to load model from cache to be fast and user have some data
        model = loadModelFilesystem(feedId);
        // Cache hit: the model is processed and reported at once and may then be refreshed in the
        // background. Because model is no longer null, the fallback and foreground network
        // branches below are skipped.
        if (model != null) {
            // fire that model(from filesystem cache) loading was successful:
            // propagate PARSING_FINISHED event
            fireParsingFinishedEvent(model.getAnalytics());
            // Flags by feed kind: an ordinary feed loads installed apps and ads; a preload feed
            // loads ads and is marked preloaded; an interstitial feed loads neither and is marked
            // preloaded.
            processModel(model, !isPreloadFeed && !isInterstitialFeed, !isInterstitialFeed, isPreloadFeed || isInterstitialFeed);
            // propagate LOAD_FINISHED (filesystem) event
            fireLoadingFinishedEvent(model.getAnalytics());

            // check if we really need to refresh feed, if refresh it also on background
            if (Boolean.getBoolean("avast.feed.alwaysReloadFeed") // shortcut to always reload data from network
                    || forceReload
                    || System.currentTimeMillis() - model.getLoadedTimestamp() > mFeedModelTimeoutMillis) {
                // The background load only parses the response and rewrites the cache file. Its
                // model is neither processed nor reported, so the new data appears on a later
                // load.
                loadModelNetworkAsync(feedId);
            }
        }

        // Reached only on a cache miss. The fallback is processed now, with installed apps but
        // without ads, so data exists before the network answers.
        if (model == null && requiresFallback) {
            fallbackModel = loadModelFallback(feedId);
            if (fallbackModel != null) {
                processModel(fallbackModel, true, false, false);
            } else {
                // fallback was requested but failed, don't try to reload feed
                fireLoadingErrorEvent(mSessionDetails);
                return;
            }
        }

        if (model == null) {
            // When both a fallback and a network model load, both go through processModel, but
            // only the network model's events are posted.
            model = loadModelNetwork(feedId, mBadNetworkTimeout, TimeUnit.MILLISECONDS);
            if (model != null) {
                // model load was successful:
                // propagate PARSING_FINISHED event
                fireParsingFinishedEvent(model.getAnalytics());

                processModel(model, !isPreloadFeed && !isInterstitialFeed, !isInterstitialFeed, isPreloadFeed || isInterstitialFeed);
                // propagate LOAD_FINISHED (network) event
                fireLoadingFinishedEvent(model.getAnalytics());
            } else {
                // if model loading from network failed, report the fallback model instead
                if (fallbackModel != null) {
                    // propagate PARSING_FINISHED (fallback) event
                    fireParsingFinishedEvent(fallbackModel.getAnalytics());
                    // propagate LOAD_FINISHED (fallback) event
                    fireLoadingFinishedEvent(fallbackModel.getAnalytics());
                } else if (!isPreloadFeed) {
                    // The error event carries no feed details, so a preload feed's failure would
                    // reach the listeners that are meant for non-preload feeds only.
                    fireLoadingErrorEvent(mSessionDetails);
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: installed apps first, then preEvaluate, then ads if wanted, and
     * load last. The flags come from the feed kind in onHandleIntent, or are true, false, false
     * for a fallback.
     */
    private void processModel(FeedModel model, boolean loadInstalledApps, boolean loadAds, boolean isPreloadedModel) {
        if (loadInstalledApps) {
            mAvastAppsProvider.getInstalledAvastApps(false);
        }
        model.preEvaluate(isPreloadedModel);
        if (loadAds) {
            model.loadAds();
        }
        model.load();
    }

    private void fireParsingFinishedEvent(@NonNull Analytics analytics) {
        mBus.post(new FeedParsingFinishedEvent(analytics));
    }

    private void fireLoadingStartedEvent(Analytics analytics) {
        // The event carries the text of mNativeAdCacheDumper.toPlainString() as it stands at the
        // start of this load.
        mBus.post(new FeedLoadingStartedEvent(analytics, mNativeAdCacheDumper.toPlainString()));
    }

    private void fireLoadingErrorEvent(Analytics.SessionDetails sessionDetails) {
        mBus.post(new FeedLoadingErrorEvent(sessionDetails));
    }

    private void fireLoadingFinishedEvent(@NonNull Analytics analytics) {
        mBus.post(new FeedLoadingFinishedEvent(analytics));
    }

    @Nullable
    private FeedModel loadModelFallback(@NonNull String feedId) {
        FeedModel model = null;
        try {
            String fallback = mFileFeedDataLoader.load("assets://" + feedId + ".json");
            model = mDeserializer.parse(FeedDataDecorator.decorateCardsAnalyticsId(fallback), feedId);
            if (model != null) {
                // Example: feed id main becomes main-fallback. The analytics id still comes from
                // the parsed model, and fallback() marks the feed details.
                final String originModelId = feedId + "-fallback";
                Analytics.FeedDetails feedDetails =
                        getFeedDetailsBuilderWithFlowId(feedId)
                                .analyticsId(model.getAnalyticsId())
                                .fallback()
                                .build();
                model.setAnalytics(Analytics.builder()
                        .sessionDetails(mSessionDetails)
                        .feedDetails(feedDetails)
                        .build());

                // mark the model id as fallback
                model.setId(originModelId);
            }
        } catch (Throwable t) {
            LH.e(t, "Failed to load fallback for feedId: " + feedId);
            return null;
        }

        return model;
    }

    @VisibleForTesting
    void loadModelNetworkAsync(@NonNull final String feedId) {
        // Runs loadModelNetwork on a pool thread and drops its result, so onHandleIntent returns
        // without waiting for it.
        new ThreadPoolTask() {

            @Override
            public void inBackground() {
                loadModelNetwork(feedId);
            }
        }.start();
    }

    @Nullable
    private FeedModel loadModelNetwork(@NonNull String feedId) {
        // Passes a zero timeout and no unit instead of a bound; what that means is up to the
        // network loader.
        return loadModelNetwork(feedId, 0, null);
    }

    @Nullable
    private FeedModel loadModelNetwork(@NonNull String feedId, long timeout, @Nullable TimeUnit timeoutUnit) {
        FeedModel model;
        try {
            final String preloadFeedId = mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId();
            // Unlike onHandleIntent, this also guards against an empty configured id.
            final boolean isPreloadFeed = !TextUtils.isEmpty(preloadFeedId) && feedId.equals(preloadFeedId);

            final String fullJson = mNetworkFeedDataLoader.load(feedId, timeout, timeoutUnit);
            // A null or empty response counts as a failure, and nothing is parsed or cached.
            if (TextUtils.isEmpty(fullJson)) {
                return null;
            }

            LH.feed.d("Feed loaded from network:" + fullJson);

            // Only the decorated text goes to the parser. fullJson stays raw, and the raw text is
            // what gets cached, so every read of the cache file decorates it again.
            model = mDeserializer.parse(FeedDataDecorator.decorateCardsAnalyticsId(fullJson), feedId);
            if (model != null) {
                Analytics.FeedDetails feedDetails =
                        getFeedDetailsBuilderWithFlowId(feedId).analyticsId(model.getAnalyticsId()).cacheType(0)
                                .setIsPreloadFeed(isPreloadFeed).build();
                model.setAnalytics(Analytics.builder().sessionDetails(mSessionDetails).feedDetails(feedDetails).build());

                new ThreadPoolTask() {

                    @Override
                    public void inBackground() {
                        mFileFeedDataLoader.saveToCache(fullJson, feedId + ".json");
                    }
                }.start();

            }
        } catch (IOException e) {
            // Network I/O errors count as an ordinary miss. Other throwables are handled
            // separately below, and both cases return null.
            LH.feed.d(e, "Network error!");
            return null;
        } catch (Throwable t) {
            LH.e(t, "Model loading failed! FeedId: " + feedId);
            return null;
        }

        return model;
    }

    @Nullable
    private FeedModel loadModelFilesystem(@NonNull String feedId) {
        FeedModel model = null;
        try {
            final String preloadFeedId = mFeedConfigProvider.getRuntimeConfig().getPreloadFeedId();
            final boolean isPreloadFeed = !TextUtils.isEmpty(preloadFeedId) && feedId.equals(preloadFeedId);

            // A missing file throws FileNotFoundException and is handled as a plain cache miss.
            final String fullJson = mFileFeedDataLoader.load("file://" + feedId + ".json");
            model = mDeserializer.parse(FeedDataDecorator.decorateCardsAnalyticsId(fullJson), feedId);
            if (model != null) {
                Analytics.FeedDetails feedDetails =
                        getFeedDetailsBuilderWithFlowId(feedId).analyticsId(model.getAnalyticsId()).cacheType(2)
                                .setIsPreloadFeed(isPreloadFeed).build();
                model.setAnalytics(Analytics.builder().sessionDetails(mSessionDetails).feedDetails(feedDetails).build());
                LH.feed.d("Found model in filesystem cache.");
            }
        } catch (FileNotFoundException e) {
            // This catch must come before the IOException one, because FileNotFoundException is a
            // subclass of it and Java rejects a catch that can never be reached.
            LH.feed.v("Model file cache missing.");
            return null;
        } catch (IOException e) {
            LH.feed.d(e, "Disk error!");
            return null;
        } catch (Throwable t) {
            LH.e(t, "Cached model loading failed! FeedId: " + feedId);
            return null;
        }

        return model;
    }

    /**
     * Returns an unbuilt builder so callers can add the analytics id, source markers and feed
     * kind. The flow id is looked up in the custom parameters under the key named by the runtime
     * config and set only when it is non-empty.
     */
    private Analytics.FeedDetails.Builder getFeedDetailsBuilderWithFlowId(String feedId) {
        final Analytics.FeedDetails.Builder feedDetailsBuilder = Analytics.FeedDetails.builder();

        String flowId = (String) mCustomParametersHolder.getValue(feedId, mFeedConfigProvider.getRuntimeConfig().getFlowIdKey());
        if (!TextUtils.isEmpty(flowId)) {
            feedDetailsBuilder.setFlowId(flowId);
        }

        return feedDetailsBuilder;
    }

}
