// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads banner). A load shows one plain
// banner (a text made from the ad unit id) and reports it loaded, then its impression, on the main
// looper; without an ad unit id it fails as an invalid request. A tap is a click that opens the ad
// and leaves the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId) || mAdSize == null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setGravity(Gravity.CENTER);
                banner.setText("AdMob ad " + mAdUnitId);
                banner.setMinHeight(Math.round(mAdSize.getHeight() * getResources().getDisplayMetrics().density));
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAdListener.onAdClicked();
                        mAdListener.onAdOpened();
                        mAdListener.onAdLeftApplication();
                    }
                });
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mAdListener.onAdLoaded();
                mAdListener.onAdImpression();
            }
        });
    }
}
