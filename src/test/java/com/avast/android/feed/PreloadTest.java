/*
 * Checks the preload path under Robolectric. A local feed server serves one preload feed, the SDK
 * is initialised with a recording burger, and a listener records status callbacks. Starting a bare
 * Activity must queue a loading-service intent for the preload feed. Running that service fetches
 * the feed from the local server, and afterwards the cache-refreshed callback must be the only one
 * that has fired. setUp points the endpoint property at the server before the test initialises the
 * SDK, and tearDown undoes both.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.avast.feed.LocalFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An activity of the app starting (ApplicationActivityInterceptor) makes the native ad cache refresh the
 * preload feed from the feed server, and the app hears that the cache was refreshed.
 */
@RunWith(RobolectricTestRunner.class)
// the SDK on its own, without the app's ProjectApp (which initialises the feed)
@Config(application = android.app.Application.class)
public class PreloadTest {

    /**
     * The whole feed the server answers for the preload id: an analyticsId and one slot row
     * holding a single CardSimple card.
     */
    private static final String PRELOAD_FEED = "{\"analyticsId\":\"preload\",\"slots\":[[{\"@type\":\"CardSimple\","
        + "\"analyticsId\":\"placeholder\",\"title\":\"Preload\"}]]}";

    /**
     * Callback names in arrival order. They are compared as one string at the end, so any extra or
     * missing callback fails the test.
     */
    private final List<String> mCalls = new ArrayList<>();
    private OnFeedStatusChangedListener mListener;
    private LocalFeedServer mServer;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.reset();
        mServer = new LocalFeedServer().putFeed(FeedTestSupport.PRELOAD, PRELOAD_FEED).start();
        // The SDK finds the local server through this system property; tearDown clears it so later
        // tests do not inherit this endpoint.
        System.setProperty("avast.feed.endpoint", mServer.getEndpoint());
    }

    @After
    public void tearDown() {
        System.clearProperty("avast.feed.endpoint");
        mServer.stop();
    }

    @Test
    public void anActivityStartRefreshesThePreloadFeed() {
        Application app = RuntimeEnvironment.getApplication();
        Feed feed = FeedTestSupport.init(app, new FeedTestSupport.RecordingBurger());
        mListener = new OnFeedStatusChangedListener() {
            @Override
            public void onNativeAdsCacheRefreshed() {
                mCalls.add("refreshed");
            }

            @Override
            public void onNativeAdsLoaded(String feedName) {
            }

            @Override
            public void onQueryMediatorFailed(String feedName, String type) {
            }

            @Override
            public void onParseFinished(String feedName) {
            }

            @Override
            public void onLoadFinished(String feedName, boolean isFallback) {
                mCalls.add("loaded:" + feedName);
            }

            @Override
            public void onLoadFailed(String feedName) {
                mCalls.add("failed:" + feedName);
            }
        };
        feed.addOnFeedStatusChangeListener(mListener);

        // Creating, starting and resuming a plain Activity is the only trigger; the test never
        // asks for the preload directly.
        Robolectric.buildActivity(Activity.class).setup();
        // Runs the main-looper work posted by the activity callbacks, so the preload request is
        // queued before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Peeks at the started-service intent without consuming it; its feed.id extra names the
        // feed the preload asked for.
        Intent started = shadowOf(app).peekNextStartedService();
        assertNotNull("no preload requested", started);
        assertEquals(FeedTestSupport.PRELOAD, started.getStringExtra("feed.id"));
        // Runs the queued loading service and expects at least one run, which is what sends the
        // request to the local server.
        assertTrue(FeedTestSupport.runLoadingService(app) >= 1);
        // Delivers callbacks the load posted to the main thread, so mCalls is complete before it
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The first request the server received carried the preload feed id.
        assertEquals(FeedTestSupport.PRELOAD, mServer.getRequests().get(0).getFeedParams().getFeedId());
        // the preload feed is internal: the app hears of the refreshed cache, not of a loaded feed
        assertEquals("[refreshed]", mCalls.toString());
    }
}
