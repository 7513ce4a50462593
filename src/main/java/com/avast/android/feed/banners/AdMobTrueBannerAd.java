/*
 * Wraps the Google Mobile Ads AdView as a BannerAd. load marks the ad as loading, then on the UI
 * thread builds the AdView with a computed size and the unit id, attaches a listener and requests
 * an ad. The SDK callbacks record the load state and pass load results to the
 * BannerAdRequestListener, and opens and impressions to the BannerAdListener. getView returns null
 * until the posted work has created the view.
 */
package com.avast.android.feed.banners;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobTrueBannerAd implements BannerAd {

    private final String mInAppPlacement;

    private final String mAdUnitId;

    /**
     * When null, getAdSize uses the screen width and a height from resources instead of this size.
     */
    @Nullable
    private final FeedAdSize mAdSize;

    private final BannerAdListener mAdListener;

    private final BannerAdRequestListener mRequestListener;

    /**
     * Created only inside the Runnable posted by load, so it stays null until that Runnable has
     * run.
     */
    private AdView mAdView;

    // 0 = not loaded, 1 = loading, 2 = loaded
    private int mStatus = 0;

    public AdMobTrueBannerAd(String inAppPlacement, @NonNull String adUnitId, @Nullable FeedAdSize adSize, @NonNull BannerAdRequestListener requestListener, @NonNull BannerAdListener adListener) {
        mInAppPlacement = inAppPlacement;
        mAdUnitId = adUnitId;
        mAdSize = adSize;
        mRequestListener = requestListener;
        mAdListener = adListener;
    }

    /**
     * Can be called from any thread because the view is built later on the UI thread. Each call
     * creates a new AdView and replaces the one held in mAdView.
     */
    public void load(Context context) {
        mStatus = 1;
        final Context finalContext = context;
        Utils.postToUIThread(new Runnable() {
            public void run() {
                mAdView = new AdView(finalContext);
                mAdView.setAdSize(AdMobTrueBannerAd.this.getAdSize(finalContext));
                mAdView.setAdUnitId(mAdUnitId);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mStatus = 2;
                        mRequestListener.onLoaded();

                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // The numeric SDK error is turned into a readable name before it reaches
                        // the request listener.
                        mStatus = 0;
                        mRequestListener.onFailed(codeToMessage(error));
                    }

                    @Override
                    public void onAdOpened() {
                        mAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    public void onAdImpression() {
                        mAdListener.onAdImpression();
                    }
                });
                AdRequest adRequest = (new AdRequest.Builder()).build();
                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Both dimensions go to AdSize as computed, and the width is reduced by one in both branches.
     * For example, with no configured size, if Utils.pxToDip(metrics.widthPixels) yields 360, the
     * banner is 359 wide and as tall as the feed_admob_banner_dp_height integer. With a configured
     * size, its width minus one and its height are used, and FeedAdSize falls back to pixel
     * dimension resources for any missing value.
     */
    private AdSize getAdSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        boolean default_size = mAdSize == null;
        int width = (default_size ? Utils.pxToDip(metrics.widthPixels) : mAdSize.getWidth(context)) - 1;
        int height = default_size ? resources.getInteger(R.integer.feed_admob_banner_dp_height) : mAdSize.getHeight(context);
        return new AdSize(width, height);
    }

    public View getView() {
        return mAdView;
    }


    /**
     * Only the four AdRequest error constants listed get their own name; any other code becomes
     * UNKNOWN_ERROR.
     */
    private String codeToMessage(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "ERROR_CODE_INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "ERROR_CODE_INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "ERROR_CODE_NETWORK_ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "ERROR_CODE_NO_FILL";
        }
        return "UNKNOWN_ERROR";
    }
}
