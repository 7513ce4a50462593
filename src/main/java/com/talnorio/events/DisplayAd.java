/*
 * Mutable event holding a NativeAd; it stays null until setNativeAd is called.
 */
package com.talnorio.events;

import com.facebook.ads.NativeAd;

public class DisplayAd {

    NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
