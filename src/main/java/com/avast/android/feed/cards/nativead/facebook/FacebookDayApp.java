/*
 * Facebook card for the app-of-the-day layout. It shows media and binds through its own
 * ViewHolder, which differs from the base holder only in reporting itself as not decorated.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookDayApp extends AbstractFacebookCard {

    public FacebookDayApp(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        if(getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_app_of_the_day);
        }
    }

    /**
     * Returning the nested class binds this card's views with a holder whose isDecorated is false;
     * all view lookups still come from the base constructor.
     */
    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    public static class ViewHolder extends AbstractFacebookCard.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
