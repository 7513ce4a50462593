// Stand-in for com.mopub.nativeads.AdMobCustomEventNative, the AdMob adapter of the MoPub 4.x
// "extras" (source only, in no served artifact), built on the MoPub stand-in. A plain
// ad network stand-in: a load reports "no fill"; the ad class wraps an AdMob app install or
// content ad.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;
import java.util.Map;

/**
 * Wraps an already loaded AdMob ad as a MoPub static native ad, copying its texts and image URLs
 * into assets.
 */
public class AdMobCustomEventNative extends CustomEventNative {

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The SDK adapter asks AdMob for an ad with the ad unit id from the server extras; this
        // stub never requests one and reports no fill straight away.
        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
    }

    private static String text(CharSequence value) {
        return value != null ? value.toString() : null;
    }

    private static String imageUrl(NativeAd.Image image) {
        return image != null && image.getUri() != null ? image.getUri().toString() : null;
    }

    private static String firstImageUrl(List<NativeAd.Image> images) {
        return images != null && !images.isEmpty() ? imageUrl(images.get(0)) : null;
    }

    /** An AdMob app install ad or content ad, with its texts and image URLs as MoPub assets. */
    public static class GooglePlayServicesNativeAd extends StaticNativeAd {

        private NativeAppInstallAd mAppInstallAd;
        private NativeContentAd mContentAd;

        public GooglePlayServicesNativeAd(NativeAppInstallAd appInstallAd) {
            mAppInstallAd = appInstallAd;
            setTitle(text(appInstallAd.getHeadline()));
            setText(text(appInstallAd.getBody()));
            setCallToAction(text(appInstallAd.getCallToAction()));
            setIconImageUrl(imageUrl(appInstallAd.getIcon()));
            setMainImageUrl(firstImageUrl(appInstallAd.getImages()));
            setStarRating(appInstallAd.getStarRating());
        }

        public GooglePlayServicesNativeAd(NativeContentAd contentAd) {
            mContentAd = contentAd;
            setTitle(text(contentAd.getHeadline()));
            setText(text(contentAd.getBody()));
            setCallToAction(text(contentAd.getCallToAction()));
            setIconImageUrl(imageUrl(contentAd.getLogo()));
            setMainImageUrl(firstImageUrl(contentAd.getImages()));
        }

        public boolean isNativeAppInstallAd() {
            return mAppInstallAd != null;
        }

        public boolean isNativeContentAd() {
            return mContentAd != null;
        }

        public NativeAppInstallAd getAppInstallAd() {
            return mAppInstallAd;
        }

        public NativeContentAd getContentAd() {
            return mContentAd;
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
        }

        @Override
        public void handleClick(View view) {
            notifyAdClicked();
        }

        @Override
        public void destroy() {
            if (mAppInstallAd != null) {
                mAppInstallAd.destroy();
            }
            if (mContentAd != null) {
                mContentAd.destroy();
            }
        }
    }
}
