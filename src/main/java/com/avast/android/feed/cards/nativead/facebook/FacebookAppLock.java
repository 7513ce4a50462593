/*
 * Facebook card that always shows the large image and, unless a layout is already set, uses the
 * app-lock ad layout.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookAppLock extends AbstractFacebookCard {

    public FacebookAppLock(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        // A nonzero layout set earlier is kept; only zero selects this default.
        if(getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_applock);
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
