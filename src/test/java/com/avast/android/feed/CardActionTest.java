/*
 * Drives a feed of three cards through the feed library's own loading and adapter, then presses
 * buttons on cards it binds. setUp writes the feed definition as a results file, loads it and runs
 * the main looper, so each test starts from a loaded feed and a new activity. The browser tests
 * first register a browser package with the shadow package manager, tap the first card and read
 * the intent the activity started. The rating tests bind the second card and check either the
 * overlay windows its thumbs open or the overlay type the adapter saves.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.rating.CardRating;
import com.avast.android.feed.cards.rating.FeedbackFeedOverlayView;
import com.avast.android.feed.cards.rating.RatingFeedOverlayView;
import com.avast.android.feed.events.ItemSwipedEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A card's browser action: in a custom tab of the browser when the card asks for the in-app browser and the
 * browser offers custom tabs, else in the browser itself; nothing when no app can open the link.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionTest {

    /**
     * One name serves two purposes: it names the file written in setUp (RESULTS plus ".json" in
     * the files directory), and it is the key for every later lookup of the loaded feed.
     */
    private static final String RESULTS = "feed-gmrg-results";
    private static final String URL = "https://example.com/tips";
    private static final String BROWSER = "com.example.browser";
    /**
     * Three slots with one card each. Position 0 opens URL with useInAppBrowser set, position 1 is
     * the rating card, and position 2 is a plain card that the swipe test removes.
     */
    private static final String FEED = "{\"analyticsId\":\"results\",\"slots\":[[{\"@type\":\"CardSimple\","
        + "\"analyticsId\":\"tips\",\"title\":\"Tips\",\"action\":{\"@type\":\"OpenBrowserAction\",\"label\":\"Read\","
        + "\"url\":\"" + URL + "\",\"useInAppBrowser\":true}}],"
        // a rating card that sets no color of its own
        + "[{\"@type\":\"CardRating\",\"analyticsId\":\"rating\",\"title\":\"Like it?\",\"titleThumbUp\":\"Thanks\","
        + "\"descThumbUp\":\"Rate us\",\"titleThumbDown\":\"Sorry\",\"descThumbDown\":\"Tell us\",\"btnThumbDown\":\"Send\","
        + "\"package\":\"com.example.gallery\"}],"
        + "[{\"@type\":\"CardSimple\",\"analyticsId\":\"news\",\"title\":\"News\"}]]}";

    private Application mApp;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // Resets the shared feed setup so that this test's init and load start over.
        FeedTestSupport.reset();
        mApp = RuntimeEnvironment.getApplication();
        // The file is written before init and load run, and load takes the same name.
        try (FileOutputStream out = new FileOutputStream(new File(mApp.getFilesDir(), RESULTS + ".json"))) {
            out.write(FEED.getBytes(StandardCharsets.UTF_8));
        }
        FeedTestSupport.init(mApp, new FeedTestSupport.RecordingBurger()).load(RESULTS);
        FeedTestSupport.runLoadingService(mApp);
        // Runs whatever the load left queued on the main looper, so the feed's data is in place
        // before a test asks for its adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow of this activity records the activities that card clicks start.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes BROWSER resolve http and https VIEW intents. With withCustomTabs set, it also adds a
     * service that answers the custom tabs connection action, which is how a browser is found to
     * offer custom tabs.
     */
    private void installBrowser(boolean withCustomTabs) {
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit intent sent through startActivity only resolves to activities whose filter
        // includes CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, filter);
        if (withCustomTabs) {
            ComponentName service = new ComponentName(BROWSER, BROWSER + ".CustomTabs");
            pm.addServiceIfNotPresent(service);
            pm.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        }
    }

    /**
     * Clicks the action button of card 0 and returns the next intent the activity started, or null
     * when no activity was started.
     */
    private Intent tapCard() {
        bindCard(0).itemView.findViewById(R.id.btn_action).performClick();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /** The feed's card at this position, bound through the feed's adapter as the app's list does. */
    private FeedItemViewHolder bindCard(int position) {
        FeedCardRecyclerAdapter adapter = Feed.getInstance().getFeedData(RESULTS, null).getAdapter(mActivity);
        // A parent with a layout manager lets onCreateViewHolder inflate against a real
        // RecyclerView, even though the holder is never attached to it.
        RecyclerView parent = new RecyclerView(mActivity);
        parent.setLayoutManager(new LinearLayoutManager(mActivity));
        FeedItemViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void opensACustomTabOfABrowserThatOffersThem() throws Exception {
        installBrowser(true);

        Intent intent = tapCard();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(URL), intent.getData());
        assertEquals(BROWSER, intent.getPackage());
        // CustomTabsIntent builds its intent with EXTRA_SESSION, so this extra marks the custom
        // tab route.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void opensTheBrowserWhenItOffersNoCustomTabs() throws Exception {
        installBrowser(false);

        Intent intent = tapCard();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(URL), intent.getData());
        // The package is not checked here; the test only checks that no custom tab session is
        // attached.
        assertFalse(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void ratingCardWithoutColorShowsItsOverlaysInTheDefaultColor() throws Exception {
        FeedItemViewHolder holder = bindCard(1);

        // thumb up opens the rating overlay, thumb down the feedback overlay
        holder.itemView.findViewById(R.id.btn_thumb_up).performClick();
        holder.itemView.findViewById(R.id.btn_thumb_down).performClick();

        // The overlays are added as separate windows, so they are counted through the shadow
        // window manager instead of the view tree.
        ShadowWindowManagerImpl windowManager = Shadow.extract(mActivity.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        // the activity's own window, then the two overlays
        assertEquals(3, windows.size());
        // The order follows the clicks: the thumb-up overlay is added first.
        assertTrue(windows.get(1) instanceof RatingFeedOverlayView);
        assertTrue(windows.get(2) instanceof FeedbackFeedOverlayView);
        // The card sets no color, so both overlays must use the default button color with its
        // alpha replaced by 250 of 255.
        int color = ColorUtils.setAlphaComponent(mApp.getResources().getColor(R.color.feed_card_button_default), 250);
        for (View overlay : windows.subList(1, 3)) {
            // The cast assumes each overlay's content background is a plain ColorDrawable.
            Drawable background = overlay.findViewById(R.id.layout_content).getBackground();
            assertEquals(color, ((ColorDrawable) background).getColor());
        }
    }

    @Test
    public void swipingAwayTheCardBelowTheRatingCardKeepsTheRatingOverlayInTheListsState() throws Exception {
        // Unlike bindCard, this sets the adapter on the list, so the adapter's changes reach a
        // real RecyclerView.
        FeedCardRecyclerAdapter adapter = Feed.getInstance().getFeedData(RESULTS, null).getAdapter(mActivity);
        RecyclerView list = new RecyclerView(mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(adapter);
        FeedItemViewHolder rating = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(rating, 1);

        // Swipes away position 2, the news card, by posting the event on the feed's bus with that
        // card's analytics id.
        ComponentHolder.getFeedComponent().provideBus().post(new ItemSwipedEvent(adapter.getItem(2).getAnalyticsId()));
        // There are three cards before the swipe and two after; the rating card stays at position
        // 1.
        assertEquals(2, adapter.getItemCount());
        // The rating holder bound before the removal is clicked after it.
        rating.itemView.findViewById(R.id.btn_thumb_up).performClick();

        Bundle state = new Bundle();
        // The saved bundle's key_overlay_type must still name the rating overlay.
        adapter.onSaveInstanceState(state);
        assertEquals(CardRating.OVERLAY_RATING, state.getString("key_overlay_type"));
    }

    @Test
    public void opensNothingWithoutABrowser() throws Exception {
        // No browser is installed in this test, so the click must start no activity.
        assertNull(tapCard());
    }
}
