/*
 * Wraps an AdMob content native ad the same way as the app-install wrapper, but it takes the logo
 * as icon and sets no rating. registerNativeAdViewWidgets() binds call to action, headline, body
 * and image onto a NativeContentAdView, or returns null for any other view type.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.nativead.image.AdMobImage;
import com.avast.android.feed.utils.LH;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.nativeads.AdMobCustomEventNative;

import java.util.List;

public class AdMobContentAd extends AdMobAd {
    public AdMobContentAd(NativeContentAd nativeContentAd) {
        super(nativeContentAd);
        setFields(nativeContentAd);
    }

    public AdMobContentAd(NativeContentAd nativeContentAd, AdMobCustomEventNative.GooglePlayServicesNativeAd admobNativeAd) {
        super(nativeContentAd, admobNativeAd);
        setFields(nativeContentAd);
    }

    private void setFields(NativeContentAd nativeContentAd) {
        // Only the first image becomes the cover; a null or empty list leaves it unset.
        List<NativeAd.Image> mImages = nativeContentAd.getImages();
        NativeAd.Image coverImage = null;

        if (mImages != null && mImages.size() > 0) {
            coverImage = mImages.get(0);
        }

        if (coverImage != null) {
            mCoverImage = new AdMobImage(coverImage.getUri().toString());
        }

        // Content ads have no app icon, so the advertiser logo fills the icon slot.
        NativeAd.Image mediaImage = nativeContentAd.getLogo();

        if (mediaImage != null) {
            mIcon = new AdMobImage(mediaImage.getUri().toString());
        }

        // Read without null checks, so the ad must provide all three texts.
        mCallToAction = nativeContentAd.getCallToAction().toString();
        mBody = nativeContentAd.getBody().toString();
        mTitle = nativeContentAd.getHeadline().toString();
        // No rating is set, so mRating keeps whatever value the base class gives it.
        mNetwork = "admob";
    }

    @Nullable
    @Override
    public com.google.android.gms.ads.formats.NativeAdView registerNativeAdViewWidgets(@NonNull com.google.android.gms.ads.formats.NativeAdView view,
                                                                                       @Nullable Button call_to_action,
                                                                                       @Nullable TextView title,
                                                                                       @Nullable TextView body,
                                                                                       @Nullable ImageView media,
                                                                                       @Nullable ImageView icon,
                                                                                       @Nullable MediaView video
    ) {
        // A view of the wrong type binds nothing and yields null.
        if (!(view instanceof NativeContentAdView)) {
            LH.feed.d("Not instance of %s, registration skipped", NativeContentAdView.class.getSimpleName());
            return null;
        }

        NativeContentAdView contentAdView = (NativeContentAdView) view;

        if (null != call_to_action) {
            contentAdView.setCallToActionView(call_to_action);
        }
        if (null != title) {
            contentAdView.setHeadlineView(title);
        }
        if (null != body) {
            contentAdView.setBodyView(body);
        }
        // The icon and video arguments are accepted but not bound for content ads.
        if (null != media) {
            contentAdView.setImageView(media);
        }

        return contentAdView;
    }

    @Override
    public boolean isInstallAppAdd() {
        // Content ads always answer false, unlike the app-install wrapper.
        return false;
    }
}
