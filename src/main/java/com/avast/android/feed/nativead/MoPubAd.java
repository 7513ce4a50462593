/*
 * Adapts three MoPub ad types to the shared fields: static native, video, and Facebook
 * video-enabled native. Each constructor copies the title, the body with line breaks stripped, and
 * the call to action unchanged, keeping defaults when a text is empty. Image fields are always
 * created, with sizes set to -1. mMediaType records which constructor ran and drives
 * isStaticNative and isVideo. setOnClickListener and doImpression forward clicks and impressions
 * to the wrapped object when it supports them.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.avast.android.feed.nativead.image.Image;
import com.avast.android.feed.utils.Utils;
import com.mopub.nativeads.ClickInterface;
import com.mopub.nativeads.FacebookNative;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

public class MoPubAd extends DefaultNativeAdAdapter {

    // 0 = static native, 1 = video, 3 = Facebook video-enabled native
    private final int mMediaType;

    public MoPubAd(@NonNull StaticNativeAd nativeAdObject) {
        super(nativeAdObject);
        String title = nativeAdObject.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        String adBody = nativeAdObject.getText();
        if (!TextUtils.isEmpty(adBody)) {
            mBody = Utils.removeLineBreakers(adBody);
        }
        String callToAction = nativeAdObject.getCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            mCallToAction = callToAction;
        }

        String iconUrl = nativeAdObject.getIconImageUrl();
        // The Image is created even when the URL is null, so mIcon is never null for these ads and
        // getIconUrl returns whatever URL was stored.
        mIcon = new Image(iconUrl, -1, -1);

        String largeImageUrl = nativeAdObject.getMainImageUrl();
        mCoverImage = new Image(largeImageUrl, -1, -1);

        String adChoicesUrl = nativeAdObject.getPrivacyInformationIconImageUrl();
        mAdChoicesImage = new Image(adChoicesUrl);

        String adChoicesClickUrl = nativeAdObject.getPrivacyInformationIconClickThroughUrl();
        mAdChoicesClickUrl = adChoicesClickUrl;

        // The rating is a boxed value, so it is checked for null before unboxing. When absent,
        // mRating stays 0 and hasRating returns false.
        if (nativeAdObject.getStarRating() != null) {
            mRating = nativeAdObject.getStarRating();
        }
        mNetwork = "mopub";
        mMediaType = 0;
    }

    public MoPubAd(@NonNull VideoNativeAd nativeAdObject) {
        super(nativeAdObject);
        String title = nativeAdObject.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        String adBody = nativeAdObject.getText();
        if (!TextUtils.isEmpty(adBody)) {
            mBody = Utils.removeLineBreakers(adBody);
        }
        String callToAction = nativeAdObject.getCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            mCallToAction = callToAction;
        }

        String iconUrl = nativeAdObject.getIconImageUrl();
        mIcon = new Image(iconUrl, -1, -1);

        String largeImageUrl = nativeAdObject.getMainImageUrl();
        mCoverImage = new Image(largeImageUrl, -1, -1);

        String adChoicesUrl = nativeAdObject.getPrivacyInformationIconImageUrl();
        mAdChoicesImage = new Image(adChoicesUrl);

        String adChoicesClickUrl = nativeAdObject.getPrivacyInformationIconClickThroughUrl();
        mAdChoicesClickUrl = adChoicesClickUrl;

        // No rating is copied for video ads, so mRating stays 0.
        mNetwork = "mopub";
        mMediaType = 1;
    }

    public MoPubAd(@NonNull FacebookNative.FacebookVideoEnabledNativeAd nativeAdObject) {
        super(nativeAdObject);
        String title = nativeAdObject.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        String adBody = nativeAdObject.getText();
        if (!TextUtils.isEmpty(adBody)) {
            mBody = Utils.removeLineBreakers(adBody);
        }
        String callToAction = nativeAdObject.getCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            mCallToAction = callToAction;
        }

        String iconUrl = nativeAdObject.getIconImageUrl();
        mIcon = new Image(iconUrl, -1, -1);

        String largeImageUrl = nativeAdObject.getMainImageUrl();
        mCoverImage = new Image(largeImageUrl, -1, -1);

        String adChoicesUrl = nativeAdObject.getPrivacyInformationIconImageUrl();
        mAdChoicesImage = new Image(adChoicesUrl);

        String adChoicesClickUrl = nativeAdObject.getPrivacyInformationIconClickThroughUrl();
        mAdChoicesClickUrl = adChoicesClickUrl;

        if (nativeAdObject.getStarRating() != null) {
            mRating = nativeAdObject.getStarRating();
        }
        mNetwork = "mopub";
        mMediaType = 3;
    }

    public boolean isStaticNative() {
        return mMediaType == 0;
    }

    public boolean isVideo() {
        // True for both 1 (video) and 3 (Facebook video-enabled).
        return mMediaType != 0;
    }

    @Override
    public void setOnClickListener(@NonNull final OnClickListener listener, @NonNull View view) {
        if (mNativeAdObject == null) {
            return;
        }
        // Replaces any click listener already on the view. The ad's own handleClick runs first,
        // then the feed listener is called.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNativeAdObject instanceof ClickInterface) {
                    ((ClickInterface) mNativeAdObject).handleClick(view);
                }
                if (listener != null) {
                    listener.onViewClicked(view);
                }
            }
        });
    }

    @Override
    public void doImpression() {
        // A VideoNativeAd matches neither branch, so no impression is recorded for it here. The
        // other two types receive null as the view argument.
        if (mNativeAdObject instanceof StaticNativeAd) {
            ((StaticNativeAd) mNativeAdObject).recordImpression(null);
        } else if (mNativeAdObject instanceof FacebookNative.FacebookVideoEnabledNativeAd) {
            ((FacebookNative.FacebookVideoEnabledNativeAd) mNativeAdObject).onLoggingImpression(null);
        }
    }
}
