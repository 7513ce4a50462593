// Access to MoPubCustomEventNative.MoPubStaticNativeAd, MoPub's own static native ad, which the
// code names directly (as in MoPub 4.x) but which is package-private in MoPub 5.x (and in the
// MoPub stand-in).
package com.mopub.nativeads;

public final class MoPubStaticNativeAds {

    /** The class of MoPub's own static native ads. */
    public static final Class<? extends StaticNativeAd> CLASS = MoPubCustomEventNative.MoPubStaticNativeAd.class;

    private MoPubStaticNativeAds() {
    }
}
