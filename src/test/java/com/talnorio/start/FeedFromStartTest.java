/*
 * Drives the feed library through the app's screens against the loopback servers that
 * SdkFromStartTest starts. First the home feed is answered empty, so its asset card must appear.
 * Then the server gets JSON for the folder, gallery, results and fullscreen feeds, and the test
 * opens a folder, deletes a photo to reach the results screen, and returns home with the last-ad
 * time pushed back so the interstitial opens. Screens are polled with shows because server answers
 * arrive on other threads. Finally the Burger job runs, and the feed events in the captured
 * envelopes are matched by type and feed name.
 */
package com.talnorio.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.BurgerTestSupport;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity;
import com.avast.feed.FeedProto;
import com.evernote.android.job.Job;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.screens.ads.ResultsAdActivity;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.itemview.GalleryMediaItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feeds from the start: each feed the app shows (the home screen's folder grid, a folder's grid,
 * the results screen after a delete) loads its asset, then the loopback feed server's answer, shows
 * its card in the app's grid and tracks it to Burger; back home three hours after the last one, the
 * interstitial shows. (The charging screen shows no feed.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FeedFromStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Reuses SdkFromStartTest's setup, so sFeed and sTelemetry, which this class reads, are
        // the servers created here; their endpoints must be set before the app is created for the
        // test.
        SdkFromStartTest.servers();
    }

    /**
     * Builds a feed with one slot holding one simple card whose action opens a store page. Name
     * and title are inserted unescaped, so they must not contain quotes or backslashes.
     */
    private static String feed(String name, String title) {
        return "{\"analyticsId\":\"" + name + "\",\"slots\":[[{\"@type\":\"CardSimple\",\"id\":1,\"analyticsId\":\"news\","
            + "\"title\":\"" + title + "\",\"text\":\"From the server.\",\"action\":{\"@type\":\"OpenGooglePlayAction\","
            + "\"label\":\"Open\",\"link\":\"market://details?id=com.example.news\"}}]]}";
    }

    @Test
    public void eachFeedShowsItsAssetThenTheServersCardInItsGridAndIsTrackedAndTheInterstitialShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the server answers the home screen's feed empty (a failed answer would wait out the feed's 10 s network timeout)
        SdkFromStartTest.sFeed.putFeed("feed-gmrg-folder", "");
        Activity home = FromStart.home();
        // the user leaves and comes back (ads were agreed to at the start): the home grid shows the feed's asset
        back(home);
        // This text comes from the bundled asset, not the server, whose answer was empty.
        shows(home, "Cleaner");

        // From here on, each feed id the screens ask for gets a server answer; the fullscreen feed
        // carries an interstitial card instead of a simple one.
        SdkFromStartTest.sFeed.putFeed("feed-gmrg-folder", feed("folder", "Folder news"))
            .putFeed("feed-gmrg-gallery", feed("gallery", "Gallery news"))
            .putFeed("feed-gmrg-results", feed("results", "Results news"))
            .putFeed("feed-gmrg-fullscreen", "{\"analyticsId\":\"fullscreen\",\"slots\":[[{"
                + "\"@type\":\"CardXPromoInterstitial\",\"id\":1,\"analyticsId\":\"xpromo\","
                + "\"interstitialInAppPlacement\":\"gmrg_interstitial_general\",\"title\":\"Fullscreen news\","
                + "\"text\":\"From the server.\",\"action\":{\"@type\":\"OpenGooglePlayAction\",\"label\":\"Install\","
                + "\"link\":\"market://details?id=com.example.news\"}}]]}");

        // a folder's grid loads its feed and the results screen's
        Activity selection = Flows.folder(home, "Camera");
        // Runs the services the folder screen started, so its feed requests go out before polling
        // starts.
        FromStart.runStartedServices();
        shows(selection, "Gallery news");
        // Opening the folder is expected to load the results feed as well, before any delete
        // happens.
        loaded("feed-gmrg-gallery");
        loaded("feed-gmrg-results");

        // a photo deleted there: the results screen
        List<GalleryMediaItemView> cells = FromStart.views(selection.getWindow().getDecorView(), GalleryMediaItemView.class, new ArrayList<>());
        // A long click on the first cell, then the delete action; confirm answers the dialog
        // tagged image_delete, after which the results screen opens.
        cells.get(0).performLongClick();
        selection.findViewById(FromStart.id("delete")).performClick();
        FromStart.idle();
        FromStart.confirm((FragmentActivity) selection, "image_delete");
        Activity results = FromStart.next(selection);
        assertEquals(ResultsAdActivity.class, results.getClass());
        shows(results, "Results news");
        results.finish();
        selection.finish();
        // Empties the app's record of started activities, so that later getNextStartedActivity
        // calls return the interstitial and not an older screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before
        }

        // back home three hours after the last interstitial: the server's folder feed and the interstitial
        app.getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE).edit()
            .putLong("LAST_AD_DISPLAYED_TIMESTAMP", System.currentTimeMillis() - 4 * 3600_000L).commit();
        // The stored timestamp is 4 × 3,600,000 = 14,400,000 ms in the past, beyond the three-hour
        // gap. commit writes it synchronously, so it is stored before the resume reads it.
        back(home);
        shows(home, "Folder news");
        // The interstitial is opened from the activity the resumed home screen started.
        Activity interstitial = FromStart.open(shadowOf(app).getNextStartedActivity());
        assertEquals(AvastInterstitialActivity.class, interstitial.getClass());
        shows(interstitial, "Fullscreen news");

        // tracking: the feeds and cards shown reach the telemetry server (feed name: the feed's analytics id)
        FromStart.runStartedServices();
        // Burger holds events until its job runs; runJob runs that job and returns its result.
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(app, "BurgerJob"));
        List<String> tracked = new ArrayList<>();
        for (Envelope envelope : SdkFromStartTest.sTelemetry.mEnvelopes) {
            for (Record record : envelope.record) {
                for (Event event : record.event) {
                    // type is a list and prints as, e.g., [27, 1, 3]. The blob is parsed as a feed
                    // message to read its name. The first home feed, answered empty, is expected
                    // under its fallback name.
                    if (event.type.get(0) == 27) {
                        tracked.add(event.type + " " + FeedBurgerProto.Feed.parseFrom(event.blob.toByteArray()).getFeedName());
                    }
                }
            }
        }
        // feed shown {27,1,1}, card shown {27,1,3}, interstitial shown {27,1,21}
        assertTrue(tracked.toString(), tracked.containsAll(Arrays.asList("[27, 1, 1] feed-gmrg-folder-fallback",
            "[27, 1, 1] gallery", "[27, 1, 1] results", "[27, 1, 3] folder", "[27, 1, 21] fullscreen")));
    }

    /** The feed's asset was loaded (its model is kept beside the server's), and the server was asked. */
    private static void loaded(String feedId) {
        // getFallback returns the model kept for the feed's asset; null means the asset was never
        // loaded for that id.
        assertNotNull(feedId, ComponentHolder.getFeedComponent().provideFeedModelCache().getFallback(feedId));
        List<String> asked = new ArrayList<>();
        // Every request the feed server has received is scanned, so a feed asked for at any
        // earlier point also passes.
        for (FeedProto.FeedRequest request : SdkFromStartTest.sFeed.getRequests()) {
            asked.add(request.getFeedParams().getFeedId());
        }
        assertTrue(asked.toString(), asked.contains(feedId));
    }

    /** The user leaves the screen and comes back to it. */
    private static void back(Activity screen) throws Exception {
        // Pause and resume the same instance, as leaving and returning does, without recreating
        // it. Then queued main-thread work and any services started in between are run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        FromStart.idle();
        FromStart.runStartedServices();
    }

    /** Waits (up to 20 s) for the screen to show the text: the feed server answers on the feed's own thread. */
    private static void shows(Activity screen, String text) throws InterruptedException {
        // At most 400 rounds of 50 ms. Each round runs the main looper so that results posted from
        // the feed's thread reach the views.
        for (int i = 0; i < 400 && !texts(screen).contains(text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Reads the texts once more for the message, so a failure shows what the screen held.
        assertTrue(texts(screen).toString(), texts(screen).contains(text));
    }

    /**
     * Collects texts fresh on every call, since the views change while shows is waiting.
     */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        FromStart.texts(screen.getWindow().getDecorView(), texts);
        return texts;
    }
}
