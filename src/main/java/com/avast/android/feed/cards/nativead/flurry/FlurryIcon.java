/*
 * Icon variant of the Flurry card: it reports no media, uses feed_view_ad_icon, and adds a title
 * layout-change listener before the shared binding runs.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.FlurryAd;

/**
 * Card object representing a single native ad.
 */
public class FlurryIcon extends AbstractFlurryCard {

    public FlurryIcon(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_icon);
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean placeholder, @Nullable Activity activity) {
        // Add a layout change listener that adjusts the title on layout changes
        holder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(holder));
        // The listener is added before super sets the title text, so the layout pass that follows
        // that change can reach it.
        super.injectContent(holder, placeholder, activity);
    }

}
