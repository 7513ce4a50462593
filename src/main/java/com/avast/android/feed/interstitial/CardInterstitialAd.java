package com.avast.android.feed.interstitial;

import com.avast.android.feed.cards.AbstractCard;
import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.google.gson.annotations.SerializedName;

/***
 * Used for parsing the interstitial configuration from the feed JSON.
 */
public class CardInterstitialAd extends AbstractCard implements InterstitialAdCard {

    @SerializedName("interstitialInAppPlacement")
    protected String mInterstitialInAppPlacement;

    @SerializedName("network")
    NativeAdNetworkConfig[] mNetworkConfig;

    /**
     * Throws if the "network" array was absent from the JSON; an empty array or an unknown or null
     * name yields "missing".
     */
    @Override
    public String getInterstitialNetwork() {
        if (mNetworkConfig.length < 1) {
            return "missing";
        }
        // Only the first configured network is used
        String networkName = mNetworkConfig[0].getName();
        if (networkName == null) {
            return "missing";
        }
        switch (networkName) {
            case "avast":
                return "avast";
            case "admob":
                return "admob";
            case "facebook":
                return "facebook";
            case "avast_cross_promo":
                return "avast_cross_promo";
            default:
                return "missing";
        }
    }

    @Override
    public String getInterstitialAdUnitId() {
        // An empty configuration gives an empty id, not null.
        return mNetworkConfig.length > 0 ? mNetworkConfig[0].getId() : "";
    }

    @Override
    public String getInterstitialInAppPlacement() {
        return mInterstitialInAppPlacement;
    }

    @Override
    public void onDetermineLayout() {
        //do nothing
    }

    @Override
    public boolean isVisual() {
        return false;
    }

    /**
     * Holds config only, so there is nothing to load.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * Returns whether this card is a native advertisement that contains ad specific info.
     *
     * @return true if this card is a native advertisement that contains ad specific info
     */
    @Override
    public boolean isNativeAdvertisementCard() {
        return false;
    }
}
