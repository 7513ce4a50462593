/*
 * Picks a downloader by the ad unit's mediator name and hands the load request to it. The
 * component in the NativeAdComponentHolder is asked for a downloader on every load; no downloader
 * is kept between calls.
 */
package com.avast.android.feed.nativead;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder;
import com.google.android.gms.ads.Correlator;

public class NativeAdLoader {

    private final Context mContext;
    private NativeAdComponentHolder mNativeAdComponentHolder;

    public NativeAdLoader(@NonNull Context context, @NonNull NativeAdComponentHolder nativeAdComponentHolder) {
        mContext = context;
        mNativeAdComponentHolder = nativeAdComponentHolder;
        ComponentHolder.getFeedComponent().inject(this);
    }

    /**
     * An unrecognised mediator name yields no downloader, and the request is then dropped without
     * any error or callback.
     */
    public void loadAd(@NonNull AdUnit adUnit, @NonNull Correlator correlator) {
        NativeAdDownloader downloader = prepareDownloader(adUnit.getMediatorName());
        if (downloader != null) {
            downloader.loadAd(adUnit, correlator);
        }
    }

    private NativeAdDownloader prepareDownloader(@NonNull String mediatorName) {
        NativeAdDownloader downloader = null;

        switch (mediatorName) {
            case "avast":
                downloader = mNativeAdComponentHolder.getComponent().provideAvastNativeAdDownloader();
                break;
            case "facebook":
                downloader = mNativeAdComponentHolder.getComponent().provideFacebookNativeAdDownloader();
                break;
            case "mopub":
                downloader = mNativeAdComponentHolder.getComponent().provideMoPubNativeAdDownloader();
                break;
            case "admob":
                downloader = mNativeAdComponentHolder.getComponent().provideAdMobNativeAdDownloader();
                break;
        }

        return downloader;
    }

}
