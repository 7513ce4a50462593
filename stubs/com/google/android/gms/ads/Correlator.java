// Stand-in for com.google.android.gms.ads.Correlator (Google Mobile Ads SDK): ties the ad requests
// of one page view together; the stand-in loaders only carry it.
package com.google.android.gms.ads;

public final class Correlator {

    public Correlator() {
    }
}
