// Stand-in for com.mopub.nativeads.FacebookNative, the Audience Network adapter of the MoPub 4.x
// "extras" (source only, in no served artifact), built on the MoPub stand-in. A plain
// ad network stand-in: a load reports "no fill"; the ad classes wrap a Facebook NativeAd.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

import java.util.Map;

public class FacebookNative extends CustomEventNative {

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
    }

    private static String imageUrl(NativeAd.Image image) {
        return image != null ? image.getUrl() : null;
    }

    private static Double starRating(NativeAd nativeAd) {
        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating == null || rating.getScale() <= 0) {
            return null;
        }
        return StaticNativeAd.MAX_STAR_RATING * rating.getValue() / rating.getScale();
    }

    /** A static (image) Facebook ad. */
    public static class FacebookStaticNativeAd extends StaticNativeAd implements AdListener, ImpressionListener {

        private final NativeAd mNativeAd;

        public FacebookStaticNativeAd(NativeAd nativeAd) {
            mNativeAd = nativeAd;
            setTitle(nativeAd.getAdTitle());
            setText(nativeAd.getAdBody());
            setCallToAction(nativeAd.getAdCallToAction());
            setIconImageUrl(imageUrl(nativeAd.getAdIcon()));
            setMainImageUrl(imageUrl(nativeAd.getAdCoverImage()));
            setPrivacyInformationIconImageUrl(imageUrl(nativeAd.getAdChoicesIcon()));
            setPrivacyInformationIconClickThroughUrl(nativeAd.getAdChoicesLinkUrl());
            setStarRating(starRating(nativeAd));
        }

        public NativeAd getNativeAd() {
            return mNativeAd;
        }

        @Override
        public void prepare(View view) {
            mNativeAd.registerViewForInteraction(view);
        }

        @Override
        public void clear(View view) {
            mNativeAd.unregisterView();
        }

        @Override
        public void destroy() {
            mNativeAd.destroy();
        }

        /**
         * Empty in this stub, whereas the MoPub adapter reports the error to its
         * CustomEventNativeListener here.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        /**
         * Empty in this stub, whereas the MoPub adapter reports the loaded ad to its
         * CustomEventNativeListener here.
         */
        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            notifyAdImpressed();
        }
    }

    /** A Facebook ad that may carry a video. */
    public static class FacebookVideoEnabledNativeAd extends BaseNativeAd implements AdListener, ImpressionListener {

        private final NativeAd mNativeAd;

        public FacebookVideoEnabledNativeAd(NativeAd nativeAd) {
            mNativeAd = nativeAd;
        }

        public NativeAd getNativeAd() {
            return mNativeAd;
        }

        public String getTitle() {
            return mNativeAd.getAdTitle();
        }

        public String getText() {
            return mNativeAd.getAdBody();
        }

        public String getCallToAction() {
            return mNativeAd.getAdCallToAction();
        }

        public String getIconImageUrl() {
            return imageUrl(mNativeAd.getAdIcon());
        }

        public String getMainImageUrl() {
            return imageUrl(mNativeAd.getAdCoverImage());
        }

        public String getPrivacyInformationIconImageUrl() {
            return imageUrl(mNativeAd.getAdChoicesIcon());
        }

        public String getPrivacyInformationIconClickThroughUrl() {
            return mNativeAd.getAdChoicesLinkUrl();
        }

        public Double getStarRating() {
            return starRating(mNativeAd);
        }

        @Override
        public void prepare(View view) {
            mNativeAd.registerViewForInteraction(view);
        }

        @Override
        public void clear(View view) {
            mNativeAd.unregisterView();
        }

        @Override
        public void destroy() {
            mNativeAd.destroy();
        }

        /**
         * Empty here, unlike the adapter, which passes the error on to its listener.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        /**
         * Empty here, unlike the adapter, which passes the loaded ad on to its listener.
         */
        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            notifyAdImpressed();
        }
    }
}
