// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK, the app install /
// content formats API): the base of the native ads the AdLoader stand-in serves. It reports the
// clicks and the impression its NativeAdView records to the loader's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.avast.feed.LocalAdImageServer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;


public abstract class NativeAd {

    /** An image asset: a drawable and the URI it was read from. */
    public static class Image {
        private final Drawable mDrawable;
        private final Uri mUri;

        public Image(Drawable drawable, Uri uri) {
            mDrawable = drawable;
            mUri = uri;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * Always 1.0 here; the SDK gives the scale the image was served at.
         */
        public double getScale() {
            return 1.0;
        }
    }

    private final AdListener mAdListener;
    private final VideoController mVideoController = new VideoController();
    private final Bundle mExtras = new Bundle();
    private boolean mImpressionRecorded;
    private boolean mDestroyed;

    protected NativeAd(AdListener adListener) {
        mAdListener = adListener;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    /**
     * Only stops later clicks and impressions from being reported; the SDK's destroy also releases
     * the ad.
     */
    public void destroy() {
        mDestroyed = true;
    }

    void recordClick() {
        if (!mDestroyed && mAdListener != null) {
            mAdListener.onAdClicked();
        }
    }

    void recordImpression() {
        if (!mDestroyed && !mImpressionRecorded) {
            mImpressionRecorded = true;
            if (mAdListener != null) {
                mAdListener.onAdImpression();
            }
        }
    }

    /** A plain one-colour image asset from the ad image host stand-in. */
    static Image plainImage(Context context, String name, int width, int height, int color) {
        String url = LocalAdImageServer.url(name, width, height, color);
        return new Image(new BitmapDrawable(context.getResources(), LocalAdImageServer.bitmap(url)), Uri.parse(url));
    }
}
