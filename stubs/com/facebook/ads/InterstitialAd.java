// Stand-in for com.facebook.ads.InterstitialAd (Audience Network SDK). A load answers on the main
// looper: loaded when there is a placement id, else no fill. show() opens the plain
// AudienceNetworkActivity with the ad, which reports displayed (with the impression), a tap on the
// ad as a click, and its closing as dismissed.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private ImpressionListener mImpressionListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public InterstitialAd(Context context, String placementId) {
        mContext = context.getApplicationContext();
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        mImpressionListener = impressionListener;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a listener the ad never becomes loaded, so show() returns false, unlike
                // the SDK, which loads regardless.
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(InterstitialAd.this, AdError.NO_FILL);
                    return;
                }
                mLoaded = true;
                mAdListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded || mDestroyed) {
            return false;
        }
        mLoaded = false;
        Intent intent = new Intent(mContext, AudienceNetworkActivity.class)
                .putExtra(AudienceNetworkActivity.EXTRA_AD_ID, AudienceNetworkActivity.register(this))
                .putExtra(AudienceNetworkActivity.EXTRA_TITLE, "Facebook ad " + mPlacementId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    void onDisplayed() {
        if (mAdListener != null) {
            mAdListener.onInterstitialDisplayed(this);
        }
        if (mImpressionListener != null) {
            mImpressionListener.onLoggingImpression(this);
        }
        if (mAdListener != null && mAdListener != mImpressionListener) {
            mAdListener.onLoggingImpression(this);
        }
    }

    void onClicked() {
        if (mAdListener != null) {
            mAdListener.onAdClicked(this);
        }
    }

    void onDismissed() {
        if (mAdListener != null) {
            mAdListener.onInterstitialDismissed(this);
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }
}
