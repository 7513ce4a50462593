/*
 * Holds one cached native ad together with the analytics record that describes it, keyed by a
 * cache key. On creation, the analytics gains a load timestamp and the network name if no load
 * time was set yet. That timestamp later drives expiry checks and freshness ordering. Equality and
 * hashing use only the cache key, so two entries with the same key but different ads or analytics
 * count as equal in sets and maps.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

public class NativeAdCacheEntry {

    /**
     * Replaced as a whole through setAnalytics rather than edited in place by this class.
     */
    private Analytics mAnalytics;
    private NativeAdWrapper mNativeAdWrapper;
    private final String mCacheKey;

    /**
     * Creates native ad cache entry.
     * If the native ad details have no load time set yet, the load time and network are filled in.
     */
    public NativeAdCacheEntry(@NonNull Analytics analytics, String cacheKey, @NonNull NativeAdWrapper nativeAdWrapper) {
        // A load time of zero means the load was never stamped. Such analytics get the current
        // clock and the wrapper's network, while a nonzero time is kept as given, so passing in
        // already stamped analytics keeps the ad's original age. The analytics must carry native
        // ad details here.
        if (analytics.getNativeAdDetails().getLoadTimeMillis() == 0) {
            Analytics.NativeAdDetails existingNativeAdDetails = analytics.getNativeAdDetails();
            Analytics.NativeAdDetails nativeAdDetails = Analytics.NativeAdDetails.builder(existingNativeAdDetails)
                    .loadTimeMillis(System.currentTimeMillis())
                    .network(nativeAdWrapper.getNetwork())
                    .build();
            mAnalytics = Analytics.builder(analytics)
                    .nativeAdDetails(nativeAdDetails)
                    .build();
        } else {
            mAnalytics = analytics;
        }
        mNativeAdWrapper = nativeAdWrapper;
        mCacheKey = cacheKey;
    }

    /**
     * The copy shares the same ad wrapper and key but rebuilds the analytics through its builder.
     * A later setAnalytics on one entry therefore leaves the other entry's field unchanged.
     */
    public NativeAdCacheEntry(NativeAdCacheEntry cacheEntry) {
        mAnalytics = Analytics.builder(cacheEntry.getAnalytics()).build();
        mNativeAdWrapper = cacheEntry.getNativeAdWrapper();
        mCacheKey = cacheEntry.getCacheKey();
    }

    public String getCacheKey() {
        return mCacheKey;

    }

    @NonNull
    public NativeAdWrapper getNativeAdWrapper() {
        return mNativeAdWrapper;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }

    public void setAnalytics(Analytics analytics) {
        mAnalytics = analytics;
    }

    @Override
    public String toString() {
        return "feedId: " + mAnalytics.getSessionDetails().getFeedId() + " cache id: " + mCacheKey + " card id: " + mAnalytics.getCardDetails().getAnalyticsId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeAdCacheEntry that = (NativeAdCacheEntry) o;

        return mCacheKey.equals(that.mCacheKey);
    }

    @Override
    public int hashCode() {
        return mCacheKey.hashCode();
    }

    /**
     * Counts as expired when the details are missing, flagged expired, or older than maxAgeMillis.
     * For example, loaded at 1,000, now 5,000 and a max age of 3,000 gives an age of 4,000, which
     * exceeds 3,000, so the ad is expired; an age exactly equal to the max is still fresh.
     */
    public boolean isAdExpiredAtTime(long currentTimeMillis, long maxAgeMillis) {
        Analytics.NativeAdDetails nativeAdDetails = mAnalytics.getNativeAdDetails();
        return nativeAdDetails == null || nativeAdDetails.isExpired() ||
                (currentTimeMillis - nativeAdDetails.getLoadTimeMillis()) > maxAgeMillis;
    }

    /**
     * Null-tolerant comparator: a null entry sorts after any non-null one (1 when only the first
     * is null, -1 when only the second is), and two nulls compare equal. Otherwise the order comes
     * from the details' own freshness comparison.
     */
    public static int compareAdFreshness(NativeAdCacheEntry cacheEntry1, NativeAdCacheEntry cacheEntry2) {
        if (cacheEntry1 == null) {
            if (cacheEntry2 == null) {
                return 0;
            }
            return 1;
        } else if (cacheEntry2 == null) {
            return -1;
        } else {
            return Analytics.NativeAdDetails.compareAdFreshness(
                    cacheEntry1.mAnalytics.getNativeAdDetails(),
                    cacheEntry2.mAnalytics.getNativeAdDetails());
        }
    }
}
