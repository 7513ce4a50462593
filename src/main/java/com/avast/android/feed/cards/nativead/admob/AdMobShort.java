/*
 * Compact AdMob card that uses the charging layouts and shows media. After the shared binding it
 * clears the header background. Its hooks move the ad contribution label to the bottom, and they
 * give the AdChoices spacer a fixed width before the decorator sets its visibility from the
 * parent's logo position. Its own holder reports itself as not decorated.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.AdMobAd;

public class AdMobShort extends AbstractAdmobCard {

    public AdMobShort(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

	@Override
	public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, @Nullable final Activity host) {
		// The shared binding runs first; the header change below is applied on top of it.
		super.injectContent(viewHolder, animate, host);

        // ViewHolder here means this class's nested holder, which matches getViewHolderClass and
        // still exposes the base fields such as vHeader.
        ViewHolder holder = (ViewHolder) viewHolder;

        // remove the header background
        if (holder.vHeader != null) {
            holder.vHeader.setBackground(null);
        }
	}

	@Override
	public void onDetermineLayout() {
		if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_charging_admob_install);

            } else {
                setLayout(R.layout.feed_view_ad_charging_admob_content);
            }
		}
	}

    @Override
    protected void adjustAdContributionsPosition(@NonNull View adContributionLabel, @NonNull Context context) {
        CardNativeAdDecorator.moveBottomAdContribution(adContributionLabel, context, mParent.getAdChoiceLogoPosition());
    }

    @Override
    protected void adjustAdChoiceLogoSpacerVisibility(@Nullable View adChoiceSpacer, @NonNull Context context) {
        if (adChoiceSpacer == null) return;

        // The width is written into the existing layout params, so it takes effect on the next
        // layout pass; the decorator call that follows then sets visibility.
        adChoiceSpacer.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.feed_card_admob_charging_adchoices_width);
        CardNativeAdDecorator.adjustAdChoiceLogoSpacerVisibility(adChoiceSpacer, context, mParent.getAdChoiceLogoPosition());
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // Returning the nested holder keeps both casts, the one here and the one in the base
        // injectContent, valid.
        return ViewHolder.class;
    }

    @Override
	public boolean isShowMedia() {
		return true;
	}

    public static class ViewHolder extends AbstractAdmobCard.ViewHolder {

        public ViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
