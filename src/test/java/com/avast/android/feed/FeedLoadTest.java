/*
 * Drives a full feed load through FeedModelLoadingService against a loopback FFL server. That
 * server passes only /v1/feed requests on to a LocalFeedServer and fails every other path. The
 * identity client is created from a freshly initialised Ffl2 whose HTTP client points at the same
 * FFL server, and it is handed to Feed.init through FeedTestSupport. A listener records each load
 * outcome as "name:server", "name:fallback" or "name:failed". Tests then bind every card to read
 * its texts and poll the recording Burger and tracker, since their events arrive on other threads.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.feed.FeedProto;
import com.avast.android.ffl2.Ffl2;
import com.avast.android.ffl2.Ffl2Config;
import com.avast.android.ffl2.FflServer;
import com.avast.android.ffl2.data.PreferencesAuthStorageImpl;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.avast.feed.LocalFeedServer;
import com.jakewharton.retrofit.Ok3Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 2, 4 and 7: Feed.init as the app calls it, Feed.load through FeedModelLoadingService (asset fallback
 * first, then POST /v1/feed through the app's VAAR client over the FFL identity client, to the loopback FFL server
 * in front of the feed server stand-in), the feed's adapter with its cards, and the feed events reaching Burger and
 * the app's tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadTest {

    private static final String SERVER_FEED = "{\"analyticsId\":\"gallery-main\",\"slots\":["
        + "[{\"@type\":\"CardSimple\",\"id\":1,\"analyticsId\":\"photos\",\"title\":\"Server card\","
        + "\"text\":\"From the feed server.\",\"action\":{\"@type\":\"OpenBrowserAction\",\"label\":\"Open\","
        + "\"url\":\"https://example.com/\"}}],"
        + "[{\"@type\":\"CardSimple\",\"id\":2,\"analyticsId\":\"second\",\"title\":\"Second card\",\"text\":\"More.\"}]]}";

    private final List<String> mLoaded = new ArrayList<>();
    private final List<View> mItemViews = new ArrayList<>();
    private OnFeedStatusChangedListener mListener;
    private LocalFeedServer mServer;
    private FflServer mFflServer;
    private VaarClient mVaarClient;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.reset();
        mApp = RuntimeEnvironment.getApplication();
        mServer = new LocalFeedServer();
        // Any path other than /v1/feed fails with IOException, so an unexpected call surfaces as a
        // failed request instead of a silent answer.
        mFflServer = new FflServer((path, body) -> {
            if (!"/v1/feed".equals(path)) {
                throw new IOException("no service at " + path);
            }
            return mServer.answer(body);
        });
        // The feed endpoint is read from this system property, so it must be set before init and
        // is cleared in tearDown to keep later tests unaffected.
        System.setProperty("avast.feed.endpoint", mFflServer.url(""));

        // the identity client as talnorio's FflModule/AppModule make it: VaarClient(ffl2.getClient())
        Field storage = PreferencesAuthStorageImpl.class.getDeclaredField("sInstance");
        storage.setAccessible(true);
        // Nulling the auth storage singleton forces Ffl2 to build new storage around this test's
        // application.
        storage.set(null, null);
        Ffl2 ffl2 = Ffl2.getInstance();
        ffl2.applicationInit(Ffl2Config.newBuilder()
            .setApplicationContext(mApp)
            .setRetrofitClient(new Ok3Client(mFflServer.client()))
            .setAuthServerUrl(mFflServer.host())
            .setIsAccountAllowed(true)
            .setReleaseSignKeyHash("8F:F9:A1:5C:6F:AB:F3:50:40:E1:39:22:42:46:C8:21:22:59:61:EE")
            .build());
        mVaarClient = new VaarClient(ffl2.getClient());
    }

    @After
    public void tearDown() {
        System.clearProperty("avast.feed.endpoint");
        mFflServer.close();
    }

    /**
     * JUnit creates a new test instance per test, so every test starts with an empty tracker.
     */
    private final FeedTestSupport.RecordingTrackingClient mAppTracker = new FeedTestSupport.RecordingTrackingClient();

    private Feed initAndListen(FeedTestSupport.RecordingBurger burger) {
        Feed feed = FeedTestSupport.init(mApp, burger, mAppTracker, new OkHttpClient(), mVaarClient);
        // the feed holds its listeners weakly (as FeedHelper does, the test keeps it in a field)
        mListener = new OnFeedStatusChangedListener() {
            @Override
            public void onNativeAdsCacheRefreshed() {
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
                mLoaded.add(feedName + (isFallback ? ":fallback" : ":server"));
            }

            @Override
            public void onLoadFailed(String feedName) {
                mLoaded.add(feedName + ":failed");
            }
        };
        feed.addOnFeedStatusChangeListener(mListener);
        return feed;
    }

    @Test
    public void loadsTheServersFeedAfterTheAssetAndShowsItsCards() throws Exception {
        mServer.putFeed(FeedTestSupport.GALLERY, SERVER_FEED);
        FeedTestSupport.RecordingBurger burger = new FeedTestSupport.RecordingBurger();
        Feed feed = initAndListen(burger);

        feed.load(FeedTestSupport.GALLERY);
        // The service runs synchronously; the looper idle that follows delivers the load callbacks
        // posted to the main thread.
        assertEquals(1, FeedTestSupport.runLoadingService(mApp));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Exactly one feed request must reach the server, with the feed id, GUID and package name
        // taken from init.
        assertEquals(1, mServer.getRequests().size());
        FeedProto.FeedParameters params = mServer.getRequests().get(0).getFeedParams();
        assertEquals(FeedTestSupport.GALLERY, params.getFeedId());
        assertEquals("0b3c5d2e-7f41-4a8e-9c1d-2e6f8a4b7c90", params.getGuid());
        assertEquals(mApp.getPackageName(), params.getPackageName());

        assertEquals(1, mLoaded.size());
        assertEquals(FeedTestSupport.GALLERY + ":server", mLoaded.get(0));
        // The fallback feed is available as well, because the asset is loaded before the server is
        // asked.
        assertTrue(feed.isAvailable(FeedTestSupport.GALLERY + "-fallback"));

        List<String> texts = showFeed(feed);
        assertTrue(texts.toString(), texts.contains("Server card"));
        assertTrue(texts.toString(), texts.contains("Second card"));

        // tracking: the loading events reach Burger (on the bus's background thread) with the feed's blob
        List<String> feedNames = waitForBurgerFeedNames(burger, 2);
        assertTrue(feedNames.toString(), feedNames.contains(FeedTestSupport.GALLERY));
        // and the app's tracker
        assertTrue(waitForTrackedAction("feed_loading_started"));
    }

    @Test
    public void showsTheAssetFeedWhenTheServerHasNone() throws Exception {
        Feed feed = initAndListen(new FeedTestSupport.RecordingBurger());

        feed.load(FeedTestSupport.GALLERY);
        FeedTestSupport.runLoadingService(mApp);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The server is still asked once, and finds no stored feed for this id, so the listener
        // reports the asset fallback.
        assertEquals(1, mServer.getRequests().size());
        assertEquals(1, mLoaded.size());
        assertEquals(FeedTestSupport.GALLERY + ":fallback", mLoaded.get(0));
        List<String> texts = showFeed(feed);
        assertTrue(texts.toString(), texts.contains("Cleaner"));

        // a tap on the card's button opens its app in Google Play
        mItemViews.get(0).findViewById(R.id.btn_action).performClick();
        android.content.Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, started.getAction());
        // Only the prefix is checked, so extra query parameters after the package id do not fail
        // the test.
        assertTrue(started.getDataString(), started.getDataString().startsWith("market://details?id=com.avg.cleaner"));
    }

    /** Embeds the feed's adapter in a grid as the app's screens do; returns the texts of the bound cards. */
    private List<String> showFeed(Feed feed) {
        // Each call builds a new activity and binds every position once, adding to mItemViews
        // without clearing it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCardRecyclerAdapter adapter = feed.getFeedData(FeedTestSupport.GALLERY, null).getAdapter(activity);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FeedItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            mItemViews.add(holder.itemView);
            collectTexts(holder.itemView, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Checked before the ViewGroup test and independently of it, so TextView subclasses such
        // as buttons contribute their text too; traversal is depth-first and in child order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private boolean waitForTrackedAction(String action) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s and returns false on timeout instead of throwing,
        // leaving the failure to the caller's assertion.
        while (System.currentTimeMillis() < deadline) {
            // The tracker appends from another thread, so the list is locked while it is iterated.
            synchronized (mAppTracker.mEvents) {
                for (com.avast.android.tracking.TrackedEvent event : mAppTracker.mEvents) {
                    if (action.equals(event.getAction())) {
                        return true;
                    }
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static List<String> waitForBurgerFeedNames(FeedTestSupport.RecordingBurger burger, int count) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The size is read without the lock only to decide whether to keep waiting. After 10 s it
        // goes on with however many events there are, which can be fewer than count.
        while (burger.mEvents.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        List<String> names = new ArrayList<>();
        synchronized (burger.mEvents) {
            for (TemplateBurgerEvent event : burger.mEvents) {
                // Each event's blob is parsed as a FeedBurgerProto.Feed; a blob that is not one
                // throws and fails the test.
                names.add(FeedBurgerProto.Feed.parseFrom(event.getEvent().blob.toByteArray()).getFeedName());
            }
        }
        return names;
    }
}
