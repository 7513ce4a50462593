/*
 * MoPub card on the icon layout with media off, which adds an IconAdTitleOnLayoutChangeListener to
 * the title before the base class binds the content.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.MoPubAd;

public class MoPubIcon extends AbstractMoPubCard {
    public MoPubIcon(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_icon;
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean fromCache, @Nullable Activity activityRef) {
        // With the layout left at feed_view_ad_icon, the base injectContent also adds such a
        // listener, so one bind attaches two to the title.
        holder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(holder));
        super.injectContent(holder, fromCache, activityRef);
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }
}
