// Stand-in for com.mopub.mobileads.MoPubView (MoPub banner SDK). A load shows one plain banner (a
// text made from the ad unit id) and reports it loaded on the main looper, or fails without an ad
// unit id; a tap reports a click.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    /**
     * This stub never calls onBannerExpanded or onBannerCollapsed, which the SDK calls when a rich
     * banner opens or closes.
     */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String mAdUnitId;
    private BannerAdListener mBannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, this stub shows no banner at all, unlike the SDK, which
                // loads and shows it anyway.
                if (mBannerAdListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mAdUnitId)) {
                    mBannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setGravity(Gravity.CENTER);
                banner.setText("MoPub ad " + mAdUnitId);
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBannerAdListener.onBannerClicked(MoPubView.this);
                    }
                });
                addView(banner);
                mBannerAdListener.onBannerLoaded(MoPubView.this);
            }
        });
    }
}
