/*
 * MoPub ad renderer that accepts a fixed set of Facebook, MoPub and AdMob ad classes and renders
 * nothing. It is registered with MoPubNative so that these ad types have a renderer that reports
 * support for them.
 */
package com.avast.android.feed.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdMobCustomEventNative;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.FacebookNative;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubStaticNativeAds;
import com.mopub.nativeads.MoPubCustomEventVideoNative;

public class MoPubNullNativeAdRenderer implements MoPubAdRenderer<BaseNativeAd> {
    @Override
    public boolean supports(@NonNull BaseNativeAd baseNativeAd) {
        // Classes are compared exactly, so subclasses of these types are not supported. The five
        // classes match those that createNativeAdWrapper in MoPubNativeAdDownloader checks for.
        Class clazz = baseNativeAd.getClass();
        return clazz == FacebookNative.FacebookStaticNativeAd.class
                || clazz == FacebookNative.FacebookVideoEnabledNativeAd.class
                || clazz == MoPubStaticNativeAds.CLASS
                || clazz == MoPubCustomEventVideoNative.MoPubVideoNativeAd.class
                || clazz == AdMobCustomEventNative.GooglePlayServicesNativeAd.class;
    }

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable ViewGroup viewGroup) {
        return null;
    }

    /**
     * Rendering does nothing; the only behaviour this renderer adds is the class match in
     * supports.
     */
    @Override
    public void renderAdView(@NonNull View view, @NonNull BaseNativeAd baseNativeAd) {
        // Do nothing
    }
}
