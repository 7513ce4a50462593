/*
 * Lists the downloader lookups that NativeAdLoader chooses among, one per supported network, each
 * returning the common downloader contract.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.NativeAdDownloader;

public interface NativeAdProvisions {
    NativeAdDownloader provideAvastNativeAdDownloader();
    NativeAdDownloader provideFacebookNativeAdDownloader();
    NativeAdDownloader provideMoPubNativeAdDownloader();
    NativeAdDownloader provideAdMobNativeAdDownloader();
}
