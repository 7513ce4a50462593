/*
 * Facebook card with media whose default layout is the watermark poster; the shared binding hides
 * the watermark when the MediaView is used.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookPosterWatermark extends AbstractFacebookCard {

    public FacebookPosterWatermark(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        if(getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_poster_watermark);
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
