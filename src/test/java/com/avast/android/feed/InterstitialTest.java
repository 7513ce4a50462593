package com.avast.android.feed;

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
 * Job 5: the interstitial the app's InterstitialAdService asks for (placement gmrg_interstitial_general) loads from
 * the interstitial feed on the feed server, shows in AvastInterstitialActivity and reports its closing.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static final String PLACEMENT = "gmrg_interstitial_general";
    private static final String FULLSCREEN_FEED = "{\"analyticsId\":\"fullscreen\",\"slots\":[[{"
        + "\"@type\":\"CardXPromoInterstitial\",\"id\":1,\"analyticsId\":\"xpromo\","
        + "\"interstitialInAppPlacement\":\"" + PLACEMENT + "\",\"title\":\"Cleaner\",\"text\":\"Free up space.\","
        + "\"action\":{\"@type\":\"OpenGooglePlayAction\",\"label\":\"Install\","
        + "\"link\":\"market://details?id=com.avg.cleaner\"}}]]}";

    private final List<String> mCalls = new ArrayList<>();
    private LocalFeedServer mServer;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.reset();
        mServer = new LocalFeedServer().putFeed(FeedTestSupport.FULLSCREEN, FULLSCREEN_FEED).start();
        System.setProperty("avast.feed.endpoint", mServer.getEndpoint());
    }

    @After
    public void tearDown() {
        System.clearProperty("avast.feed.endpoint");
        mServer.stop();
    }

    @Test
    public void loadsShowsAndClosesTheCrossPromoInterstitial() {
        Application app = RuntimeEnvironment.getApplication();
        FeedTestSupport.init(app, new FeedTestSupport.RecordingBurger());

        final InterstitialAd[] ad = new InterstitialAd[1];
        ad[0] = InterstitialAdBuilder.newBuilder(PLACEMENT)
            .withRequestListener(new InterstitialRequestListener() {
                @Override
                public void onInterstitialLoaded() {
                    mCalls.add("loaded");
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
        assertEquals(1, FeedTestSupport.runLoadingService(app));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, mServer.getRequests().size());
        assertEquals(FeedTestSupport.FULLSCREEN, mServer.getRequests().get(0).getFeedParams().getFeedId());
        assertEquals("[loaded, shown:true]", mCalls.toString());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AvastInterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AvastInterstitialActivity> controller =
            Robolectric.buildActivity(AvastInterstitialActivity.class, started).setup();
        List<String> texts = new ArrayList<>();
        collectTexts(controller.get().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Cleaner"));

        // the user dismisses it
        controller.get().findViewById(R.id.feed_card_interstitial_background).performClick();
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown:true, closed:0]", mCalls.toString());
    }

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
