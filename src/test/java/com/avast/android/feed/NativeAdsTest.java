/*
 * Checks native ad cards in two ways. eachMediatorFillsItsAdCard serves a preload and a gallery
 * feed from a LocalFeedServer, binds the gallery adapter until every ad text appears, clicks each
 * ad and counts the matching events in RecordingBurger. The home grid test writes the folder feed
 * into the file cache, pauses and resumes the home activity so it loads the feed, reads the shown
 * texts and, after a click, decodes Burger's service intents. Both poll with short sleeps because
 * ad texts and Burger events arrive from background threads.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.Event;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.feed.LocalFeedServer;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native ad card of the home screen's folder feed (the feed the server answered before, kept in the feed's
 * file cache) is filled through its mediator by the ad network stand-in, shows the ad's texts in the home grid, and a
 * tap on it reaches Burger.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    /**
     * Builds a folder feed with a single CardNativeAd slot; networks is a comma-joined list of
     * network entries.
     */
    private static String adFeed(String mediator, String networks) {
        return "{\"analyticsId\":\"folder\",\"slots\":[[{\"@type\":\"CardNativeAd\",\"id\":1,\"analyticsId\":\"ad\","
            + "\"mediator\":\"" + mediator + "\",\"networks\":[" + networks + "]}]]}";
    }

    /**
     * One network entry whose label repeats its name.
     */
    private static String network(String name, String id) {
        return "{\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"label\":\"" + name + "\"}";
    }

    /**
     * The other mediators, in the feed's own adapter: "facebook", "mopub" and "admob" ask their network, "none" takes
     * the unit of the same slot in the preload feed (loaded when an activity starts). A tap on each reaches Burger.
     */
    @Test
    public void eachMediatorFillsItsAdCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedTestSupport.reset();
        // The preload card and the gallery's fourth card both carry analyticsId "shared", and the
        // none card is expected to show "MoPub ad preload-mopub". The facebook mediator's network
        // is named "fan".
        LocalFeedServer server = new LocalFeedServer()
            .putFeed(FeedTestSupport.PRELOAD, "{\"analyticsId\":\"preload\",\"slots\":[" + adSlot(1, "shared", "mopub",
                network("mopub", "preload-mopub")) + "]}")
            .putFeed(FeedTestSupport.GALLERY, "{\"analyticsId\":\"gallery\",\"slots\":["
                + adSlot(1, "fb", "facebook", network("fan", "gallery-fan")) + ","
                + adSlot(2, "mp", "mopub", network("mopub", "gallery-mopub")) + ","
                + adSlot(3, "am", "admob", network("admob", "gallery-admob")) + ","
                + adSlot(4, "shared", "none", "") + "]}")
            .start();
        // Set before init; the finally block clears it, stops the server and resets the statics,
        // so a failing assertion leaves no state for the next test.
        System.setProperty("avast.feed.endpoint", server.getEndpoint());
        try {
            FeedTestSupport.RecordingBurger burger = new FeedTestSupport.RecordingBurger();
            Feed feed = FeedTestSupport.init(app, burger);
            // Starting an activity makes the feed request the preload feed; idling and running the
            // loading service complete that load before the gallery is requested.
            Robolectric.buildActivity(Activity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            FeedTestSupport.runLoadingService(app);
            feed.load(FeedTestSupport.GALLERY);
            FeedTestSupport.runLoadingService(app);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> expected = Arrays.asList("Facebook ad gallery-fan", "MoPub ad gallery-mopub",
                "AdMob ad gallery-admob", "MoPub ad preload-mopub");
            List<View> items = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            // The adapter is rebuilt and every item rebound each round, up to 100 rounds with 50
            // ms sleeps, because the ad texts only appear once the networks answer.
            for (int attempt = 0; attempt < 100 && !texts.containsAll(expected); attempt++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // Cleared each round so items and texts describe only the latest binding.
                items.clear();
                texts.clear();
                FeedCardRecyclerAdapter adapter = feed.getFeedData(FeedTestSupport.GALLERY, null).getAdapter(activity);
                RecyclerView parent = new RecyclerView(activity);
                parent.setLayoutManager(new LinearLayoutManager(activity));
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    FeedItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
                    adapter.onBindViewHolder(holder, i);
                    items.add(holder.itemView);
                    FromStart.texts(holder.itemView, texts);
                }
            }
            assertTrue(texts.toString(), texts.containsAll(expected));

            // Clicks every view whose text is an expected ad title, in the items bound in the last
            // round.
            for (String title : expected) {
                for (View item : items) {
                    View view = findText(item, title);
                    if (view != null) {
                        view.performClick();
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            List<String> clicked = new ArrayList<>();
            // Polls up to 100 times for four click events; the lock is taken because iterating a
            // synchronized list is not itself synchronized.
            for (int attempt = 0; attempt < 100 && clicked.size() < 4; attempt++) {
                Thread.sleep(50);
                clicked.clear();
                synchronized (burger.mEvents) {
                    for (TemplateBurgerEvent event : burger.mEvents) {
                        // The event type [27, 1, 27] is the one both tests look for; its blob is
                        // parsed as the feed proto to read the feed name.
                        if (Arrays.asList(27, 1, 27).equals(event.getEvent().type)) {
                            clicked.add(FeedBurgerProto.Feed.parseFrom(event.getEvent().blob.toByteArray()).getFeedName());
                        }
                    }
                }
            }
            // One click event per ad card; clicked holds the feed names, but only their count is
            // checked.
            assertEquals(4, clicked.size());
        } finally {
            System.clearProperty("avast.feed.endpoint");
            server.stop();
            FeedTestSupport.reset();
        }
    }

    /**
     * Like adFeed's slot but with its own id and analyticsId; an empty networks string gives an
     * empty array, as the none mediator uses.
     */
    private static String adSlot(int id, String analyticsId, String mediator, String networks) {
        return "[{\"@type\":\"CardNativeAd\",\"id\":" + id + ",\"analyticsId\":\"" + analyticsId + "\","
            + "\"mediator\":\"" + mediator + "\",\"networks\":[" + networks + "]}]";
    }

    @Test
    public void theAvastWaterfallFillsTheHomeGridsAdCardAndItsClickReachesBurger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the folder feed into the file cache before the home activity is reached.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "feed-gmrg-folder.json"))) {
            // The admob entry has an empty id and the fan entry has folder-fan; the texts expected
            // below are those of the fan entry.
            out.write(adFeed("avast", network("admob", "") + "," + network("fan", "folder-fan")).getBytes(StandardCharsets.UTF_8));
        }
        Activity home = FromStart.home();
        // the user leaves the app and comes back: the home screen loads its feed (ads were agreed to at the start)
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Instrumentation calls the activity's onPause and onResume directly, without a
        // Robolectric controller.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        FromStart.idle();
        FromStart.runStartedServices();
        FromStart.idle();
        List<String> texts = new ArrayList<>();
        FromStart.texts(home.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Facebook ad folder-fan",
            "An ad served for the placement folder-fan.", "Install now")));

        // a tap on the ad's title: the network reports the click, the feed tracks it to Burger
        findText(home.getWindow().getDecorView(), "Facebook ad folder-fan").performClick();
        // Waits for the click's event among Burger's service intents and also requires its blob to
        // name the folder feed.
        assertTrue(waitForBurgerEvent(app, Arrays.asList(27, 1, 27)));
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given string, or
     * null when none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Burger takes its events to its message service (startService with the encoded event); the blob names the feed. */
    private static boolean waitForBurgerEvent(Application app, List<Integer> type) throws Exception {
        // Polls for up to 10 s of wall-clock time, since the event is sent from a background
        // thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Intent intent;
            // Every started service is taken off the queue; intents without the event extra are
            // skipped.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                byte[] bytes = intent.getByteArrayExtra("intent.RECORD_EVENT");
                if (bytes != null) {
                    Event event = Event.ADAPTER.decode(bytes);
                    if (type.equals(event.type)) {
                        // Returns at the first event of the wanted type: true only when its feed
                        // name is "folder", false at once for any other feed without waiting
                        // further.
                        return FeedBurgerProto.Feed.parseFrom(event.blob.toByteArray()).getFeedName().equals("folder");
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
