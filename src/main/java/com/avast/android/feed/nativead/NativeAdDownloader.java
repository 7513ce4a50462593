/*
 * Contract for fetching one native ad for an ad unit, called on a worker thread with a shared
 * request correlator.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.avast.android.feed.AdUnit;
import com.google.android.gms.ads.Correlator;

public interface NativeAdDownloader {
    @WorkerThread
    void loadAd(@NonNull AdUnit adUnit, @NonNull Correlator correlator);
}
