// Stand-in for com.mopub.nativeads.MoPubNative (MoPub native SDK): a request for one native ad of an
// ad unit. MoPub's own network (the MoPubCustomEventNative stand-in) answers; the result reaches the
// listener on the main looper: the ad wrapped in a NativeAd with the first registered renderer that
// supports it, or a failure (no fill, or no renderer for the ad).
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context mContext;
    private final String mAdUnitId;
    private MoPubNativeNetworkListener mListener;
    private final List<MoPubAdRenderer> mRenderers = new ArrayList<>();
    private Map<String, Object> mLocalExtras = new HashMap<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mContext = context.getApplicationContext();
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        mLocalExtras = localExtras != null ? new HashMap<>(localExtras) : new HashMap<String, Object>();
    }

    /**
     * Only the request's desired assets are used; unlike the SDK, this stub sends its keywords and
     * location nowhere.
     */
    public void makeRequest(RequestParameters requestParameters) {
        final Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put(MoPubCustomEventNative.AD_UNIT_ID_KEY, mAdUnitId);
        StringBuilder assets = new StringBuilder();
        for (RequestParameters.NativeAdAsset asset : (requestParameters != null ? requestParameters
                : new RequestParameters.Builder().build()).getDesiredAssets()) {
            assets.append(asset.name()).append(',');
        }
        serverExtras.put(MoPubCustomEventNative.ASSETS_KEY, assets.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return; // destroyed
                }
                new MoPubCustomEventNative().loadNativeAd(mContext, new CustomEventNative.CustomEventNativeListener() {
                    @Override
                    public void onNativeAdLoaded(BaseNativeAd nativeAd) {
                        deliver(nativeAd);
                    }

                    @Override
                    public void onNativeAdFailed(NativeErrorCode errorCode) {
                        fail(errorCode);
                    }
                }, mLocalExtras, serverExtras);
            }
        });
    }

    private void deliver(BaseNativeAd nativeAd) {
        for (MoPubAdRenderer renderer : mRenderers) {
            if (renderer.supports(nativeAd)) {
                if (mListener != null) {
                    mListener.onNativeLoad(new NativeAd(mContext, mAdUnitId, nativeAd, renderer));
                }
                return;
            }
        }
        fail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION);
    }

    private void fail(NativeErrorCode errorCode) {
        if (mListener != null) {
            mListener.onNativeFail(errorCode);
        }
    }

    public void destroy() {
        mListener = null;
        mRenderers.clear();
    }
}
