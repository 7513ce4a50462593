/*
 * Holds analytics data in four parts (session, feed, card and native-ad details), each made by its
 * own builder. An outer builder fills any part left unset with a default instance. Copy builders
 * let a caller start from an existing record, change some fields and build a new one; the outer
 * copy builder rebuilds every part, so the new record holds its own part objects. At build time,
 * feed details derive a short ID and a test variant from a colon-separated long analytics ID, and
 * session details generate a random UUID when no session ID is held.
 */
package com.avast.android.feed.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.avast.android.feed.utils.Utils;

import java.util.UUID;

/**
 * Object holding data used for analytics, such as Analytics IDs, session ID, errors etc.
 */
public final class Analytics {

    /**
     * The constructor is private and is only called from Builder.build, which substitutes
     * defaults, so all four parts are non-null.
     */
    private final SessionDetails mSessionDetails;
    private final FeedDetails mFeedDetails;
    private final NativeAdDetails mNativeAdDetails;
    private final CardDetails mCardDetails;

    private Analytics(SessionDetails sessionDetails, FeedDetails feedDetails, CardDetails cardDetails, NativeAdDetails nativeAdDetails) {
        mSessionDetails = sessionDetails;
        mFeedDetails = feedDetails;
        mNativeAdDetails = nativeAdDetails;
        mCardDetails = cardDetails;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each part is rebuilt through its own copy builder. A null record gives an empty builder
     * whose build then fills in every default.
     */
    public static Builder builder(Analytics data) {
        if (data == null) {
            return builder();
        }
        return builder()
                .sessionDetails(SessionDetails.builder(data.getSessionDetails()).build())
                .feedDetails(FeedDetails.builder(data.getFeedDetails()).build())
                .cardDetails(CardDetails.builder(data.getCardDetails()).build())
                .nativeAdDetails(NativeAdDetails.builder(data.getNativeAdDetails()).build());
    }

    public SessionDetails getSessionDetails() {
        return mSessionDetails;
    }

    public FeedDetails getFeedDetails() {
        return mFeedDetails;
    }

    public NativeAdDetails getNativeAdDetails() {
        return mNativeAdDetails;
    }

    public CardDetails getCardDetails() {
        return mCardDetails;
    }

    /**
     * Details of Ad/Card. These details might be used to differentiate Native Ad mediation
     */
    public static final class NativeAdDetails {

        /**
         * Name of mediator/SDK (e.g. Admob, Facebook, MoPub, etc)
         */
        private String mMediator;

        /**
         * Name of the label given to particular Ad Unit ID.
         */
        private String mLabel;

        /**
         * Set to "N/A" by build when the builder's value is null or empty, so it is never null or
         * empty here.
         */
        private String mNetwork;

        /**
         * Returned Ad Unit ID (not necessarily the same we made request for - consider mediation)
         */
        private String mAdUnitId;

        /**
         * Parameters related to a particular Ad Unit ID, e.g. avg. eCPM
         */
        private SimpleArrayMap<String, String> mAdImpressionParams;

        /**
         * Indicates that the ad was loaded as a backup
         */
        private boolean mIsBackup;

        /**
         * Along with mLoadTimeMillis, this flag decides the order given by compareAdFreshness.
         */
        private boolean mIsExpired;

        private long mLoadTimeMillis;

        /**
         * Copied as given, so unlike network and label it stays null when it was never set.
         */
        @Nullable
        private String mInAppPlacement;

        private NativeAdDetails() {
        }

        public String getMediator() {
            return mMediator;
        }

        public String getLabel() {
            return mLabel;
        }

        public String getNetwork() {
            return mNetwork;
        }

        public String getAdUnitId() {
            return mAdUnitId;
        }

        /**
         * Never null for details made by build. The map returned is these details' own, so changes
         * made to it are seen through this object.
         */
        public SimpleArrayMap<String, String> getAdImpressionParams() {
            return mAdImpressionParams;
        }

        public boolean isBackup() {
            return mIsBackup;
        }

        public boolean isExpired() {
            return mIsExpired;
        }

        public long getLoadTimeMillis() {
            return mLoadTimeMillis;
        }

        @Nullable
        public String getInAppPlacement() {
            return mInAppPlacement;
        }

        /**
         * Orders details so that fresher ones come first. Non-null sorts before null, and a
         * non-expired ad sorts before an expired one. When both share the same expiry state, the
         * result is the reverse of Utils.compareLong on their load times. For example, if left is
         * expired and right is not, the result is 1, so right sorts first; if both are null, the
         * result is 0.
         */
        public static int compareAdFreshness(NativeAdDetails left, NativeAdDetails right) {
            if (left == null) {
                return right == null ? 0 : 1;
            } else {
                if (right == null) {
                    return -1;
                } else {
                    if (left.isExpired()) {
                        return right.isExpired()
                                ? -Utils.compareLong(left.getLoadTimeMillis(), right.getLoadTimeMillis())
                                : 1;
                    }

                    return right.isExpired()
                            ? -1
                            : -Utils.compareLong(left.getLoadTimeMillis(), right.getLoadTimeMillis());
                }
            }
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * The impression map is copied here, and build copies it again, so the new details never
         * share that map with data. Network and label already hold "N/A" if they were empty, so
         * copies keep that placeholder.
         */
        public static Builder builder(NativeAdDetails data) {
            if (data == null) {
                return new Builder();
            }
            return new Builder()
                    .label(data.getLabel())
                    .adUnitId(data.getAdUnitId())
                    .adImpressionsParams(new SimpleArrayMap<>(data.getAdImpressionParams()))
                    .network(data.getNetwork())
                    .mediator(data.getMediator())
                    .backup(data.isBackup())
                    .loadTimeMillis(data.getLoadTimeMillis())
                    .expired(data.isExpired())
                    .inAppPlacement(data.getInAppPlacement());
        }

        public static final class Builder {

            private String mMediator;
            private String mNetwork;
            private String mLabel;
            private String mAdunitId;
            private SimpleArrayMap<String, String> mAdImpressionsParams;
            private boolean mIsBackup;
            private boolean mIsExpired;
            private long mLoadTimeMillis;
            private String mInAppPlacement;

            public Builder mediator(String mediator) {
                mMediator = mediator;
                return this;
            }

            public Builder network(String network) {
                mNetwork = network;
                return this;
            }

            public Builder label(String label) {
                mLabel = label;
                return this;
            }

            public Builder adUnitId(String adUnitId) {
                mAdunitId = adUnitId;
                return this;
            }

            public Builder adImpressionsParams(SimpleArrayMap<String, String> params) {
                mAdImpressionsParams = params;
                return this;
            }

            public Builder backup(boolean isBackup) {
                mIsBackup = isBackup;
                return this;
            }

            public Builder expired(boolean isExpired) {
                mIsExpired = isExpired;
                return this;
            }

            public Builder loadTimeMillis(long loadTimeMillis) {
                mLoadTimeMillis = loadTimeMillis;
                return this;
            }

            public Builder inAppPlacement(String inAppPlacement) {
                mInAppPlacement = inAppPlacement;
                return this;
            }

            /**
             * A null or empty network or label becomes "N/A", a null or empty ad unit ID becomes
             * "", and a null impression map becomes an empty map, so getters for these never
             * return null. Mediator, flags, load time and placement are copied as they are.
             */
            public NativeAdDetails build() {
                NativeAdDetails nativeAdDetails = new NativeAdDetails();
                nativeAdDetails.mMediator = mMediator;
                nativeAdDetails.mNetwork = TextUtils.isEmpty(mNetwork) ? "N/A" : mNetwork;
                nativeAdDetails.mLabel = TextUtils.isEmpty(mLabel) ? "N/A" : mLabel;
                nativeAdDetails.mAdUnitId = TextUtils.isEmpty(mAdunitId) ? "" : mAdunitId;
                if (mAdImpressionsParams != null) {
                    // Copying the map keeps later changes to the map passed to adImpressionsParams
                    // out of the built details.
                    nativeAdDetails.mAdImpressionParams = new SimpleArrayMap<>(mAdImpressionsParams);
                } else {
                    nativeAdDetails.mAdImpressionParams = new SimpleArrayMap<>();
                }
                nativeAdDetails.mIsBackup = mIsBackup;
                nativeAdDetails.mIsExpired = mIsExpired;
                nativeAdDetails.mLoadTimeMillis = mLoadTimeMillis;
                nativeAdDetails.mInAppPlacement = mInAppPlacement;
                return nativeAdDetails;
            }

        }
    }


    public static final class CardDetails {

        private String mAnalyticsId;

        private CardDetails() {
        }

        public String getAnalyticsId() {
            return mAnalyticsId;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Unlike the other copy builders, this one reads data without a null check, so data must
         * be non-null.
         */
        public static Builder builder(CardDetails data) {
            return new Builder().analyticsId(data.getAnalyticsId());
        }

        public static final class Builder {

            private String mAnalyticsId;

            public Builder analyticsId(String analyticsId) {
                this.mAnalyticsId = analyticsId;
                return this;
            }

            public CardDetails build() {
                CardDetails cardDetails = new CardDetails();
                cardDetails.mAnalyticsId = mAnalyticsId;
                return cardDetails;
            }
        }

    }


    /**
     * Details of a Feed. This data is constant across whole WF.
     * <p/>
     * A Feed may be something like Negative Feed, Recommendation Feed, etc.
     */
    public static final class FeedDetails {

        /**
         * Stored as given. build also parses it to fill mTestVariant and mShortAnalyticsId.
         */
        private String mLongAnalyticsId;
        private String mShortAnalyticsId;
        private String mTestVariant;
        private String mError;

        private int mCacheType;
        private String mCacheReason;
        private boolean mIsFallback;
        private boolean mIsPreloadFeed;
        private boolean mIsInterstitialFeed;
        private boolean mIsBannerFeed;
        private String mFlowId;

        private FeedDetails() {
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Fields are copied straight into the builder, including the derived variant and short ID.
         * build then parses the long ID again, which overwrites those two when the long ID is
         * non-empty. data must be non-null.
         */
        public static Builder builder(FeedDetails data) {
            Builder builder = new Builder();
            builder.mIsInterstitialFeed = data.mIsInterstitialFeed;
            builder.mCacheReason = data.mCacheReason;
            builder.mCacheType = data.mCacheType;
            builder.mError = data.mError;
            builder.mIsFallback = data.mIsFallback;
            builder.mIsPreloadFeed = data.mIsPreloadFeed;
            builder.mLongAnalyticsId = data.mLongAnalyticsId;
            builder.mShortAnalyticsId = data.mShortAnalyticsId;
            builder.mTestVariant = data.mTestVariant;
            builder.mIsBannerFeed = data.mIsBannerFeed;
            builder.mFlowId = data.mFlowId;
            return builder;
        }

        public String getLongAnalyticsId() {
            return mLongAnalyticsId;
        }

        public String getTestVariant() {
            return mTestVariant;
        }

        public String getShortAnalyticsId() {
            return mShortAnalyticsId;
        }

        public int getCacheType() {
            return mCacheType;
        }

        public String getCacheReason() {
            return mCacheReason;
        }

        public boolean isFallback() {
            return mIsFallback;
        }


        public boolean isPreloadFeed() {
            return mIsPreloadFeed;
        }

        public String getFlowId() {
            return mFlowId;
        }

        public static final class Builder {

            private String mLongAnalyticsId;
            private String mShortAnalyticsId;
            private String mTestVariant;
            private String mError;

            private int mCacheType = 0;
            private String mCacheReason;
            private boolean mIsFallback;
            private boolean mIsPreloadFeed;
            private boolean mIsInterstitialFeed;
            private boolean mIsBannerFeed;
            private String mFlowId;

            /**
             * Only the long form is set here. The short ID and test variant have no setters and
             * are derived from it in build.
             */
            public Builder analyticsId(String longAnalyticsId) {
                mLongAnalyticsId = longAnalyticsId;
                return this;
            }

            public Builder cacheType(int cacheType) {
                mCacheType = cacheType;
                return this;
            }

            /**
             * Once set, the flag cannot be cleared on this builder.
             */
            public Builder fallback() {
                mIsFallback = true;
                return this;
            }

            public FeedDetails build() {
                FeedDetails feedDetails = new FeedDetails();
                // This must run before the copies below, because it writes mTestVariant and
                // mShortAnalyticsId into this builder. Each call to build parses the ID again.
                parseLongAnalyticsId(mLongAnalyticsId);
                feedDetails.mLongAnalyticsId = mLongAnalyticsId;
                feedDetails.mTestVariant = mTestVariant;
                feedDetails.mShortAnalyticsId = mShortAnalyticsId;
                feedDetails.mIsFallback = mIsFallback;
                feedDetails.mCacheType = mCacheType;
                feedDetails.mCacheReason = mCacheReason;
                feedDetails.mError = mError;
                feedDetails.mIsPreloadFeed = mIsPreloadFeed;
                feedDetails.mIsInterstitialFeed = mIsInterstitialFeed;
                feedDetails.mIsBannerFeed = mIsBannerFeed;
                // A null or empty flow ID falls back to the short analytics ID. For example, long
                // ID "a:b:c" with no flow ID yields flow ID "c".
                feedDetails.mFlowId = TextUtils.isEmpty(mFlowId) ? mShortAnalyticsId : mFlowId;
                return feedDetails;
            }


            public Builder setIsPreloadFeed(boolean isPreloadFeed) {
                mIsPreloadFeed = isPreloadFeed;
                return this;
            }

            public Builder setIsInterstitialFeed(boolean isInterstitialFeed) {
                mIsInterstitialFeed = isInterstitialFeed;
                return this;
            }

            public Builder setIsBannerFeed(boolean isBannerFeed) {
                mIsBannerFeed = isBannerFeed;
                return this;
            }

            public Builder setFlowId(String flowId) {
                mFlowId = flowId;
                return this;
            }

            /**
             * Splits on ':' and picks fields by the number of parts. Three parts take the variant
             * from the middle and the short ID from the last; two parts give short ID then
             * variant; any other count uses the first part as the short ID and "Default" as the
             * variant. For example, "x:v1:home" gives variant "v1" and short ID "home"; "home:v1"
             * gives short ID "home" and variant "v1"; "home:" loses its trailing empty part and
             * gives "home" with "Default". Null or empty input leaves both fields unchanged.
             */
            private void parseLongAnalyticsId(@NonNull String longAnalyticsId) {
                if (TextUtils.isEmpty(longAnalyticsId)) {
                    return;
                }

                String[] ids = longAnalyticsId.split(":");
                if (ids.length == 3) {
                    mTestVariant = ids[1];
                    mShortAnalyticsId = ids[2];
                } else if (ids.length == 2) {
                    mShortAnalyticsId = ids[0];
                    mTestVariant = ids[1];
                } else {
                    mTestVariant = "Default";
                    mShortAnalyticsId = ids[0];
                }
            }

        }
    }

    /**
     * Details related to whole Feed session
     */
    public static final class SessionDetails {

        private final String mFeedId;
        private final String mSessionId;
        private final String mTags;

        private SessionDetails(String feedId, String sessionId, String tags) {
            mFeedId = feedId;
            mSessionId = sessionId;
            mTags = tags;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public String getTags() {
            return mTags;
        }

        public String getFeedId() {
            return mFeedId;
        }

        /**
         * @param feedId ID of a Feed you want to get data for
         */
        public static Builder builder(String feedId) {
            Builder builder = new Builder();
            builder.mFeedId = feedId;
            return builder;
        }

        /**
         * The session ID is copied, so the copy stays in the same session instead of getting a new
         * UUID.
         */
        public static Builder builder(@NonNull SessionDetails data) {
            Builder builder = new Builder();
            builder.mFeedId = data.mFeedId;
            builder.mTags = data.mTags;
            builder.mSessionId = data.mSessionId;
            return builder;
        }

        public static final class Builder {

            private String mFeedId;
            /**
             * Only the copy builder fills this. A builder made from a feed ID leaves it null, so
             * build generates a new session ID.
             */
            private String mSessionId;

            private String mTags;

            public Builder tags(String tags) {
                mTags = tags;
                return this;
            }

            public SessionDetails build() {
                // The generated UUID is not stored back in the builder, so two builds from the
                // same feed-ID builder yield different session IDs.
                return new SessionDetails(mFeedId, TextUtils.isEmpty(mSessionId) ? UUID.randomUUID().toString() : mSessionId, mTags);
            }
        }
    }

    public static final class Builder {
        private SessionDetails mSessionDetails;
        private FeedDetails mFeedDetails;
        private CardDetails mCardDetails;
        private NativeAdDetails mNativeAdDetails;

        public Builder sessionDetails(SessionDetails sessionDetails) {
            mSessionDetails = sessionDetails;
            return this;
        }

        public Builder feedDetails(FeedDetails feedDetails) {
            mFeedDetails = feedDetails;
            return this;
        }

        public Builder nativeAdDetails(NativeAdDetails nativeAdDetails) {
            mNativeAdDetails = nativeAdDetails;
            return this;
        }

        public Builder cardDetails(CardDetails cardDetails) {
            mCardDetails = cardDetails;
            return this;
        }

        /**
         * Parts left null get defaults: session details with an empty feed ID and a fresh UUID,
         * feed details with no IDs, card details with a null ID, and native-ad details with "N/A"
         * network and label. These defaults are stored in the builder fields, so a second build
         * reuses the same default part objects.
         */
        public Analytics build() {
            if (mSessionDetails == null) {
                mSessionDetails = SessionDetails.builder("").build();
            }
            if (mFeedDetails == null) {
                mFeedDetails = FeedDetails.builder().build();
            }
            if (mCardDetails == null) {
                mCardDetails = CardDetails.builder().build();
            }
            if (mNativeAdDetails == null) {
                mNativeAdDetails = NativeAdDetails.builder().build();
            }
            return new Analytics(mSessionDetails, mFeedDetails, mCardDetails, mNativeAdDetails);
        }
    }
}
