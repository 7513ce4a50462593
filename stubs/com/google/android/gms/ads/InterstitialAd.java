// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK). A load answers on
// the main looper: loaded when there is an ad unit id, else an invalid request. show() opens the
// plain AdActivity with the ad, which reports it opened, a tap on the ad as a click that leaves the
// app, and its closing.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * The request is ignored and nothing is fetched over the network, unlike the SDK; only an
     * empty ad unit id makes the load fail.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Intent intent = new Intent(mContext, AdActivity.class)
                .putExtra(AdActivity.EXTRA_AD_ID, AdActivity.register(mAdListener))
                .putExtra(AdActivity.EXTRA_TITLE, "AdMob ad " + mAdUnitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
