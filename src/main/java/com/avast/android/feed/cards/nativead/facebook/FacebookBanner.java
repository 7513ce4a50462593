/*
 * Facebook card without media, so the large image URL is never copied and injectContent changes
 * media views only when the parent uses the MediaView; its default layout is the banner.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookBanner extends AbstractFacebookCard {

    public FacebookBanner(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        if(getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_banner);
        }
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }
}
