// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK, the app install /
// content formats API). A load answers on the main looper with one plain ad made from the ad unit
// id: an app install ad when the builder asked for that format, else a content ad; with no ad unit
// id it fails as an invalid request, and with no format asked for as no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener adListener = mBuilder.mAdListener != null ? mBuilder.mAdListener : new AdListener() {
                };
                if (TextUtils.isEmpty(mBuilder.mAdUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (mBuilder.mAppInstallAdLoadedListener != null) {
                    mBuilder.mAppInstallAdLoadedListener.onAppInstallAdLoaded(
                            new NativeAppInstallAd(mBuilder.mContext, mBuilder.mAdUnitId, adListener));
                } else if (mBuilder.mContentAdLoadedListener != null) {
                    mBuilder.mContentAdLoadedListener.onContentAdLoaded(
                            new NativeContentAd(mBuilder.mContext, mBuilder.mAdUnitId, adListener));
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private final String mAdUnitId;
        private AdListener mAdListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
        private NativeContentAd.OnContentAdLoadedListener mContentAdLoadedListener;
        private NativeAdOptions mNativeAdOptions;
        private Correlator mCorrelator;

        public Builder(Context context, String adUnitId) {
            mContext = context.getApplicationContext();
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            mNativeAdOptions = options;
            return this;
        }

        public Builder withCorrelator(Correlator correlator) {
            mCorrelator = correlator;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
