// Stand-in for com.facebook.ads.AdView (Audience Network banner). A load shows one plain banner (a
// text made from the placement id) and reports it loaded, then its impression, on the main looper;
// without a placement id it reports no fill. A tap reports a click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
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
                // Without a listener nothing is loaded or shown, unlike the SDK's AdView, which
                // still loads and shows the banner.
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setGravity(Gravity.CENTER);
                banner.setText("Facebook ad " + mPlacementId);
                banner.setMinHeight(Math.round(mAdSize.getHeight() * getResources().getDisplayMetrics().density));
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAdListener.onAdClicked(AdView.this);
                    }
                });
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mAdListener.onAdLoaded(AdView.this);
                // The impression is reported right after loading, whether or not the banner is on
                // screen, while the SDK waits until it is visible.
                mAdListener.onLoggingImpression(AdView.this);
            }
        });
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
