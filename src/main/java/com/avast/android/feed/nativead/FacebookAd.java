/*
 * Adapts a Facebook Audience Network NativeAd to the shared adapter fields. The constructor copies
 * the cover, icon and AdChoices images with their sizes, plus the AdChoices link and the texts. It
 * strips line breaks from the call to action and body but not from the title. Empty texts leave
 * the base defaults in place, and the network is set to "facebook". Clicks are reported through a
 * touch listener registered on the NativeAd.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.nativead.image.Image;
import com.avast.android.feed.utils.Utils;
import com.facebook.ads.NativeAd;

public class FacebookAd extends DefaultNativeAdAdapter {

    public FacebookAd(@NonNull NativeAd nativeAdObject) {
        super(nativeAdObject);
        // Each image is copied only when the SDK returns one; otherwise the field stays null and
        // the base getters return null or -1.
        NativeAd.Image coverImage = nativeAdObject.getAdCoverImage();
        if (coverImage != null) {
            mCoverImage = new Image(coverImage.getUrl(), coverImage.getWidth(), coverImage.getHeight());
        }

        NativeAd.Image icon = nativeAdObject.getAdIcon();
        if (icon != null) {
            mIcon = new Image(icon.getUrl(), icon.getWidth(), icon.getHeight());
        }

        NativeAd.Image adChoices = nativeAdObject.getAdChoicesIcon();
        if (adChoices != null) {
            mAdChoicesImage = new Image(adChoices.getUrl(), adChoices.getWidth(), adChoices.getHeight());
        }

        mAdChoicesClickUrl = nativeAdObject.getAdChoicesLinkUrl();

        String callToAction = nativeAdObject.getAdCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            mCallToAction = Utils.removeLineBreakers(callToAction);
        }

        String adBody = nativeAdObject.getAdBody();
        if (!TextUtils.isEmpty(adBody)) {
            mBody = Utils.removeLineBreakers(adBody);
        }

        String adTitle = nativeAdObject.getAdTitle();
        if (!TextUtils.isEmpty(adTitle)) {
            mTitle = adTitle;
        }

        mNetwork = "facebook";
    }

    @Override
    public NativeAd getNativeAdObject() {
        // Narrows the return type; the constructor only accepts a NativeAd, so the cast holds.
        return (NativeAd) mNativeAdObject;
    }

    @Override
    public void setOnClickListener(@NonNull final OnClickListener listener, @NonNull View view) {
        // detect the ad container
        while (view.getParent() != null && R.id.feed_ad_unit != view.getId()) {
            view = (View) view.getParent();
        }
        ((NativeAd) mNativeAdObject).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP reports a click, so a tap yields one callback rather than one per
                // touch event. Returning false leaves the event unconsumed, so normal view touch
                // handling still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onViewClicked(v);
                        }
                        break;
                }
                return false;
            }
        });
    }
}
