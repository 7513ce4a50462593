// Stand-in for com.mopub.nativeads.FlurryBaseNativeAd, the interface of the Flurry adapter's ads
// in the MoPub 4.x "extras" (source only, in no served artifact).
package com.mopub.nativeads;

import android.view.View;

import java.util.Map;

public interface FlurryBaseNativeAd {

    Map<String, Object> getExtras();

    String getTitle();

    String getText();

    String getCallToAction();

    String getIconImageUrl();

    String getMainImageUrl();

    Double getStarRating();

    void setTrackingView(View view);
}
