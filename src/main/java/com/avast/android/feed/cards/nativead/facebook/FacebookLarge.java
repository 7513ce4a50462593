/*
 * Facebook card with media whose default layout is the large ad layout.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookLarge extends AbstractFacebookCard {

    public FacebookLarge(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        if(getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_large);
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
