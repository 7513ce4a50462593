/*
 * Poster card with a watermark that shows media and overrides two of the base hooks. The ad
 * contribution label is moved to the bottom, and the AdChoices spacer's visibility is set by the
 * decorator; both follow the parent's AdChoices logo position. The layout is chosen by ad type,
 * and only while none is set.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.AdMobAd;

public class AdMobPosterWatermark extends AbstractAdmobCard {

    public AdMobPosterWatermark(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_poster_watermark_admob_install);
            } else {
                setLayout(R.layout.feed_view_ad_poster_watermark_admob_content);
            }
        }
    }

    @Override
    protected void adjustAdContributionsPosition(@NonNull View adContributionLabel, @NonNull Context context) {
        CardNativeAdDecorator.moveBottomAdContribution(adContributionLabel, context, mParent.getAdChoiceLogoPosition());
    }

    @Override
    protected void adjustAdChoiceLogoSpacerVisibility(@Nullable View adChoiceSpacer, @NonNull Context context) {
        // A layout without a spacer returns here, so null never reaches the decorator.
        if (adChoiceSpacer == null) return;

        CardNativeAdDecorator.adjustAdChoiceLogoSpacerVisibility(adChoiceSpacer, context, mParent.getAdChoiceLogoPosition());
    }

    @Override
    public boolean isShowMedia() {
            return true;
    }
}
