// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd (Google Mobile Ads SDK): one
// plain app install ad made from the ad unit id (headline, body and call to action in words, plain
// icon and image bitmaps, no star rating).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final String mAdUnitId;
    private final Image mIcon;
    private final Image mImage;

    public NativeAppInstallAd(Context context, String adUnitId, AdListener adListener) {
        super(adListener);
        mAdUnitId = adUnitId;
        mIcon = plainImage(context, "admob_icon", 64, 64, Color.GREEN);
        mImage = plainImage(context, "admob_image", 320, 180, Color.LTGRAY);
    }

    public CharSequence getHeadline() {
        return "AdMob ad " + mAdUnitId;
    }

    public CharSequence getBody() {
        return "An app install ad served for the ad unit " + mAdUnitId + ".";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return mIcon;
    }

    public List<Image> getImages() {
        return mImage != null ? Collections.singletonList(mImage) : Collections.<Image>emptyList();
    }

    /**
     * Always null, which the SDK returns only for an ad that has no rating.
     */
    public Double getStarRating() {
        return null;
    }
}
