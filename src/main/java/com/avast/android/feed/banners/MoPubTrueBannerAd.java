/*
 * Wraps a MoPubView as a BannerAd. load marks the ad as loading, then on the UI thread builds the
 * view, sets centered wrap-content layout params, the unit id and a listener, and requests an ad.
 * Load results go to the request listener, with the error code's text on failure. Clicks reach the
 * banner listener as opens, and expansions as impressions. No explicit ad size is set, and getView
 * returns null until the posted work runs.
 */
package com.avast.android.feed.banners;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.avast.android.feed.utils.Utils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubTrueBannerAd implements BannerAd {

    private final String mInAppPlacement;

    private final String mAdUnitId;

    private MoPubView mAdView;

    private final BannerAdListener mAdListener;

    private final BannerAdRequestListener mRequestListener;

    // 0 = not loaded, 1 = loading, 2 = loaded
    private int mStatus = 0;

    /**
     * Unlike the other banner types, it takes no FeedAdSize, so the view sizes itself through
     * wrap-content params.
     */
    public MoPubTrueBannerAd(String inAppPlacement, @NonNull String adUnitId, @NonNull BannerAdRequestListener requestListener, @NonNull BannerAdListener adListener) {
        mInAppPlacement = inAppPlacement;
        mAdUnitId = adUnitId;
        mAdListener = adListener;
        this.mRequestListener = requestListener;
    }

    public void load(Context context) {
        mStatus = 1;
        final Context finalContext = context;
        Utils.postToUIThread(new Runnable() {
            public void run() {
                MoPubTrueBannerAd.this.mAdView = new MoPubView(finalContext);
                FrameLayout.LayoutParams layoutParams = MoPubTrueBannerAd.this.getAdSize();
                // These are FrameLayout params that center the view horizontally when its parent
                // is a FrameLayout.
                MoPubTrueBannerAd.this.mAdView.setLayoutParams(layoutParams);
                MoPubTrueBannerAd.this.mAdView.setAdUnitId(mAdUnitId);
                MoPubTrueBannerAd.this.mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView unused) {
                        mStatus = 2;
                        mRequestListener.onLoaded();
                    }

                    @Override
                    public void onBannerFailed(MoPubView unused, MoPubErrorCode errorCode) {
                        mStatus = 0;
                        // The enum's toString text becomes the failure reason.
                        mRequestListener.onFailed(errorCode.toString());
                    }

                    @Override
                    public void onBannerClicked(MoPubView unused) {
                        mAdListener.onAdOpened();
                    }

                    @Override
                    public void onBannerExpanded(MoPubView unused) {
                        // For this network, an expanded banner is what gets reported as an
                        // impression.
                        mAdListener.onAdImpression();
                    }

                    // Collapsing is not forwarded to either listener.
                    @Override
                    public void onBannerCollapsed(MoPubView unused) {
                    }
                });
                MoPubTrueBannerAd.this.mAdView.loadAd();
            }
        });
    }

    private FrameLayout.LayoutParams getAdSize() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
    }

    public View getView() {
        return this.mAdView;
    }
}
