// Stand-in for com.google.android.gms.ads.formats.NativeAdView (Google Mobile Ads SDK): the view a
// native ad is shown in. Once it has the ad, taps on its registered asset views are the ad's clicks
// and the ad's impression is recorded (once, on the main looper).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {

    private final List<View> mAssetViews = new ArrayList<>();
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(final NativeAd nativeAd) {
        mNativeAd = nativeAd;
        for (View view : mAssetViews) {
            hook(view);
        }
        // The impression is posted as soon as the ad is set, whether or not the view is ever on
        // screen; the SDK waits until the ad view is visible.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAd.recordImpression();
            }
        });
    }

    /** Registers an asset view (the subclasses' setXxxView). */
    void setAssetView(View previous, View view) {
        if (previous != null) {
            mAssetViews.remove(previous);
            previous.setOnClickListener(null);
        }
        if (view != null) {
            mAssetViews.add(view);
            hook(view);
        }
    }

    private void hook(View view) {
        if (mNativeAd == null) {
            return;
        }
        final NativeAd nativeAd = mNativeAd;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.recordClick();
            }
        });
    }

    public void destroy() {
        for (View view : mAssetViews) {
            view.setOnClickListener(null);
        }
        mNativeAd = null;
    }
}
