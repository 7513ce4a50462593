/*
 * Wraps an AdMob app-install native ad. Both constructors copy the first image as cover, the icon,
 * the texts, the network name and a filtered star rating into inherited fields.
 * registerNativeAdViewWidgets() binds whichever views are supplied onto a NativeAppInstallAdView
 * and returns it, or returns null for any other view type.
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
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.nativeads.AdMobCustomEventNative;

import java.util.List;

public class AdMobAppInstallAd extends AdMobAd {
    public AdMobAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        super(nativeAppInstallAd);
        setFields(nativeAppInstallAd);
    }

    public AdMobAppInstallAd(NativeAppInstallAd nativeAppInstallAd, AdMobCustomEventNative.GooglePlayServicesNativeAd admobNativeAd) {
        super(nativeAppInstallAd, admobNativeAd);
        setFields(nativeAppInstallAd);
    }

    private void setFields(NativeAppInstallAd nativeAppInstallAd)
    {
        // Only the first image is used; a null or empty list leaves mCoverImage unset.
        List<NativeAd.Image> mImages = nativeAppInstallAd.getImages();
        NativeAd.Image coverImage = null;

        if (mImages != null && mImages.size() > 0) {
            coverImage = mImages.get(0);
        }

        if (coverImage != null) {
            mCoverImage = new AdMobImage(coverImage.getUri().toString());
        }

        NativeAd.Image mediaImage = nativeAppInstallAd.getIcon();

        // A missing icon leaves mIcon unset.
        if (mediaImage != null) {
            mIcon = new AdMobImage(mediaImage.getUri().toString());
        }

        // These three texts are read without null checks, so the ad must supply call to action,
        // body and headline.
        mCallToAction = nativeAppInstallAd.getCallToAction().toString();
        mBody = nativeAppInstallAd.getBody().toString();
        mTitle = nativeAppInstallAd.getHeadline().toString();
        mNetwork = "admob";
        // Reads mNativeAdObject, which the super constructor has already set by this point.
        mRating = getRatingAdMob();
    }

    public double getRatingAdMob() {
        // Ratings are kept only from 3.5 up: 4.2 stays 4.2, while 3.0 or a missing rating becomes
        // 0.
        return !hasRatingAdmob() ? 0f : ((NativeAppInstallAd) mNativeAdObject).getStarRating();
    }

    private boolean hasRatingAdmob() {
        // The rating is a boxed Double, so it is null-checked before the comparison unboxes it.
        return ((NativeAppInstallAd) mNativeAdObject).getStarRating() != null && ((NativeAppInstallAd) mNativeAdObject).getStarRating() >= 3.5;
    }

    @Override
    @Nullable
    public com.google.android.gms.ads.formats.NativeAdView registerNativeAdViewWidgets(@NonNull com.google.android.gms.ads.formats.NativeAdView view,
                                                                                       @Nullable Button call_to_action,
                                                                                       @Nullable TextView title,
                                                                                       @Nullable TextView body,
                                                                                       @Nullable ImageView media,
                                                                                       @Nullable ImageView icon,
                                                                                       @Nullable MediaView video
    ) {
        // A view of the wrong type binds nothing and yields null, which callers must handle.
        if (!(view instanceof NativeAppInstallAdView)) {
            LH.feed.d("Not instance of %s, registration skipped", NativeAppInstallAdView.class.getSimpleName());
            return null;
        }

        NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) view;

        // Each null widget is skipped, so a layout can bind only the parts it has.
        if (null != call_to_action) {
            appInstallAdView.setCallToActionView(call_to_action);
        }
        if (null != title) {
            appInstallAdView.setHeadlineView(title);
        }
        if (null != body) {
            appInstallAdView.setBodyView(body);
        }
        if (null != media) {
            appInstallAdView.setImageView(media);
        }
        if (null != icon) {
            appInstallAdView.setIconView(icon);
        }
        // The video view becomes the ad's media view, next to the static image view.
        if (null != video) {
            appInstallAdView.setMediaView(video);
        }


        // The same view instance is returned, now cast to the app-install type.
        return appInstallAdView;
    }

    @Override
    public boolean isInstallAppAdd() {
        return true;
    }
}
