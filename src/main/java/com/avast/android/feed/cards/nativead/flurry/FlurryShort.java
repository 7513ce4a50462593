/*
 * Charging-style Flurry card. It binds through the base card and then clears the header
 * background. It also shows the main ad symbol, rounds the CTA button corners through a
 * style-extras Bundle, and uses its own holder with decoration turned off. Its layout is
 * feed_view_ad_charging unless one is already set.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;

/**
 * Card object representing one native advertisement - Charging
 */
public class FlurryShort extends AbstractFlurryCard {

    /**
     * Made once per card, it holds the CTA corner radius in pixels under "corner.radius", and the
     * base binding passes it on to the style colour.
     */
    private final Bundle mStyleExtras;

    public FlurryShort(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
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
    public void injectContent(@NonNull FeedItemViewHolder itemViewHolder, boolean placeholder, @Nullable Activity activity) {
        // Super runs first, so the header is cleared only after all shared binding is done. The
        // cast below works because getViewHolderClass returns this ViewHolder, which extends the
        // base holder.
        super.injectContent(itemViewHolder, placeholder, activity);

        // remove the header background
        ViewHolder holder = (ViewHolder) itemViewHolder;
        // Layouts without the header part leave vHeader null and skip this step.
        if (holder.vHeader != null) {
            holder.vHeader.setBackground(null);
        }
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_charging);
        }
    }

    @Override
    protected void adjustAdSymbolPosition(AbstractFlurryCard.ViewHolder holder) {
        holder.vAdSymbol.setVisibility(View.VISIBLE);
        holder.vAdSymbolExtra.setVisibility(View.GONE);
    }

    /**
     * Returning this holder type only turns decoration off, since it adds no views of its own.
     */
    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }


    public static class ViewHolder extends AbstractFlurryCard.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        // override to disable decoration of this card
        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
