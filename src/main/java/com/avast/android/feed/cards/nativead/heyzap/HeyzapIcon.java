/*
 * Heyzap card for the icon layout, without the large image; before the shared binding runs, it
 * attaches the icon-ad title layout-change listener to the title view.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.HeyzapAd;

public class HeyzapIcon extends AbstractHeyzapCard {
    public HeyzapIcon(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        super(parent, heyzapAd);
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }

    @Override
    public void onDetermineLayout() {
        // Only a layout of 0 is replaced.
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_icon);
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean expanded, @Nullable Activity activity) {
        // Attached before super.injectContent, so the listener is in place before the title text
        // and the rest of the card are bound.
        holder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(holder));
        super.injectContent(holder, expanded, activity);
    }
}
