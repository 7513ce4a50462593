/*
 * Module that binds each concrete network downloader to the common NativeAdDownloader type. Each
 * method returns its argument unchanged, so the module adds no logic of its own. The component
 * constructs and injects the downloader, and the module only widens its type. The factories that
 * wrap these calls reject a null result.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.AdMobNativeAdDownloader;
import com.avast.android.feed.nativead.AvastNativeAdDownloader;
import com.avast.android.feed.nativead.FacebookNativeAdDownloader;
import com.avast.android.feed.nativead.HeyzapNativeAdDownloader;
import com.avast.android.feed.nativead.MoPubNativeAdDownloader;
import com.avast.android.feed.nativead.NativeAdDownloader;

public class VanillaNativeAdModule {

    /**
     * Returning the argument itself keeps the instance the component already injected; returning a
     * different object here would bypass that injection.
     */
    public NativeAdDownloader provideAvastNativeAdDownloader(AvastNativeAdDownloader avastNativeAdDownloader) {
        return avastNativeAdDownloader;
    }

    public NativeAdDownloader provideFacebookNativeAdDownloader(FacebookNativeAdDownloader facebookNativeAdDownloader) {
        return facebookNativeAdDownloader;
    }

    public NativeAdDownloader provideMoPubNativeAdDownloader(MoPubNativeAdDownloader moPubNativeAdDownloader) {
        return moPubNativeAdDownloader;
    }

    public NativeAdDownloader provideAdMobNativeAdDownloader(AdMobNativeAdDownloader adMobNativeAdDownloader) {
        return adMobNativeAdDownloader;
    }

    public NativeAdDownloader provideHeyzapNativeAdDownloader(HeyzapNativeAdDownloader heyzapNativeAdDownloader) {
        return heyzapNativeAdDownloader;
    }
}
