/*
 * Broadcast receiver that hands each incoming intent to the native ad cache dumper. The dumper
 * field is filled by the feed injection component on every receive, so a null intent or a missing
 * component makes it log and return before the dumper is used.
 */
package com.avast.android.feed.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.nativead.NativeAdCacheDumper;
import com.avast.android.feed.utils.LH;

/**
 * Receives intents and passes them to the native ad cache dumper.
 */
public class NativeAdCacheReceiver extends BroadcastReceiver {

    NativeAdCacheDumper mDumpCachePlugin;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            LH.feed.e("Invalid intent");
            return;
        }

        FeedComponent component = ComponentHolder.getFeedComponent();
        if (component == null) {
            // no FeedComponent, cannot inject, simply finish
            LH.feed.v(NativeAdCacheReceiver.class.getName() + " failed DI");
            return;
        }

        // Injection must come first, because the next line reads the field it fills.
        component.inject(this);
        mDumpCachePlugin.handleIntent(intent);
    }
}
