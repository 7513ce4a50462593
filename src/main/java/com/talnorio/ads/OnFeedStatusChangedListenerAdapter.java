/*
 * Gives each OnFeedStatusChangedListener callback an empty body, so a subclass can override only
 * the events it needs and ignore the rest. The placement and reason arguments are received and not
 * used.
 */
package com.talnorio.ads;

import android.support.annotation.NonNull;

import com.avast.android.feed.OnFeedStatusChangedListener;

public class OnFeedStatusChangedListenerAdapter implements OnFeedStatusChangedListener {
    @Override
    public void onParseFinished(@NonNull String placement) {

    }

    @Override
    public void onLoadFailed(@NonNull String placement) {

    }

    @Override
    public void onNativeAdsCacheRefreshed() {

    }

    @Override
    public void onNativeAdsLoaded(@NonNull String placement) {

    }

    @Override
    public void onLoadFinished(@NonNull String placement, boolean success) {

    }

    @Override
    public void onQueryMediatorFailed(@NonNull String placement, @NonNull String reason) {

    }
}
