package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.Event;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the native ad card of the home screen's folder feed (the feed the server answered before, kept in the feed's
 * file cache) is filled through its mediator by the ad network stand-in, shows the ad's texts in the home grid, and a
 * tap on it reaches Burger.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private static String adFeed(String mediator, String networks) {
        return "{\"analyticsId\":\"folder\",\"slots\":[[{\"@type\":\"CardNativeAd\",\"id\":1,\"analyticsId\":\"ad\","
            + "\"mediator\":\"" + mediator + "\",\"networks\":[" + networks + "]}]]}";
    }

    private static String network(String name, String id) {
        return "{\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"label\":\"" + name + "\"}";
    }

    @Test
    public void theAvastWaterfallFillsTheHomeGridsAdCardAndItsClickReachesBurger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "feed-gmrg-folder.json"))) {
            out.write(adFeed("avast", network("admob", "") + "," + network("fan", "folder-fan")).getBytes(StandardCharsets.UTF_8));
        }
        Activity home = FromStart.home();
        // the user leaves the app and comes back: the home screen loads its feed (ads were agreed to at the start)
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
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
        assertTrue(waitForBurgerEvent(app, Arrays.asList(27, 1, 27)));
    }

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
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                byte[] bytes = intent.getByteArrayExtra("intent.RECORD_EVENT");
                if (bytes != null) {
                    Event event = Event.ADAPTER.decode(bytes);
                    if (type.equals(event.type)) {
                        return FeedBurgerProto.Feed.parseFrom(event.blob.toByteArray()).getFeedName().equals("folder");
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
