// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK): the stand-in ads
// carry no video.
package com.google.android.gms.ads;

public final class VideoController {

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    private VideoLifecycleCallbacks mCallbacks;

    public VideoController() {
    }

    /**
     * Always false here; the SDK reports whether the loaded ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        mCallbacks = callbacks;
    }
}
