// Stand-in for com.mopub.nativeads.MoPubCustomEventVideoNative (MoPub native video SDK). The
// stand-in network serves no video: a load answers no fill; the ad class is there for the code's
// type checks.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public class MoPubCustomEventVideoNative extends CustomEventNative {

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
    }

    /** MoPub's own video native ad. */
    public static class MoPubVideoNativeAd extends VideoNativeAd {
    }
}
