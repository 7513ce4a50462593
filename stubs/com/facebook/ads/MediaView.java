// Stand-in for com.facebook.ads.MediaView (Audience Network SDK): shows the native ad's cover image
// (no video).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    private boolean mAutoplay;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), cover);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stored only, since no video plays here, while the SDK uses it to choose whether the ad's
     * video starts by itself.
     */
    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }
}
