/*
 * App Lock variant of the Flurry card: it uses feed_view_ad_applock unless a layout is already
 * set, reports media as shown, and shows the main ad symbol instead of the extra one.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;

/**
 * Card object representing one native advertisement - App Lock
 */
public class FlurryAppLock extends AbstractFlurryCard {

    /**
     * Built once in the constructor and returned on every bind, it holds the CTA corner radius in
     * pixels under the key "corner.radius".
     */
    private Bundle mStyleExtras;

    public FlurryAppLock(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);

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
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_applock);
        }
    }

    @Override
    protected void adjustAdSymbolPosition(ViewHolder holder) {
        holder.vAdSymbol.setVisibility(View.VISIBLE);
        holder.vAdSymbolExtra.setVisibility(View.GONE);
    }
}
