// Stand-in for com.google.android.gms.ads.formats.NativeContentAdView (Google Mobile Ads SDK).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps each asset view passed to a setter and hands the old and new views to setAssetView. Unlike
 * the SDK class, it has no getters and no logo, advertiser or media setters.
 */
public class NativeContentAdView extends NativeAdView {

    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mImageView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        setAssetView(mHeadlineView, view);
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        setAssetView(mBodyView, view);
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        setAssetView(mCallToActionView, view);
        mCallToActionView = view;
    }

    public void setImageView(View view) {
        setAssetView(mImageView, view);
        mImageView = view;
    }
}
