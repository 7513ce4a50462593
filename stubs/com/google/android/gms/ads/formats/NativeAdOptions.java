// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads SDK): the
// options of a native request; the stand-in loader keeps them.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int ORIENTATION_ANY = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    private final int mImageOrientation;
    private final boolean mReturnUrlsForImageAssets;
    private final boolean mRequestMultipleImages;
    private final int mAdChoicesPlacement;
    private final VideoOptions mVideoOptions;

    /**
     * All options are only stored and no getter reads them, while the SDK's loader applies them to
     * what it requests and how it lays out the AdChoices icon.
     */
    private NativeAdOptions(Builder builder) {
        mImageOrientation = builder.mImageOrientation;
        mReturnUrlsForImageAssets = builder.mReturnUrlsForImageAssets;
        mRequestMultipleImages = builder.mRequestMultipleImages;
        mAdChoicesPlacement = builder.mAdChoicesPlacement;
        mVideoOptions = builder.mVideoOptions;
    }






    public static final class Builder {
        private int mImageOrientation = ORIENTATION_ANY;
        private boolean mReturnUrlsForImageAssets;
        private boolean mRequestMultipleImages;
        private int mAdChoicesPlacement = ADCHOICES_TOP_RIGHT;
        private VideoOptions mVideoOptions;

        public Builder setImageOrientation(int imageOrientation) {
            mImageOrientation = imageOrientation;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            mReturnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            mRequestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            mAdChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            mVideoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
