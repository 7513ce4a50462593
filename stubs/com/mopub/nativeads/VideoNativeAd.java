// Stand-in for com.mopub.nativeads.VideoNativeAd (MoPub native video SDK): a native ad with a video
// rendered into a MediaLayout. The stand-in networks serve no video ads.
package com.mopub.nativeads;

import android.view.View;

public abstract class VideoNativeAd extends BaseNativeAd {

    /**
     * No setters exist here, so every getter gives null; MoPub's class has setters and leaves
     * render abstract.
     */
    private String mTitle;
    private String mText;
    private String mCallToAction;
    private String mMainImageUrl;
    private String mIconImageUrl;
    private String mPrivacyInformationIconImageUrl;
    private String mPrivacyInformationIconClickThroughUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return mPrivacyInformationIconImageUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return mPrivacyInformationIconClickThroughUrl;
    }

    @Override
    public void prepare(View view) {
    }

    @Override
    public void clear(View view) {
    }

    @Override
    public void destroy() {
    }

    public void render(MediaLayout mediaLayout) {
    }
}
