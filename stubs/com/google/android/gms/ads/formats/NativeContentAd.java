// Stand-in for com.google.android.gms.ads.formats.NativeContentAd (Google Mobile Ads SDK): one plain
// content ad made from the ad unit id (headline, body and call to action in words, plain logo and
// image from the ad image host stand-in).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final String mAdUnitId;
    private final Image mLogo;
    private final Image mImage;

    public NativeContentAd(Context context, String adUnitId, AdListener adListener) {
        super(adListener);
        mAdUnitId = adUnitId;
        mLogo = plainImage(context, "admob_logo", 64, 64, Color.GREEN);
        mImage = plainImage(context, "admob_image", 320, 180, Color.LTGRAY);
    }

    public CharSequence getHeadline() {
        return "AdMob ad " + mAdUnitId;
    }

    public CharSequence getBody() {
        return "A content ad served for the ad unit " + mAdUnitId + ".";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public Image getLogo() {
        return mLogo;
    }

    public List<Image> getImages() {
        return mImage != null ? Collections.singletonList(mImage) : Collections.<Image>emptyList();
    }
}
