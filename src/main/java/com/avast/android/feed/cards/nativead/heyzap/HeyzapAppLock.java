/*
 * Heyzap card for the app-lock layout; it uses the large image and passes a CTA corner radius,
 * read from a dimension resource, to the shared binding as style extras.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.HeyzapAd;

public class HeyzapAppLock extends AbstractHeyzapCard {
    private final Bundle mStyleExtras;

    public HeyzapAppLock(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        super(parent, heyzapAd);

        // Built once, after the base constructor, so the extras already exist when injectContent
        // reads them through getStyleExtras().
        mStyleExtras = new Bundle();
        mStyleExtras.putFloat("corner.radius", mContext.getResources().getDimension(R.dimen.feed_card_cta_button_corner_radius));
    }

    @Override
    protected Bundle getStyleExtras() {
        return mStyleExtras;
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        // Keeps any layout already set; only 0 is replaced.
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_applock);
        }
    }
}
