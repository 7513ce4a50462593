package com.avast.android.feed.cards.grid;

import android.support.annotation.NonNull;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;

import java.util.List;

/**
 * Cards tagged with this interface create certain amount
 * of ad requests during the life cycle and are capable of loading
 * the result from NativeAdCache.
 */
public interface AdCard {

    /**
     * When ads of this card are requested to be loaded.
     */
    int LOADING_POLICY_ON_FEED_LOAD = 0;
    /**
     * Possible values returned by getLoadingPolicy.
     */
    int LOADING_POLICY_ON_FEED_SHOWN = 1;
    int LOADING_POLICY_ON_FEED_SCROLLED = 2;

    /**
     * Which part of the card reacts to clicks.
     */
    int CLICKABILITY_WHOLE_CARD = 0;
    /**
     * Possible values returned by getClickability.
     */
    int CLICKABILITY_CTA_BUTTON = 1;

    /**
     * Determines position of the adchoices logo in the card layout.
     */
    int ADCHOICE_POSITION_TOP = 0;
    /**
     * Possible values returned by getAdChoiceLogoPosition.
     */
    int ADCHOICE_POSITION_BOTTOM = 1;

    /**
     * Loads ads from cache.
     *
     * @param cache cache to load ads from
     * @return true if the ads were loaded successfully
     */
    boolean loadAdsFromCache(NativeAdCache cache);

    /**
     * @return {@link AdCard#LOADING_POLICY_ON_FEED_LOAD},
     * {@link AdCard#LOADING_POLICY_ON_FEED_SHOWN} or
     * {@link AdCard#LOADING_POLICY_ON_FEED_SCROLLED}
     */
    int getLoadingPolicy();

    /**
     * @return {@link AdCard#CLICKABILITY_WHOLE_CARD} or {@link AdCard#CLICKABILITY_CTA_BUTTON}
     */
    int getClickability();

    /**
     * @return {@link AdCard#ADCHOICE_POSITION_TOP} or {@link AdCard#ADCHOICE_POSITION_BOTTOM}.
     */
    int getAdChoiceLogoPosition();

    /**
     * @return AdUnits inside of the card. Must be non null,
     * and if empty, the card is not considered AdCard.
     */
    @NonNull
    List<AdUnit> getAdUnits();
}
