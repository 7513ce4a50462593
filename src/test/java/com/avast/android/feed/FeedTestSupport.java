/*
 * Shared setup for the Robolectric feed tests. reset clears the feed's static singletons by
 * reflection, init then builds a FeedConfig and a RuntimeConfig and passes them to
 * Feed.getInstance().init, and runLoadingService executes the loading service intents the feed
 * queued, since Robolectric only records started services. The recording classes keep events in
 * synchronized lists so tests can read them while other threads add to them.
 */
package com.avast.android.feed;

import android.app.Application;
import android.content.Intent;

import com.avast.android.burger.BurgerInterface;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.event.TemplateTimeBaseThresholdEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.tracking.ExternalTracker;
import com.avast.android.feed.tracking.FeedTracker;
import com.avast.android.feed.tracking.burger.BurgerTracker;
import com.avast.android.tracking.TrackedEvent;
import com.avast.android.tracking.TrackedTimingEvent;
import com.avast.android.tracking.Tracker;
import com.avast.android.tracking.TrackingServiceClient;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.jakewharton.retrofit.Ok3Client;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the feed set up the way the app's FeedHelper sets it up, a recording Burger, and a runner for the
 * loading service intents the feed starts.
 */
final class FeedTestSupport {

    /**
     * Feed ids the tests share: init registers FULLSCREEN as the interstitial feed and PRELOAD as
     * the preload feed, while tests load GALLERY directly.
     */
    static final String GALLERY = "feed-gmrg-gallery";
    static final String FULLSCREEN = "feed-gmrg-fullscreen";
    static final String PRELOAD = "feed-gmrg-preload";

    /** Burger stand-in of the test: keeps the events it is given. */
    static final class RecordingBurger implements BurgerInterface {
        /**
         * Synchronized because events can arrive from background threads; iterating the list still
         * needs a lock on it, which NativeAdsTest takes.
         */
        final List<TemplateBurgerEvent> mEvents = Collections.synchronizedList(new ArrayList<TemplateBurgerEvent>());

        @Override
        public void addEvent(TemplateBurgerEvent burgerEvent) {
            mEvents.add(burgerEvent);
        }

        /**
         * Threshold events are dropped; the tests only read template events.
         */
        @Override
        public void addEvent(TemplateTimeBaseThresholdEvent burgerEvent) {
        }
    }

    /** The app tracker's client stand-in of the test: keeps the events it is given. */
    static final class RecordingTrackingClient implements TrackingServiceClient {
        /**
         * Same pattern as RecordingBurger: only plain tracked events are kept.
         */
        final List<TrackedEvent> mEvents = Collections.synchronizedList(new ArrayList<TrackedEvent>());

        @Override
        public void trackEvent(TrackedEvent event) {
            mEvents.add(event);
        }

        /**
         * Timing events, screen views, custom dimensions and custom metrics are ignored.
         */
        @Override
        public void trackEvent(TrackedTimingEvent event) {
        }

        @Override
        public void trackScreenView(String screenName) {
        }

        @Override
        public void setCustomDimensions(Map<Integer, String> cDimensions) {
        }

        @Override
        public void setCustomMetrics(Map<Integer, Float> metrics) {
        }
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private FeedTestSupport() {
    }

    /** The feed keeps its singletons (Feed, component, Picasso) in statics, which outlive a test. */
    static void reset() throws Exception {
        // The field names must match those declared in these classes, or getDeclaredField throws
        // NoSuchFieldException. Nulling them keeps a later init from seeing an earlier test's
        // feed, component or Picasso.
        setStatic(Feed.class, "sInstance", null);
        setStatic(ComponentHolder.class, "sFeedComponent", null);
        setStatic(Picasso.class, "singleton", null);
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        // Needed because the fields are private; set with a null target works here only because
        // the fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Feed.init as FeedHelper.initializeFeed calls it (VAAR client over OkHttp, no opt-outs). */
    static Feed init(Application app, BurgerInterface burger) {
        // The same OkHttpClient instance is passed both to the feed and, through Ok3Client, to the
        // VaarClient.
        OkHttpClient okHttpClient = new OkHttpClient();
        return init(app, burger, new RecordingTrackingClient(), okHttpClient, new VaarClient(new Ok3Client(okHttpClient)));
    }

    static Feed init(Application app, BurgerInterface burger, TrackingServiceClient appTrackerClient,
                     OkHttpClient okHttpClient, VaarClient vaarClient) {
        FeedConfig feedConfig = FeedConfig.newBuilder()
            .setApplication(app)
            .setGuid("0b3c5d2e-7f41-4a8e-9c1d-2e6f8a4b7c90")
            .setOkHttpClient(okHttpClient)
            .setRetrofitClient(vaarClient)
            .setUtmSource("GMRG")
            .setBurgerTracker(new BurgerTracker(burger))
            .setRemoteConfigValuesProvider(new com.avast.android.feed.RemoteConfigValuesProvider() {
                @Override
                public boolean containsKey(String key) {
                    // No key is ever present: containsKey is always false and both getters return
                    // null, so conditions that read remote config find no value.
                    return false;
                }

                @Override
                public Object getValue(String key) {
                    return null;
                }

                @Override
                public List<Object> getValues(String key) {
                    return null;
                }
            })
            .build();
        // Both opt-outs start false; FeedRulesTest changes the promotion opt-out later through
        // Feed.setPromotionOptOut. The tracker list holds one FeedTracker whose Tracker reports to
        // the recording client given as appTrackerClient.
        RuntimeConfig runtimeConfig = RuntimeConfig.builder()
            .setInterstitialFeedId(FULLSCREEN)
            .setPreloadFeedId(PRELOAD)
            .setPromotionOptOut(false)
            .setThirdPartyOptOut(false)
            .setTrackers(Collections.<ExternalTracker>singletonList(
                new FeedTracker(new Tracker(Collections.singletonList(appTrackerClient), null))))
            .build();
        // Called after reset, getInstance yields a feed that no earlier test has initialised.
        Feed feed = Feed.getInstance();
        feed.init(feedConfig, runtimeConfig);
        return feed;
    }

    /** Runs every FeedModelLoadingService intent started so far; returns how many ran. */
    static int runLoadingService(Application app) {
        // Only loading service intents are counted and run; any other started service is still
        // taken off the queue and discarded, so tests that inspect such intents must do so before
        // calling this.
        int count = 0;
        Intent intent;
        // getNextStartedService removes each intent it returns, so a later call only sees intents
        // started since this one.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (FeedModelLoadingService.class.getName().equals(intent.getComponent().getClassName())) {
                // create followed by handleIntent runs the service's intent handling synchronously
                // on the test thread instead of on the IntentService worker thread.
                Robolectric.buildIntentService(FeedModelLoadingService.class, intent).create().handleIntent();
                count++;
            }
        }
        return count;
    }
}
