/*
 * A feed card that shows a banner ad from AdMob, Facebook or MoPub, picked by the name in its
 * first network config entry. load() rebuilds the card's analytics with that network's details,
 * creates the matching BannerAd with this card passed as both listener arguments, and starts
 * loading it. The ad then calls back into this card: onLoaded marks it loaded, tracks it and posts
 * a bus event; onFailed records the error; opens and impressions are tracked or posted.
 * injectContent() later puts the ad's view into the holder's container, and the holder empties
 * that container when the view exits.
 */
package com.avast.android.feed.cards;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.avast.android.feed.R;
import com.avast.android.feed.banners.AdMobTrueBannerAd;
import com.avast.android.feed.banners.BannerAd;
import com.avast.android.feed.banners.BannerAdListener;
import com.avast.android.feed.banners.BannerAdRequestListener;
import com.avast.android.feed.banners.BannerConfig;
import com.avast.android.feed.banners.FacebookTrueBannerAd;
import com.avast.android.feed.banners.FeedAdSize;
import com.avast.android.feed.banners.MoPubTrueBannerAd;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.events.BannerAdImpressionEvent;
import com.avast.android.feed.events.BannerAdLoadedEvent;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.avast.android.feed.tracking.Analytics;
import com.google.gson.annotations.SerializedName;

public class CardTrueBanner extends AbstractCard implements BannerAdListener, BannerAdRequestListener, BannerConfig {

    /**
     * Read by Gson from the "network" key; only element 0 is ever used, so the config must hold at
     * least one entry before load() runs.
     */
    @SerializedName("network")
    NativeAdNetworkConfig[] mNetworkConfig;

    /**
     * Passed to the AdMob and Facebook ads; the MoPub constructor takes no size. It can be null
     * when the config leaves it out.
     */
    @SerializedName("adSize")
    FeedAdSize mAdSize;
    /**
     * Marked transient so Gson leaves it out; it is created in load() and must exist before
     * injectContent() is called.
     */
    private transient BannerAd mBannerAd;

    @Override
    public void onDetermineLayout() {
        // A value of 0 means no layout came from the config, so only then is the default banner
        // layout used.
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_banner_card_content;
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return CardTrueBannerViewHolder.class;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resolver, @Nullable Card parent, @Nullable OnCollectCardVariableListener listener) {
        // Null means the network name matched no case, so the card reports failure without
        // requesting any ad.
        mBannerAd = createBannerAd();
        if (mBannerAd == null) {
            return false;
        }
        // Returning true only means a request was started; mIsLoaded is set later in onLoaded().
        mBannerAd.load(mContext);

        return true;
    }

    private BannerAd createBannerAd() {
        NativeAdNetworkConfig nativeAdNetworkConfig = getNetworkConfig();

        // Keeps the existing in-app placement but sets the card's analytics id and the network's
        // name, unit id and label, so the events posted in onLoaded and onAdImpression carry them.
        mAnalytics = Analytics.builder(mAnalytics)
                .cardDetails(Analytics.CardDetails.builder()
                        .analyticsId(getAnalyticsId())
                        .build())
                .nativeAdDetails(Analytics.NativeAdDetails.builder()
                        .inAppPlacement(mAnalytics.getNativeAdDetails().getInAppPlacement())
                        .network(nativeAdNetworkConfig.getName())
                        .adUnitId(nativeAdNetworkConfig.getId())
                        .label(nativeAdNetworkConfig.getLabel())
                        .build())
                .build();

        // Names match exactly and are case-sensitive. For example, "admob" creates an
        // AdMobTrueBannerAd with the config id as the unit id and mAdSize, while "AdMob" falls to
        // default and returns null.
        switch (nativeAdNetworkConfig.getName()) {
            case "admob":
                return new AdMobTrueBannerAd("_predefined_", getNetworkConfig().getId(), mAdSize, this, this);
            case "fan":
                return new FacebookTrueBannerAd("_predefined_", getNetworkConfig().getId(), mAdSize, this, this);
            case "mopub":
                return new MoPubTrueBannerAd("_predefined_", getNetworkConfig().getId(), this, this);
            default:
                return null;
        }
    }

    public NativeAdNetworkConfig getNetworkConfig() {
        return mNetworkConfig[0];
    }

    @Override
    public void onLoaded() {
        mIsLoaded = true;
        trackCardLoaded();
        mBus.post(new BannerAdLoadedEvent(mAnalytics));
    }

    @Override
    public void onFailed(String errorMessage) {
        // Keeps the network's message on the card and tracks the failure; mIsLoaded stays
        // unchanged.
        mError = errorMessage;
        trackCardLoadFailed();
    }

    @Override
    public void onAdOpened() {
        // Track click to Analytics - current placement DEFAULT
        trackActionCalled("DEFAULT", 0L);
    }

    @Override
    public void onAdImpression() {
        // Impressions are only posted on the bus and are not sent through the tracking methods.
        mBus.post(new BannerAdImpressionEvent(mAnalytics));
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean animate, Activity activity) {
        // This cast holds because getViewHolderClass() names CardTrueBannerViewHolder for this
        // card.
        CardTrueBannerViewHolder trueBannerViewHolder = (CardTrueBannerViewHolder) holder;

        // Add banner view to the container
        View bannerView = mBannerAd.getView();
        // If the ad has no view, the container stays empty.
        if (bannerView != null) {
            trueBannerViewHolder.vBannerContainer.addView(bannerView);
        }
    }

    @Nullable
    public FeedAdSize getAdSize() {
        return mAdSize;
    }

    @Override
    public String getInAppPlacement() {
        // The same fixed placement string is passed to every banner ad created in
        // createBannerAd().
        return "_predefined_";
    }

    @Override
    public boolean isBannerCard() {
        return true;
    }

    public static class CardTrueBannerViewHolder extends FeedItemViewHolder {

        private final FrameLayout vBannerContainer;

        public CardTrueBannerViewHolder(View itemView) {
            super(itemView);

            vBannerContainer = (FrameLayout) itemView.findViewById(R.id.feed_banner_container);
        }

        @Override
        public void onExitView() {
            // Remove banner view from the container if possible
            if (vBannerContainer.getChildCount() > 0) {
                // Detaching lets the same banner view be added again on a later injectContent();
                // Android refuses to add a view that already has a parent.
                vBannerContainer.removeAllViews();
            }
        }
    }
}
