/*
 * A feed card, filled by Gson, that defines a banner through its ad networks, in-app placement and
 * optional size. It reports itself as not visual, not a native-ad card and always loaded, and it
 * lays out nothing.
 */
package com.avast.android.feed.banners;

import android.support.annotation.Nullable;

import com.avast.android.feed.cards.AbstractCard;
import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.google.gson.annotations.SerializedName;

public class DefTrueBanner extends AbstractCard implements BannerConfig {

    @SerializedName("network")
    NativeAdNetworkConfig[] mNetworkConfig;

    @SerializedName("inAppPlacement")
    String mInAppPlacement;

    @SerializedName("adSize")
    FeedAdSize mAdSize;

    public DefTrueBanner() {
        //for gson
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return false;
    }

    @Override
    public boolean isVisual() {
        return false;
    }

    @Override
    public void onDetermineLayout() {

    }

    /**
     * Only the first network entry is used, so the array must hold at least one entry.
     */
    public NativeAdNetworkConfig getNetworkConfig() {
        return mNetworkConfig[0];
    }

    @Override
    public String getInAppPlacement() {
        return mInAppPlacement;
    }

    @Nullable
    public FeedAdSize getAdSize() {
        return mAdSize;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
