/*
 * Ad unit description deserialized by Gson from the JSON fields named in the annotations. It also
 * holds runtime state: analytics, a cache key and, once loaded, the native ad wrapper.
 * loadAdFromCache fills the wrapper and analytics from a NativeAdCache entry looked up by the
 * cache key. The overlay views read the wrapper, the media-view flag and the analytics id, and
 * they toggle the overlay-shown flag. The cache key falls back to a value derived from the
 * analytics id when none was set.
 */
package com.avast.android.feed.cards.promo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.nativead.NativeAdCacheEntry;
import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product implements AdUnit {

    @SerializedName("analyticsId")
    protected String mAnalyticsId;

    @Nullable
    @SerializedName("package")
    private String mPackageNames;

    @Nullable
    @SerializedName("name")
    private String mLabel;

    @Nullable
    @SerializedName("icon")
    private String mIconUrl;

    @Nullable
    @SerializedName("contDesc")
    private String mContentDescription;

    /**
     * Keeps this initial value when the JSON omits the field, since Gson fills an instance built
     * by the default constructor.
     */
    @Nullable
    @SerializedName("mediator")
    protected String mMediatorName = "avast";

    /**
     * Set through setAnalytics, or replaced in loadAdFromCache by analytics built from the cache
     * entry.
     */
    private Analytics mAnalytics;

    private String mCacheKey;

    @Nullable
    @SerializedName("networks")
    protected List<NativeAdNetworkConfig> mNetworks;

    @SerializedName("useMediaView")
    protected boolean mUseMediaView;

    /**
     * Null until loadAdFromCache finds an entry; the overlay views fill themselves only when it is
     * present.
     */
    private NativeAdWrapper mNativeAdWrapper;

    /**
     * Cleared by the overlay when it closes.
     */
    private boolean mOverlayShown = false;

    @Nullable
    public String getPackageNames() {
        return mPackageNames;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getIconUrl() {
        return mIconUrl;
    }

    @Nullable
    public String getContentDescription() {
        return mContentDescription;
    }

    @Override
    @Nullable
    public String getMediatorName() {
        return mMediatorName;
    }

    @Override
    @Nullable
    public List<NativeAdNetworkConfig> getNetworks() {
        return mNetworks;
    }

    @Override
    public String getAnalyticsId() {
        return mAnalyticsId;
    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public void setAnalytics(Analytics analytics) {
        mAnalytics = analytics;
    }

    @Override
    public String getHeyzapTag() {
        return null;
    }

    @Override
    public void setCacheKey(@NonNull String cacheKey) {
        mCacheKey = cacheKey;
    }

    @Override
    public String getCacheKey() {
        // Derived from the analytics id on first use and kept afterwards; a later setCacheKey
        // replaces it, but a changed id does not.
        if (mCacheKey == null) {
            mCacheKey = Utils.getShortAnalyticsId(mAnalyticsId);
        }
        return mCacheKey;
    }

    public boolean isUseMediaView() {
        return mUseMediaView;
    }

    @Nullable
    public NativeAdWrapper getNativeAdWrapper() {
        return mNativeAdWrapper;
    }

    public boolean isOverlayShown() {
        return mOverlayShown;
    }

    public void setOverlayShown(boolean overlayShown) {
        mOverlayShown = overlayShown;
    }

    @Override
    public boolean loadAdFromCache(NativeAdCache nativeAdCache) {
        // A wrapper that is already loaded counts as success without a cache lookup, so repeated
        // calls keep the first ad.
        if (mNativeAdWrapper == null) {
            String key = getCacheKey();
            NativeAdCacheEntry cacheEntry = nativeAdCache.get(key);

            if (cacheEntry == null) {
                return false;
            } else {
                // Analytics come from the cache entry through Analytics.builder and replace any
                // that were set earlier.
                mAnalytics = Analytics.builder(cacheEntry.getAnalytics()).build();
                mNativeAdWrapper = cacheEntry.getNativeAdWrapper();
                LH.feed.d("Key " + key + " successfully loaded from cache.");
            }
        }

        return true;
    }

    @Override
    public String getAdChoicesClickUrl() {
        // Needs a loaded wrapper, so it is usable only after loadAdFromCache has returned true.
        return mNativeAdWrapper.getAdChoicesClickUrl();
    }

    @Override
    public String getAdChoicesLogoUrl() {
        return mNativeAdWrapper.getAdChoicesUrl();
    }

    @Override
    public int getAdChoiceLogoPosition() {
        // A fixed position of 0 for every product.
        return 0;
    }

    @Override
    public String toString() {
        return "Product{"
                + "mAnalyticsId='" + mAnalyticsId + '\''
                + ", mPackageNames='" + mPackageNames + '\''
                + ", mLabel='" + mLabel + '\''
                + ", mIconUrl='" + mIconUrl + '\''
                + ", mContentDescription='" + mContentDescription + '\''
                + ", mMediatorName='" + mMediatorName + '\''
                + ", mCacheKey='" + mCacheKey + '\''
                + ", mNetworks='" + mNetworks + '\''
                + ", mUseMediaView='" + mUseMediaView + '\''
                + '}';
    }
}
