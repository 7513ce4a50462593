package com.avast.android.feed;

import android.content.Context;

import com.mopub.common.GpsHelper;

public final class AvastMoPubInitializer {

    /**
     * Disables MoPub auto-preloading. Requests GPS Ad ID information
     * asynchronously for MoPub network.
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Disables automatic preloading of ads by the SDK.
        System.setProperty("com.mopub.nativeads.preload", "false");
        // The listener is empty; the fetch is only started so the ad id is ready later.
        GpsHelper.fetchAdvertisingInfoAsync(context, new GpsHelper.GpsHelperListener() {
            @Override
            public void onFetchAdInfoCompleted() {
            }
        });
    }
}
