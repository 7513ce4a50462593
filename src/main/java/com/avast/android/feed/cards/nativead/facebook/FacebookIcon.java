/*
 * Facebook card for the icon layout, without media, that attaches a title layout-change listener
 * before the shared binding runs.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookIcon extends AbstractFacebookCard {

    public FacebookIcon(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        if(getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_icon);
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean isDarkTheme, @Nullable Activity activity) {
        // Attached before super.injectContent sets the title text, so the listener also sees the
        // layout pass caused by that text change; it receives the whole holder.
        holder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(holder));

        super.injectContent(holder, isDarkTheme, activity);
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }
}
