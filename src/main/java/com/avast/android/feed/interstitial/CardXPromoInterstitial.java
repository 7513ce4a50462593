package com.avast.android.feed.interstitial;

import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.LoadResource;
import com.google.gson.annotations.SerializedName;

/***
 * Used for parsing XPromo interstitial configuration from the feed JSON.
 */
public class CardXPromoInterstitial extends AbstractJsonCard implements InterstitialAdCard {

    @SerializedName("interstitialInAppPlacement")
    protected String mInterstitialInAppPlacement;

    /**
     * The JSON value is a resource reference; the resolved text goes into mHeader, which is
     * transient so it is not serialized.
     */
    @LoadResource(field = "mHeader")
    @SerializedName("header")
    protected String mInterstitalHeaderRes;

    protected transient String mHeader;

    @Override
    public String getInterstitialInAppPlacement() {
        return mInterstitialInAppPlacement;
    }

    public String getHeader() {
        return mHeader;
    }

    @Override
    public String getInterstitialNetwork() {
        return "avast_cross_promo";
    }

    @Override
    public String getInterstitialAdUnitId() {
        return "";
    }

    @Override
    public boolean isVisual() {
        return false;
    }

    @Override
    public void onDetermineLayout() {
        //do nothing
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
