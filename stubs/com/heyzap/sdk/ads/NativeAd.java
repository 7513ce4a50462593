// Stand-in for com.heyzap.sdk.ads.NativeAd (Heyzap SDK, not served on Maven Central): a plain ad
// network stand-in. There is no Heyzap mediation server here, so every load reports "no fill"
// through the listener; nothing is ever loaded and the asset getters stay empty.
package com.heyzap.sdk.ads;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class NativeAd {

    private static final String TAG = "HeyzapNativeAd";

    private final NativeAdOptions mOptions;
    private NativeListener mListener;
    private AdmobListener mAdmobListener;
    private View mRegisteredView;
    private boolean mImpressionDone;

    // Assets of a loaded ad; a load never fills them here.
    private String mNetwork;
    private Object mNativeAdObject;
    private Image mCoverImage;
    private Image mIcon;
    private Image mAdChoicesImage;
    private String mAdChoicesUrl;
    private String mCallToAction;
    private String mBody;
    private String mTitle;

    public NativeAd(NativeAdOptions options) {
        mOptions = options;
    }

    public void setListener(NativeListener listener) {
        mListener = listener;
    }

    public void setAdmobListener(AdmobListener admobListener) {
        mAdmobListener = admobListener;
    }

    /** Requests an ad for the tag; with no mediation server the answer is always "no fill". */
    public void load(String tag) {
        // No request is made and the listener always gets an error, unlike the Heyzap SDK, which
        // asks its mediated networks for an ad and can fill the asset getters.
        Log.d(TAG, "load(" + tag + "): no fill");
        if (mListener != null) {
            mListener.onError(new HeyzapAds.NativeError("No fill"));
        }
    }

    public String getNetwork() {
        return mNetwork;
    }

    public Object getNativeAdObject() {
        return mNativeAdObject;
    }

    public Image getCoverImage() {
        return mCoverImage;
    }

    public Image getIcon() {
        return mIcon;
    }

    public Image getAdChoicesImage() {
        return mAdChoicesImage;
    }

    public String getAdChoicesUrl() {
        return mAdChoicesUrl;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getBody() {
        return mBody;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Reports the impression once to the listener. */
    public void doImpression() {
        if (!mImpressionDone) {
            mImpressionDone = true;
            if (mListener != null) {
                mListener.onAdShown(this);
            }
        }
    }

    public void registerView(View view) {
        mRegisteredView = view;
    }

    public void doClick(View view) {
        // Only the listener is told of the click, while the SDK also opens the ad's click-through
        // destination.
        if (mListener != null) {
            mListener.onAdClicked(this);
        }
    }

    /** Receives the AdMob ads Heyzap mediates. */
    public interface AdmobListener {

        void onAppInstallAdLoaded(NativeAd ad, NativeAppInstallAd appInstallAd);

        void onContentAdLoaded(NativeAd ad, NativeContentAd contentAd);
    }

    /** An image asset of a loaded ad. */
    public static class Image {

        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        public Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    /** Options for the mediated networks. */
    public static class NativeAdOptions {

        private boolean mAdMobContentAdsEnabled = true;
        private com.google.android.gms.ads.formats.NativeAdOptions.Builder mAdMobNativeAdOptionsBuilder;

        public NativeAdOptions() {
        }

        public NativeAdOptions setAdMobContentAdsEnabled(boolean enabled) {
            mAdMobContentAdsEnabled = enabled;
            return this;
        }

        public boolean isAdMobContentAdsEnabled() {
            return mAdMobContentAdsEnabled;
        }

        public NativeAdOptions setAdMobNativeAdOptionsBuilder(com.google.android.gms.ads.formats.NativeAdOptions.Builder builder) {
            mAdMobNativeAdOptionsBuilder = builder;
            return this;
        }

        public com.google.android.gms.ads.formats.NativeAdOptions.Builder getAdMobNativeAdOptionsBuilder() {
            return mAdMobNativeAdOptionsBuilder;
        }
    }
}
