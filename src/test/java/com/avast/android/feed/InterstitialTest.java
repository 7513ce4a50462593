/*
 * Drives InterstitialAd end to end against a LocalFeedServer. setUp clears the feed statics,
 * starts the server with the fullscreen feed and points the feed at it through the
 * avast.feed.endpoint system property; tearDown undoes both. Each test builds an ad whose
 * listeners append to mCalls, loads it, runs the loading service and idles the main looper, so the
 * order of strings in mCalls shows the order of callbacks. A shown ad is followed by reading the
 * started activity intent, building that activity, clicking it and destroying it to bring about
 * the close callback.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avast.android.feed.interstitial.InterstitialAd;
import com.avast.android.feed.interstitial.InterstitialAdBuilder;
import com.avast.android.feed.interstitial.InterstitialAdListener;
import com.avast.android.feed.interstitial.InterstitialRequestListener;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity;
import com.avast.feed.LocalFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interstitial the app's InterstitialAdService asks for (placement gmrg_interstitial_general) loads from
 * the interstitial feed on the feed server, shows in AvastInterstitialActivity and reports its closing; so do the
 * AdMob, Audience Network and native-ad ("avast") interstitials through the ad networks' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * The card's interstitialInAppPlacement in FULLSCREEN_FEED is built from this same constant,
     * so the builder's placement and the card's always agree.
     */
    private static final String PLACEMENT = "gmrg_interstitial_general";
    /**
     * One slot with a cross-promotion card; its title "Cleaner" is the text the shown activity is
     * expected to display.
     */
    private static final String FULLSCREEN_FEED = "{\"analyticsId\":\"fullscreen\",\"slots\":[[{"
        + "\"@type\":\"CardXPromoInterstitial\",\"id\":1,\"analyticsId\":\"xpromo\","
        + "\"interstitialInAppPlacement\":\"" + PLACEMENT + "\",\"title\":\"Cleaner\",\"text\":\"Free up space.\","
        + "\"action\":{\"@type\":\"OpenGooglePlayAction\",\"label\":\"Install\","
        + "\"link\":\"market://details?id=com.avg.cleaner\"}}]]}";

    /** One interstitial per ad network (the networks' stand-ins serve them), by placement. */
    private static final String NETWORKS_FEED = "{\"analyticsId\":\"fullscreen\",\"slots\":["
        + "[{\"@type\":\"CardInterstitialAd\",\"id\":1,\"analyticsId\":\"admob\",\"interstitialInAppPlacement\":\"p_admob\","
        + "\"network\":[{\"name\":\"admob\",\"id\":\"fullscreen-admob\"}]}],"
        + "[{\"@type\":\"CardInterstitialAd\",\"id\":2,\"analyticsId\":\"fan\",\"interstitialInAppPlacement\":\"p_fan\","
        + "\"network\":[{\"name\":\"facebook\",\"id\":\"fullscreen-fan\"}]}],"
        + "[{\"@type\":\"CardNativeAd\",\"id\":3,\"analyticsId\":\"avast\",\"interstitialInAppPlacement\":\"p_avast\","
        + "\"mediator\":\"mopub\",\"networks\":[{\"name\":\"mopub\",\"id\":\"fullscreen-mopub\",\"label\":\"mopub\"}]}]]}";

    /**
     * Callback log shared by all listeners; JUnit creates a new test instance per test, so it
     * always starts empty.
     */
    private final List<String> mCalls = new ArrayList<>();
    private LocalFeedServer mServer;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.reset();
        mServer = new LocalFeedServer().putFeed(FeedTestSupport.FULLSCREEN, FULLSCREEN_FEED).start();
        // Set here, before any test calls init or load, and cleared in tearDown so it does not
        // leak into other test classes.
        System.setProperty("avast.feed.endpoint", mServer.getEndpoint());
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so nothing after this test is pointed
        // at the stopped server.
        System.clearProperty("avast.feed.endpoint");
        mServer.stop();
    }

    @Test
    public void loadsShowsAndClosesTheCrossPromoInterstitial() {
        Application app = RuntimeEnvironment.getApplication();
        FeedTestSupport.init(app, new FeedTestSupport.RecordingBurger());

        // A one-element array lets the listener, created before build returns, reach the ad it
        // belongs to and call show on it.
        final InterstitialAd[] ad = new InterstitialAd[1];
        ad[0] = InterstitialAdBuilder.newBuilder(PLACEMENT)
            .withRequestListener(new InterstitialRequestListener() {
                @Override
                public void onInterstitialLoaded() {
                    mCalls.add("loaded");
                    // show is called inside onInterstitialLoaded, so its result lands in mCalls
                    // right after "loaded".
                    mCalls.add("shown:" + ad[0].show(app));
                }

                @Override
                public void onInterstitialFailed(String errorMessage) {
                    mCalls.add("failed:" + errorMessage);
                }
            })
            .withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdClosed(int result) {
                    mCalls.add("closed:" + result);
                }
            })
            .build();
        ad[0].load(app);
        // Exactly one loading service intent runs: the load of the interstitial feed.
        assertEquals(1, FeedTestSupport.runLoadingService(app));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The server saw a single request, for the feed id init registered as the interstitial
        // feed.
        assertEquals(1, mServer.getRequests().size());
        assertEquals(FeedTestSupport.FULLSCREEN, mServer.getRequests().get(0).getFeedParams().getFeedId());
        assertEquals("[loaded, shown:true]", mCalls.toString());

        // show started AvastInterstitialActivity; Robolectric only records the intent, so the test
        // builds the activity from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AvastInterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AvastInterstitialActivity> controller =
            Robolectric.buildActivity(AvastInterstitialActivity.class, started).setup();
        List<String> texts = new ArrayList<>();
        // Gathers the text of every TextView in the window to find the card's title.
        collectTexts(controller.get().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Cleaner"));

        // the user dismisses it
        controller.get().findViewById(R.id.feed_card_interstitial_background).performClick();
        // The close is reported only after the activity is taken down and the main looper idles,
        // which yields closed:0 after the click on the background.
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown:true, closed:0]", mCalls.toString());
    }

    @Test
    public void reportsTheFailureWhenTheInterstitialFeedComesBackEmpty() {
        // the server answers with an empty feed, and nothing is cached on disk
        mServer.putFeed(FeedTestSupport.FULLSCREEN, "");
        Application app = RuntimeEnvironment.getApplication();
        FeedTestSupport.init(app, new FeedTestSupport.RecordingBurger());

        // No ad listener is set, since this test only checks the request callback.
        InterstitialAd ad = InterstitialAdBuilder.newBuilder(PLACEMENT)
            .withRequestListener(new InterstitialRequestListener() {
                @Override
                public void onInterstitialLoaded() {
                    mCalls.add("loaded");
                }

                @Override
                public void onInterstitialFailed(String errorMessage) {
                    mCalls.add("failed:" + errorMessage);
                }
            })
            .build();
        ad.load(app);
        // The service still runs once, but the empty answer leaves no card for the placement, so
        // the failure callback fires with the message checked below.
        assertEquals(1, FeedTestSupport.runLoadingService(app));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, mServer.getRequests().size());
        assertEquals("[failed:Interstitial feed reload failed!]", mCalls.toString());
    }

    @Test
    public void eachAdNetworksInterstitialShowsAndCloses() throws Exception {
        // putFeed after start replaces the fullscreen answer for this test only.
        mServer.putFeed(FeedTestSupport.FULLSCREEN, NETWORKS_FEED);
        Application app = RuntimeEnvironment.getApplication();
        FeedTestSupport.init(app, new FeedTestSupport.RecordingBurger());

        // AdMob and Audience Network show in their SDK's activity; the user taps the ad, then leaves the screen
        ActivityController<? extends Activity> admob = loadAndShow(app, "p_admob", com.google.android.gms.ads.AdActivity.class);
        // The expected text holds the unit id from NETWORKS_FEED, so it shows which network entry
        // served the ad.
        assertTrue(texts(admob.get()).contains("AdMob ad fullscreen-admob"));
        ((ViewGroup) admob.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Each ad is closed before the next placement loads, so the callbacks appear in mCalls
        // placement by placement.
        admob.pause().stop().destroy();
        ActivityController<? extends Activity> fan = loadAndShow(app, "p_fan", com.facebook.ads.AudienceNetworkActivity.class);
        assertTrue(texts(fan.get()).contains("Facebook ad fullscreen-fan"));
        ((ViewGroup) fan.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        fan.pause().stop().destroy();
        // a native ad (here through MoPub) shows in AvastInterstitialActivity
        ActivityController<? extends Activity> avast = loadAndShow(app, "p_avast", AvastInterstitialActivity.class);
        assertTrue(texts(avast.get()).toString(), texts(avast.get()).contains("MoPub ad fullscreen-mopub"));
        avast.get().findViewById(R.id.feed_card_interstitial_background).performClick();
        avast.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a click closes Audience Network's ad with result 1 (FacebookInterstitialAd); AdMob's reports its closing
        assertEquals("[p_admob:loaded, p_admob:closed:0, p_fan:loaded, p_fan:closed:1, p_avast:loaded, p_avast:closed:0]",
            mCalls.toString());
    }

    /** InterstitialAdService's calls for one placement; returns the activity the shown ad started. */
    private ActivityController<? extends Activity> loadAndShow(Application app, final String placement, Class<? extends Activity> expected)
        throws Exception {
        // Same one-element array pattern as in the first test, so the listener can show the ad it
        // belongs to.
        final InterstitialAd[] ad = new InterstitialAd[1];
        ad[0] = InterstitialAdBuilder.newBuilder(placement)
            .withRequestListener(new InterstitialRequestListener() {
                @Override
                public void onInterstitialLoaded() {
                    mCalls.add(placement + ":loaded");
                    // show must succeed here; a false return would leave no activity intent and
                    // the loop below would give up.
                    assertTrue(ad[0].show(app));
                }

                @Override
                public void onInterstitialFailed(String errorMessage) {
                    mCalls.add(placement + ":failed:" + errorMessage);
                }
            })
            .withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdClosed(int result) {
                    mCalls.add(placement + ":closed:" + result);
                }
            })
            .build();
        ad[0].load(app);
        // The feed load finishes here, but the ad itself can still arrive later from other
        // threads, hence the polling loop.
        FeedTestSupport.runLoadingService(app);
        Intent started = null;
        // Up to 100 rounds, each moving the looper clock 100 ms and sleeping 50 ms of real time:
        // the clock releases delayed main-thread posts, the sleep lets background threads
        // progress.
        for (int i = 0; i < 100 && started == null; i++) {
            // the clock moves on too: Picasso hands its finished downloads over in delayed batches
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        // The message carries the placement and the callbacks so far, so a timeout shows whether
        // the load failed.
        assertNotNull(placement + " " + mCalls, started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup drives the activity through create, start and resume so its ad view exists before
        // texts are read.
        return Robolectric.buildActivity(expected, started).setup();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first walk that adds TextView texts in child order; a TextView that is not a ViewGroup
     * ends its branch.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
