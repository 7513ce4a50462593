/*
 * Interstitial card for cross-promotion ads. configure makes the whole card and one button call
 * trackActionCalled, and hides the ad badges and ad symbol. updateViews adds the poster image load
 * after the shared view filling.
 */
package com.avast.android.feed.interstitial.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.view.View;

public class CrossPromoInterstitialAdView extends AbstractInterstitialAdView {

    public CrossPromoInterstitialAdView(Context context) {
        this(context, null);
    }

    public CrossPromoInterstitialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossPromoInterstitialAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public CrossPromoInterstitialAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void configure() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackActionCalled();
            }
        };

        // A tap anywhere on the card root counts as an ad click.
        vInterstitial.setOnClickListener(onClickListener);

        // Only one of the action or yes buttons receives the listener; the action button is used
        // unless the two-button variant hides it.
        if (vActionButton != null && !mTwoButtonVariant) {
            vActionButton.setOnClickListener(onClickListener);
        } else if (vYesButton != null) {
            vYesButton.setOnClickListener(onClickListener);
        }

        // These views are used without null checks, so the cross-promotion layout must contain the
        // badge group and the ad symbol.
        vAdBadgesGroup.setVisibility(View.GONE);
        vAdSymbol.setVisibility(View.GONE);
    }

    @Override
    protected void updateViews() {
        // The base fills the texts and buttons first, then the poster is loaded through the shared
        // image loader.
        super.updateViews();
        loadStaticMedia();
    }
}
