/*
 * Checks which cards of one cached feed survive filtering before they are shown. setUp clears the
 * feed's static singletons, reports a 15 % battery through the sticky broadcast, writes the feed
 * JSON where the file cache reads it, and only then initialises the feed. Each test calls
 * loadAndShow, which loads the folder feed, runs the loading service intent on the test thread,
 * drains the main looper and binds every adapter position to read back its title. The assertions
 * compare those titles with the conditions written into FEED, while the operator test calls
 * Operator directly without a feed.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.conditions.operators.Operator;

import org.junit.Before;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules a feed's cards pass before they are shown: card conditions with their operators (opt-outs from the
 * runtime config, battery level), unknown card and condition types, and one card per slot.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    /**
     * Feed id of the folder feed; setUp also uses it to name the cache file, FOLDER + ".json" in
     * the files directory, so the feed id and the file name always match.
     */
    private static final String FOLDER = "feed-gmrg-folder";

    /**
     * Builds one slot: a JSON array holding a single CardSimple whose analyticsId and title are
     * both the given title, with a conditions array added only when conditions is non-null. The
     * title is concatenated unescaped, so it must not contain quotes.
     */
    private static String card(String title, String conditions) {
        return "[{\"@type\":\"CardSimple\",\"analyticsId\":\"" + title + "\",\"title\":\"" + title + "\""
            + (conditions == null ? "" : ",\"conditions\":[" + conditions + "]") + "}]";
    }

    /**
     * Seven slots: two opt-out cards with opposite values, two battery thresholds, a card with an
     * unknown condition type, a card of unknown type, and one slot holding two cards. With the
     * opt-out false and the battery at 15, the test expects exactly three titles.
     */
    private static final String FEED = "{\"analyticsId\":\"folder\",\"slots\":["
        + card("Promo when not opted out", "{\"@type\":\"PromotionOptOutCondition\",\"value\":false}") + ","
        + card("Promo when opted out", "{\"@type\":\"PromotionOptOutCondition\",\"value\":true}") + ","
        + card("Battery under 20", "{\"@type\":\"BatteryLowerThanCondition\",\"op\":\"<\",\"value\":\"20\"}") + ","
        + card("Battery under 10", "{\"@type\":\"BatteryLowerThanCondition\",\"op\":\"<\",\"value\":\"10\"}") + ","
        + card("Unknown condition", "{\"@type\":\"ConditionFromTheFuture\",\"value\":\"x\"}") + ","
        + "[{\"@type\":\"CardFromTheFuture\",\"analyticsId\":\"future\",\"title\":\"Unknown card\"}],"
        + "[{\"@type\":\"CardSimple\",\"analyticsId\":\"one\",\"title\":\"One of two\"},"
        + "{\"@type\":\"CardSimple\",\"analyticsId\":\"two\",\"title\":\"Two of two\"}]"
        + "]}";

    private Application mApp;
    /**
     * The feed returned by init; a test may change its runtime opt-out before calling loadAndShow.
     */
    private Feed mFeed;

    @Before
    public void setUp() throws Exception {
        // Must run before init, so that init works on a fresh feed and component rather than on
        // the ones a previous test configured.
        FeedTestSupport.reset();
        // The broadcast below reports level 3 of scale 20, that is 3 / 20 = 15 %, which passes the
        // "< 20" condition and fails the "< 10" one.
        mApp = RuntimeEnvironment.getApplication();
        // the battery is at 15 %
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 20));
        // the feed as the server left it in the file cache
        try (FileOutputStream out = new FileOutputStream(new File(mApp.getFilesDir(), FOLDER + ".json"))) {
            // The file is written before init and before load, so the cached feed is already on
            // disk when the folder feed is loaded.
            out.write(FEED.getBytes(StandardCharsets.UTF_8));
        }
        // init comes last so it starts from the cleared statics with the battery broadcast and the
        // cache file already in place.
        mFeed = FeedTestSupport.init(mApp, new FeedTestSupport.RecordingBurger());
    }

    @Test
    public void cardsPassTheirConditionsAndOneCardIsShownPerSlot() {
        List<String> shown = loadAndShow();

        // Every message is the full list of titles, so a failing assertion shows what was actually
        // shown.
        assertTrue(shown.toString(), shown.contains("Promo when not opted out"));
        assertFalse(shown.toString(), shown.contains("Promo when opted out"));
        assertTrue(shown.toString(), shown.contains("Battery under 20"));
        assertFalse(shown.toString(), shown.contains("Battery under 10"));
        // A card with an unknown condition type is expected to be dropped, and so is a card of
        // unknown type, without the rest of the feed failing.
        assertFalse(shown.toString(), shown.contains("Unknown condition"));
        assertFalse(shown.toString(), shown.contains("Unknown card"));
        // Exactly one of the two cards sharing the last slot must appear; the test does not fix
        // which one.
        assertEquals(shown.toString(), 1,
            (shown.contains("One of two") ? 1 : 0) + (shown.contains("Two of two") ? 1 : 0));
        // 3 = the not-opted-out promo + the under-20 battery card + one card from the shared slot.
        assertEquals(shown.toString(), 3, shown.size());
    }

    @Test
    public void theOptOutSetAtRuntimeDecidesTheNextLoad() {
        // The opt-out is changed after init and before load, so the value in place at load time
        // decides which promotion card passes.
        mFeed.setPromotionOptOut(true);

        List<String> shown = loadAndShow();

        assertTrue(shown.toString(), shown.contains("Promo when opted out"));
        assertFalse(shown.toString(), shown.contains("Promo when not opted out"));
    }

    @Test
    public void operatorsCompareTheDeviceValueWithTheConditionsText() {
        // The condition's value is text while the device value is a number: 15 against "20" passes
        // "<", 15 against "15" fails "<" but passes ">=".
        assertTrue(Operator.of("<").evalUnknownType(15, "20"));
        assertFalse(Operator.of("<").evalUnknownType(15, "15"));
        assertTrue(Operator.of(">=").evalUnknownType(15, "15"));
        assertFalse(Operator.of("!=").evalUnknownType("com.avast.android.mobilesecurity", "com.avast.android.mobilesecurity"));
        assertTrue(Operator.of("startsWith").evalUnknownType("com.avast.android.cleaner", "com.avast"));
        assertTrue(Operator.of("matches").evalUnknownType("gallery-2", "gallery-\\d"));
        // "in" and "notIn" take a list as the right operand, so they go through eval rather than
        // evalUnknownType.
        assertTrue(Operator.of("in").eval("cz", Arrays.<Object>asList("de", "cz")));
        assertFalse(Operator.of("notIn").eval("cz", Arrays.<Object>asList("de", "cz")));
        // Operator names are case-sensitive: "IN" is not a known name and of returns null rather
        // than throwing.
        assertNull(Operator.of("IN"));
    }

    /** Loads the folder feed (from the file cache) and returns the titles of the cards its adapter shows. */
    private List<String> loadAndShow() {
        mFeed.load(FOLDER);
        // load only starts the loading service, which Robolectric records without running;
        // runLoadingService handles that intent here, and idling the main looper then delivers
        // what it posted there.
        FeedTestSupport.runLoadingService(mApp);
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter inflates card views against an activity, so a fresh one is built for each
        // call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCardRecyclerAdapter adapter = mFeed.getFeedData(FOLDER, null).getAdapter(activity);
        // onCreateViewHolder needs a parent with a layout manager; every position is created and
        // bound by hand instead of laid out, so each card is read whether or not it would fit on
        // screen.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FeedItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView title = findTitle(holder.itemView);
            // A card without a txt_title view is recorded as "?" so it still counts toward the
            // size check.
            titles.add(title == null ? "?" : title.getText().toString());
        }
        return titles;
    }

    private static TextView findTitle(View view) {
        View title = view.findViewById(R.id.txt_title);
        // Returns null both when the id is absent and when it names a view that is not a TextView.
        return title instanceof TextView ? (TextView) title : null;
    }
}
