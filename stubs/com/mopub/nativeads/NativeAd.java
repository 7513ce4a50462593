// Stand-in for com.mopub.nativeads.NativeAd (MoPub native SDK): a loaded ad with its renderer; it
// passes the ad's impressions and clicks to the MoPubNativeEventListener.
package com.mopub.nativeads;

import android.content.Context;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(android.view.View view);

        void onClick(android.view.View view);
    }

    private final Context mContext;
    private final String mAdUnitId;
    private final BaseNativeAd mBaseNativeAd;
    private final MoPubAdRenderer mMoPubAdRenderer;
    private MoPubNativeEventListener mMoPubNativeEventListener;

    public NativeAd(Context context, String adUnitId, BaseNativeAd baseNativeAd, MoPubAdRenderer moPubAdRenderer) {
        mContext = context.getApplicationContext();
        mAdUnitId = adUnitId;
        mBaseNativeAd = baseNativeAd;
        mMoPubAdRenderer = moPubAdRenderer;
        // Unlike MoPub's NativeAd, which reports only the first impression and the first click,
        // and none after destroy, this stub forwards every one.
        mBaseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (mMoPubNativeEventListener != null) {
                    mMoPubNativeEventListener.onImpression(null);
                }
            }

            @Override
            public void onAdClicked() {
                if (mMoPubNativeEventListener != null) {
                    mMoPubNativeEventListener.onClick(null);
                }
            }
        });
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mMoPubNativeEventListener = listener;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return mMoPubAdRenderer;
    }

    public void destroy() {
        mBaseNativeAd.destroy();
    }
}
