// Stand-in for com.mopub.nativeads.StaticNativeAd (MoPub native SDK): a native ad of texts and
// image URLs. Impression and click recording are left to the subclasses (as in the SDK).
package com.mopub.nativeads;

import android.view.View;

public abstract class StaticNativeAd extends BaseNativeAd implements ClickInterface {

    static final double MAX_STAR_RATING = 5.0;

    private String mTitle;
    private String mText;
    private String mCallToAction;
    private String mMainImageUrl;
    private String mIconImageUrl;
    private Double mStarRating;
    private String mPrivacyInformationIconImageUrl;
    private String mPrivacyInformationIconClickThroughUrl;

    public final String getTitle() {
        return mTitle;
    }

    public final String getText() {
        return mText;
    }

    public final String getCallToAction() {
        return mCallToAction;
    }

    public final String getMainImageUrl() {
        return mMainImageUrl;
    }

    public final String getIconImageUrl() {
        return mIconImageUrl;
    }

    public final Double getStarRating() {
        return mStarRating;
    }

    public String getPrivacyInformationIconImageUrl() {
        return mPrivacyInformationIconImageUrl;
    }

    public final String getPrivacyInformationIconClickThroughUrl() {
        return mPrivacyInformationIconClickThroughUrl;
    }

    public final void setTitle(String title) {
        mTitle = title;
    }

    public final void setText(String text) {
        mText = text;
    }

    public final void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public final void setMainImageUrl(String mainImageUrl) {
        mMainImageUrl = mainImageUrl;
    }

    public final void setIconImageUrl(String iconImageUrl) {
        mIconImageUrl = iconImageUrl;
    }

    public final void setStarRating(Double starRating) {
        // MoPub ignores and logs a rating outside 0 to MAX_STAR_RATING; this stub keeps any value.
        mStarRating = starRating;
    }

    public final void setPrivacyInformationIconImageUrl(String url) {
        mPrivacyInformationIconImageUrl = url;
    }

    public final void setPrivacyInformationIconClickThroughUrl(String url) {
        mPrivacyInformationIconClickThroughUrl = url;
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

    public void recordImpression(View view) {
    }

    @Override
    public void handleClick(View view) {
    }
}
