// Stand-in for com.facebook.ads.ImpressionListener (Audience Network SDK).
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
