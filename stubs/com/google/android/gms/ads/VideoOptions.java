// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads SDK). The stand-in
// serves no video; the options are only kept.
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean mStartMuted;
    private final boolean mCustomControlsRequested;

    /**
     * Both options are only stored; nothing reads them, while the SDK applies them to video
     * playback.
     */
    private VideoOptions(Builder builder) {
        mStartMuted = builder.mStartMuted;
        mCustomControlsRequested = builder.mCustomControlsRequested;
    }



    public static final class Builder {
        private boolean mStartMuted = true;
        private boolean mCustomControlsRequested;

        public Builder setStartMuted(boolean startMuted) {
            mStartMuted = startMuted;
            return this;
        }

        public Builder setCustomControlsRequested(boolean customControlsRequested) {
            mCustomControlsRequested = customControlsRequested;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
