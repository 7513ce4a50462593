/*
 * Checks the native ad cache's debug command: one entry is put into the cache taken from the feed
 * component, the cache action broadcast with command removeAll is sent, and the cache must then be
 * empty. The feed is initialised first so ComponentHolder has a component, and idling the main
 * looper delivers the broadcast, which Robolectric dispatches on the main looper rather than
 * inside sendBroadcast.
 */
package com.avast.android.feed;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.XPromoAdWrapper;
import com.avast.android.feed.nativead.NativeAdCacheEntry;
import com.avast.android.feed.tracking.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native ad cache's debug hook: the broadcast the manifest routes to NativeAdCacheReceiver runs its command.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdCacheReceiverTest {

    @Test
    public void theRemoveAllBroadcastEmptiesTheCache() throws Exception {
        FeedTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        FeedTestSupport.init(app, new FeedTestSupport.RecordingBurger());
        // The cache is taken from the component built by init, so it is the one the test fills and
        // checks.
        NativeAdCache cache = ComponentHolder.getFeedComponent().provideNativeAdCache();
        cache.put(new NativeAdCacheEntry(Analytics.builder().build(), "gmrg_interstitial_general",
            new XPromoAdWrapper(null, null, "Cleaner", "Free up space.", null, "Install")));
        // Confirms the put landed before the broadcast, so the final zero comes from removeAll.
        assertEquals(1, cache.getNativeAdCacheEntries().size());

        app.sendBroadcast(new Intent("com.avast.android.feed.NATIVE_AD_CACHE_ACTION").putExtra("command", "removeAll"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, cache.getNativeAdCacheEntries().size());
    }
}
