/*
 * Holds the values that card events read and has no setters; instances come only from
 * Builder.build, because the constructor is private. newBuilder(Card) pre-fills the analytics and
 * the ad and banner flags from a card. Callers then set the remaining values and call build, which
 * moves every builder field across and caps the delay.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.tracking.Analytics;

/**
 * Wrapper for all data potentially needed by any class extending {@link AbstractCardEvent}.
 */
public class CardEventData {

    private Analytics mAnalytics;

    /**
     * Filled from the card's native-advertisement flag by newBuilder(Card);
     * AbstractCardEvent.isAdvertisementCard reads it.
     */
    private boolean mIsAdvertisement;

    private boolean mIsBanner;

    private Long mLongValue;

    private String mActionId;

    private long mDelayInMillis;

    private String mError;

    private String mLiveAdType;

    private boolean mShowMedia;

    /**
     * Only Builder.isShowMedia sets this to true, which lets readers tell an explicit false apart
     * from the default false.
     */
    private boolean mShowMediaSet;

    private CardEventData() {
        // Private constructor to prevent direct instance of this class.
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }

    public boolean isAdvertisementCard() {
        return mIsAdvertisement;
    }

    public boolean isBannerCard() {
        return mIsBanner;
    }

    public Long getLongValue() {
        return mLongValue;
    }

    public String getActionId() {
        return mActionId;
    }

    public boolean isShowMedia() {
        return mShowMedia;
    }

    public boolean isShowMediaSet() {
        return mShowMediaSet;
    }

    /**
     * Gets the wrapped <code>delayInMillis</code>.
     * By default it returns the value that was set via {@link Builder#delayInMillis(long)} method.
     * All values > {@link Builder#CARD_ADDED_LATER_MAX_TIME} are changed to {@link java.lang.Long#MAX_VALUE}.
     *
     * @return either the default value of <code>delayInMillis</code> or {@link java.lang.Long#MAX_VALUE}.
     */
    public long getDelayInMillis() {
        return mDelayInMillis;
    }

    public String getError() {
        return mError;
    }

    public String getLiveAdType() {
        return mLiveAdType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Pre-fills the analytics, built anew through Analytics.builder from the card's analytics,
     * plus the native-advertisement and banner flags. All other values keep their defaults (null,
     * zero or false) until they are set.
     */
    public static Builder newBuilder(Card card) {
        return newBuilder()
                .analytics(Analytics.builder(card.getAnalytics()).build())
                .isAdvertisement(card.isNativeAdvertisementCard())
                .isBanner(card.isBannerCard());
    }

    public static class Builder {

        /**
         * Upper bound in milliseconds (30 seconds) for a delay that build keeps as is; build turns
         * any larger value into Long.MAX_VALUE.
         */
        public static final long CARD_ADDED_LATER_MAX_TIME = 30000;

        private Analytics mAnalytics;

        private boolean mIsAdvertisement;

        private boolean mIsBanner;

        private Long mLongValue;

        private String mActionId;

        /**
         * Stays 0 when delayInMillis is never called.
         */
        private long mDelayInMillis;

        private String mError;

        private String mLiveAdType;

        private boolean mShowMedia;

        private boolean mShowMediaSet;

        public Builder analytics(Analytics analytics) {
            mAnalytics = analytics;
            return this;
        }

        public Builder isAdvertisement(boolean isAdvertisement) {
            mIsAdvertisement = isAdvertisement;
            return this;
        }

        public Builder isBanner(boolean isBanner) {
            mIsBanner = isBanner;
            return this;
        }

        public Builder longValue(Long value) {
            mLongValue = value == null ? null : value;
            return this;
        }

        public Builder actionId(String actionId) {
            mActionId = actionId;
            return this;
        }

        public Builder delayInMillis(long delayInMillis) {
            mDelayInMillis = delayInMillis;
            return this;
        }

        public Builder error(String error) {
            mError = error;
            return this;
        }

        public Builder liveAdType(String liveAdType) {
            mLiveAdType = liveAdType;
            return this;
        }

        /**
         * Records that the flag was set even when isShow is false, so isShowMediaSet on the built
         * data returns true after any call.
         */
        public Builder isShowMedia(boolean isShow) {
            mShowMedia = isShow;
            mShowMediaSet = true;
            return this;
        }

        /**
         * Each call creates a new CardEventData from the builder's current values, so one builder
         * can produce several instances, and later builder calls do not change instances already
         * built.
         */
        public CardEventData build() {
            CardEventData cardEventData = new CardEventData();
            cardEventData.mAnalytics = mAnalytics;
            cardEventData.mIsAdvertisement = mIsAdvertisement;
            cardEventData.mIsBanner = mIsBanner;
            cardEventData.mLongValue = mLongValue;
            cardEventData.mActionId = mActionId;
            // Example: 25000 stays 25000 and 30000 stays 30000, because the test is strictly
            // greater; 30001 becomes Long.MAX_VALUE, and negative values pass through unchanged.
            cardEventData.mDelayInMillis = mDelayInMillis > CARD_ADDED_LATER_MAX_TIME ?
                    Long.MAX_VALUE : mDelayInMillis;
            cardEventData.mError = mError;
            cardEventData.mLiveAdType = mLiveAdType;
            cardEventData.mShowMedia = mShowMedia;
            cardEventData.mShowMediaSet = mShowMediaSet;
            return cardEventData;
        }
    }
}
