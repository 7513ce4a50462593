/*
 * Drives a Tracker built from a logging client and a Google Analytics client, and checks what each
 * one receives: the hits the analytics tracker records and the messages logged under the
 * "tracking" tag. setUp gives each test a fresh analytics tracker and a fresh Tracker. The
 * captured log list is static and shared, so setUp empties it before every test. The config
 * provider returns the per-test Bundle, so a test that fills that Bundle and then calls newConfig
 * changes the rules the Tracker applies to later events.
 */
package com.avast.android.tracking;

import android.content.Context;
import android.os.Bundle;

import com.avast.android.config.ConfigProvider;
import com.avast.android.logging.Alf;
import com.avast.android.logging.AlfLogger;
import com.avast.android.tracking.clients.GoogleAnalyticsClient;
import com.avast.android.tracking.clients.TrackingLoggingClient;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Tracker as com.talnorio.tracking.TrackingModule builds it: a logging client and a Google
 * Analytics client, with a config provider.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Static because the logger proxy is registered once per class load, from the static
     * initializer below; setUp clears it so each test sees only its own messages.
     */
    private static final List<String> sLogged = new ArrayList<>();
    /**
     * Seed for the analytics config resource id; setUp pre-increments it, so every test in a run
     * builds its analytics tracker under an id no other test has used.
     */
    private static int sConfigResId = 0x7f150000;

    static {
        // Alf passes every call to its registered loggers; record the "tracking" tag's messages.
        Alf.addLogger((AlfLogger) Proxy.newProxyInstance(AlfLogger.class.getClassLoader(),
                new Class<?>[]{AlfLogger.class}, (proxy, method, args) -> {
                    // equals must return a boolean, so it is answered by identity; falling through
                    // to the null return below would fail to unbox.
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    // The first argument is taken as the tag and the last as the message, so only
                    // calls tagged "tracking" are recorded.
                    if ("tracking".equals(args[0])) {
                        sLogged.add((String) args[args.length - 1]);
                    }
                    return null;
                }));
    }

    /**
     * A minimal concrete TrackedEvent that carries a category, an action and a label, used as the
     * event under test.
     */
    static final class ClickEvent extends TrackedEvent {
        ClickEvent(String category, String action, String label) {
            super(category, action, label);
        }
    }

    private Context mContext;
    private Bundle mConfig;
    private ConfigProvider<Object> mConfigProvider;
    private com.google.android.gms.analytics.Tracker mGa;
    private Tracker mTracker;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        sLogged.clear();
        mConfig = new Bundle();
        mConfigProvider = new ConfigProvider<Object>() {
            @Override
            protected Bundle createConfigBundle(Object config) {
                return mConfig;
            }
        };
        // The same fresh id goes to the test's direct tracker and to the GoogleAnalyticsClient, so
        // mGa is expected to hold the hits the client sends.
        int configResId = ++sConfigResId;
        mGa = GoogleAnalytics.getInstance(mContext).newTracker(configResId);
        mTracker = new Tracker(Arrays.asList(new TrackingLoggingClient(new Alf("tracking")),
                new GoogleAnalyticsClient(mContext, configResId)), mConfigProvider);
    }

    @After
    public void tearDown() {
        // Opt-out is turned off after each test so that an opt-out set by one test does not reach
        // the next one.
        mTracker.setAppOptOut(mContext, false);
    }

    @Test
    public void screenViewsAndEventsReachGoogleAnalyticsAndTheLog() {
        mTracker.setCustomDimension(3, "premium");
        mTracker.trackVirtualScreenView("Home");
        mTracker.trackEvent(new ClickEvent("ui", "click", "share"));

        // Two hits are expected: setCustomDimension sends none of its own, and the dimension
        // travels on the screen view that follows it.
        List<Map<String, String>> hits = mGa.getSentHits();
        assertEquals(2, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Home", hits.get(0).get("&cd"));
        assertEquals("premium", hits.get(0).get("&cd3"));
        // The screen view must carry &aip as "1", the anonymize-IP flag of the Google Analytics
        // hit parameters.
        assertEquals("1", hits.get(0).get("&aip"));
        assertEquals("event", hits.get(1).get("&t"));
        assertEquals("ui", hits.get(1).get("&ec"));
        assertEquals("click", hits.get(1).get("&ea"));
        assertEquals("share", hits.get(1).get("&el"));
        // a custom dimension goes out with the next hit only
        assertFalse(hits.get(1).containsKey("&cd3"));

        assertTrue(sLogged.contains("Tracked screen view: Home"));
        assertTrue(sLogged.contains("Set custom dimension: index: 3, dimension: premium"));
    }

    @Test
    public void appOptOutStopsAllTracking() {
        mTracker.setAppOptOut(mContext, true);
        mTracker.trackVirtualScreenView("Home");
        mTracker.trackEvent(new ClickEvent("ui", "click", "share"));

        // With opt-out on, neither client receives anything: no hit is sent and the logging client
        // writes no message.
        assertTrue(mGa.getSentHits().isEmpty());
        assertTrue(sLogged.isEmpty());
    }

    @Test
    public void filteringRulesFromTheConfigDropMatchingEvents() {
        // The rule is expected to drop events whose category is ads and whose action matches
        // .*click. Of the three events below only the first matches, so two hits remain: the ads
        // "shown" event and the ui "banner_click" event.
        mConfig.putStringArrayList("trackingFilteringRules", new ArrayList<>(Arrays.asList("-/category=ads/action=.*click")));
        // The rule is put in the Bundle first, and newConfig then has the provider read that
        // Bundle through createConfigBundle.
        mConfigProvider.newConfig(new Object());
        mTracker.trackEvent(new ClickEvent("ads", "banner_click", null));
        mTracker.trackEvent(new ClickEvent("ads", "shown", null));
        mTracker.trackEvent(new ClickEvent("ui", "banner_click", null));

        List<Map<String, String>> hits = mGa.getSentHits();
        assertEquals(2, hits.size());
        assertEquals("shown", hits.get(0).get("&ea"));
        assertEquals("ui", hits.get(1).get("&ec"));
    }
}
