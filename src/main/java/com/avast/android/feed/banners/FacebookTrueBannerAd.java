/*
 * Wraps the Facebook ads AdView as a BannerAd. The size is computed on the calling thread. The
 * view is then created with the unit id and that size, given a listener and loaded on the UI
 * thread. SDK callbacks set the load state and send results to the request listener; clicks reach
 * the banner listener as opens, and logged impressions as impressions. getView stays null until
 * the posted work runs.
 */
package com.avast.android.feed.banners;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookTrueBannerAd implements BannerAd {

    private final String mInAppPlacement;

    private final String mAdUnitId;

    @Nullable
    private final FeedAdSize mAdSize;

    private final BannerAdListener mAdListener;

    private AdView mAdView;

    private final BannerAdRequestListener mRequestListener;

    // 0 = not loaded, 1 = loading, 2 = loaded
    private int mStatus = 0;

    public FacebookTrueBannerAd(String inAppPlacement, @NonNull String adUnitId, @Nullable FeedAdSize adSize, @NonNull BannerAdRequestListener requestListener, @NonNull BannerAdListener adListener) {
        mInAppPlacement = inAppPlacement;
        mAdUnitId = adUnitId;
        mAdSize = adSize;
        mRequestListener = requestListener;
        mAdListener = adListener;
    }

    public void load(Context context) {
        mStatus = 1;
        // Computed before posting, so the Runnable only needs the final AdSize captured here.
        final AdSize adSize = this.getAdSize(context);
        final Context finalContext = context;
        Utils.postToUIThread(new Runnable() {
            public void run() {
                FacebookTrueBannerAd.this.mAdView = new AdView(finalContext, FacebookTrueBannerAd.this.mAdUnitId, adSize);
                FacebookTrueBannerAd.this.mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        mStatus = 0;
                        // The SDK's own error message is passed through unchanged.
                        mRequestListener.onFailed(adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        mStatus = 2;
                        mRequestListener.onLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A click is reported to the banner listener as an opened ad.
                        mAdListener.onAdOpened();
                    }

                    public void onLoggingImpression(Ad ad) {
                        mAdListener.onAdImpression();
                    }
                });
                FacebookTrueBannerAd.this.mAdView.loadAd();
            }
        });
    }

    public View getView() {
        return this.mAdView;
    }

    /**
     * A configured FeedAdSize gives a width of -1 and its height, which comes from a pixel
     * dimension resource when missing. Otherwise the feed_facebook_banner_size integer selects the
     * 90-high preset when it equals 2, and the 50-high preset for any other value.
     */
    private AdSize getAdSize(Context context) {
        if (mAdSize != null) {
            return new AdSize(-1, mAdSize.getHeight(context));
        }
        boolean large = context.getResources().getInteger(R.integer.feed_facebook_banner_size) == 2;
        return large ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
    }
}
