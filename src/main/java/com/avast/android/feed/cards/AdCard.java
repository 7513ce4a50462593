/*
 * Contract for advertisement cards. It covers how clicks are taken, when the ad loads and where
 * the ad choice logo goes, each as int constants grouped by a source-retention IntDef, plus access
 * to the ad units and loading from a NativeAdCache.
 */
package com.avast.android.feed.cards;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface AdCard {

    int CLICKABILITY_WHOLE_CARD = 0;
    int CLICKABILITY_CTA_BUTTON = 1;

    /**
     * Source retention means the IntDef only guides lint checks. At run time these are plain ints,
     * and any int value can be passed.
     */
    @IntDef({CLICKABILITY_WHOLE_CARD, CLICKABILITY_CTA_BUTTON})
    @Retention(RetentionPolicy.SOURCE)
    @interface Clickability {
    }

    @Clickability
    int getClickability();

    int LOADING_POLICY_ON_FEED_LOAD = 0;
    int LOADING_POLICY_ON_FEED_SHOWN = 1;
    int LOADING_POLICY_ON_FEED_SCROLLED = 2;

    @IntDef({LOADING_POLICY_ON_FEED_LOAD, LOADING_POLICY_ON_FEED_SHOWN, LOADING_POLICY_ON_FEED_SCROLLED})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingPolicy {
    }

    @LoadingPolicy
    int getLoadingPolicy();

    // ad choice logo
    int ADCHOICE_POSITION_TOP = 0;
    int ADCHOICE_POSITION_BOTTOM = 1;

    @IntDef({ADCHOICE_POSITION_TOP, ADCHOICE_POSITION_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    @interface AdChoiceLogoPosition {
    }

    @AdChoiceLogoPosition
    int getAdChoiceLogoPosition();

    @NonNull
    List<AdUnit> getAdUnits();

    boolean loadAdsFromCache(NativeAdCache nativeAdCache);

}
