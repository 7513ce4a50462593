/*
 * MoPub card for the app-lock layout that always shows media and supplies Gravity.BOTTOM in its
 * style extras, so the AdChoices badge gets its padding on top.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;

public class MoPubAppLock extends AbstractMoPubCard {

    /**
     * Filled in the constructor and returned as the style extras read during injectContent.
     */
    private final Bundle mStyleExtras = new Bundle();
    public MoPubAppLock(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
        mStyleExtras.putInt(EXTRA_PARAM_ADCHOICES_VERTICAL_GRAVITY, Gravity.BOTTOM);
    }

    @Override
    protected Bundle getStyleExtras() {
        return mStyleExtras;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_applock;
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
