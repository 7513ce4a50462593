// Stand-in for com.mopub.nativeads.MoPubCustomEventNative (MoPub native SDK), MoPub's own network.
// A load answers with one plain static ad made from the ad unit id: title, text and call to action
// in words, and plain images from the ad image host stand-in as icon and main image, each only when the
// request asks for that asset. Without an ad unit id it answers no fill.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.avast.feed.LocalAdImageServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MoPubCustomEventNative extends CustomEventNative {

    static final String AD_UNIT_ID_KEY = "adunit_id";
    static final String ASSETS_KEY = "assets";

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        String adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
        if (TextUtils.isEmpty(adUnitId)) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        List<String> assets = Arrays.asList(serverExtras.get(ASSETS_KEY).split(","));
        MoPubStaticNativeAd ad = new MoPubStaticNativeAd();
        if (assets.contains(RequestParameters.NativeAdAsset.TITLE.name())) {
            ad.setTitle("MoPub ad " + adUnitId);
        }
        if (assets.contains(RequestParameters.NativeAdAsset.TEXT.name())) {
            ad.setText("An ad served for the MoPub ad unit " + adUnitId + ".");
        }
        if (assets.contains(RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT.name())) {
            ad.setCallToAction("Learn more");
        }
        if (assets.contains(RequestParameters.NativeAdAsset.ICON_IMAGE.name())) {
            ad.setIconImageUrl(LocalAdImageServer.url("mopub_icon", 64, 64, Color.BLUE));
        }
        if (assets.contains(RequestParameters.NativeAdAsset.MAIN_IMAGE.name())) {
            ad.setMainImageUrl(LocalAdImageServer.url("mopub_main", 320, 180, Color.LTGRAY));
        }
        customEventNativeListener.onNativeAdLoaded(ad);
    }

    /** MoPub's own static native ad (package-private, as in the SDK). */
    static class MoPubStaticNativeAd extends StaticNativeAd {

        private boolean mImpressionRecorded;

        @Override
        public void recordImpression(View view) {
            if (!mImpressionRecorded) {
                mImpressionRecorded = true;
                notifyAdImpressed();
            }
        }

        @Override
        public void handleClick(View view) {
            notifyAdClicked();
        }
    }
}
