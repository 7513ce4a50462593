/*
 * Acts as the public BannerAd for an in-app placement while the concrete network banner is chosen
 * from a separately loaded banner feed. load asks FeedModelLoadingService to load that feed tagged
 * with the placement, and the EventBus then delivers the finished or failed event to onFeedLoaded
 * or onFeedFailed. On success it picks a DefTrueBanner card, creates the matching network banner
 * with itself as both listeners, and loads it. That banner's callbacks come back here, update
 * mStatus and are passed to the outer listeners on the UI thread and as bus events carrying
 * mAnalytics.
 */
package com.avast.android.feed.banners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;

import com.avast.android.feed.CardsList;
import com.avast.android.feed.FeedModel;
import com.avast.android.feed.FeedModelCache;
import com.avast.android.feed.FeedModelLoadingService;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.events.AbstractFeedEvent;
import com.avast.android.feed.events.BannerAdFailedEvent;
import com.avast.android.feed.events.BannerAdImpressionEvent;
import com.avast.android.feed.events.BannerAdLoadedEvent;
import com.avast.android.feed.events.BannerAdTappedEvent;
import com.avast.android.feed.events.FeedLoadingErrorEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TemporaryBannerAd implements BannerAd, BannerAdListener, BannerAdRequestListener {

    FeedConfigProvider mFeedConfigProvider;

    FeedModelCache mFeedModelCache;

    EventBus mBus;

    Context mContext;

    private String mInAppPlacement;

    /**
     * Outer listener; when null, only the bus events are posted.
     */
    private BannerAdRequestListener mRequestListener;

    private BannerAdListener mAdListener;

    /**
     * The network banner actually shown; null until a feed-loaded event yields a usable card.
     */
    private BannerAd mRealBannerAd;

    // 0 = not loaded, 1 = loading, 2 = loaded
    private int mStatus;

    /**
     * Gathers feed, card and network details and is attached to every posted bus event.
     */
    private Analytics mAnalytics;


    @Override
    public void load(Context context) {
        // Starts a feed reload only from state 0, and in state 2 it reports the earlier success
        // again. In state 1 the call does nothing, so repeated calls while loading start no second
        // request.
        if (getStatus() == 0) {
            mStatus = 1;
            reloadFeedModel();
        } else if (getStatus() == 2) {
            notifyAdLoaded();
        }
    }

    @Override
    public View getView() {
        // Null until onFeedLoaded has created a real banner, and also null while that banner has
        // not yet built its own view.
        return mRealBannerAd != null ? mRealBannerAd.getView() : null;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onAdOpened() {
        notifyAdOpened();
    }

    @Override
    public void onAdImpression() {
        doImpression();
    }

    @Override
    public void onLoaded() {
        // Called by the real banner on success; status 2 lets later load calls answer at once.
        mStatus = 2;
        notifyAdLoaded();
    }

    @Override
    public void onFailed(String reason) {
        mStatus = 0;
        notifyAdFailed(reason);
    }

    public void doImpression() {
        mBus.post(new BannerAdImpressionEvent(mAnalytics));
    }

    @SuppressLint("WrongConstant")
    @Subscribe
    public void onFeedLoaded(FeedLoadingFinishedEvent event) {
        // Reacts only to events for the banner feed that carry this placement's tag, the one
        // reloadFeedModel attached; other feed loads on the same bus are ignored. @Subscribe
        // methods run only while the instance is registered on the bus.
        if (checkFeedInEvent(event) && event.hasTag(mInAppPlacement)) {
            mAnalytics = Analytics.builder(mAnalytics)
                    .feedDetails(
                            Analytics.FeedDetails
                                    .builder(event.getAnalytics().getFeedDetails())
                                    .setIsBannerFeed(true)
                                    .build()
                    ).build();
            DefTrueBanner trueBanner = getTrueBannerDefinition(mInAppPlacement);
            // No card for this placement, so it falls back to the first DefTrueBanner of any
            // placement.
            if (trueBanner == null) {
                trueBanner = getTrueBannerDefinition(null);
            }
            if (trueBanner != null) {
                mRealBannerAd = createRealBannerAd(trueBanner);
                if (mRealBannerAd != null) {
                    mRealBannerAd.load(mContext);
                } else {
                    // A card whose network name has no matching banner type ends the request as
                    // failed.
                    notifyAdFailed("Cannot load banner for network: " + trueBanner.getNetworkConfig().getName());
                }
            } else {
                notifyAdFailed("TrueBanner feed is empty!");
            }
        }
    }

    @Subscribe
    public void onFeedFailed(FeedLoadingErrorEvent event) {
        if (checkFeedInEvent(event) && event.hasTag(mInAppPlacement)) {
            // The feed's analytics are merged first so the failure event carries its details.
            mAnalytics = Analytics.builder(mAnalytics)
                    .feedDetails(
                            Analytics.FeedDetails
                                    .builder(event.getAnalytics().getFeedDetails())
                                    .setIsBannerFeed(true)
                                    .build()
                    ).build();
            notifyAdFailed("Banner feed reload failed!");
        }
    }

    protected void reloadFeedModel() {
        // An empty banner feed id fails at once without starting a load; otherwise the result
        // arrives later as a bus event.
        String bannerFeedId = getBannerFeedId();
        if (TextUtils.isEmpty(bannerFeedId)) {
            notifyAdFailed("Banner feed not defined!");
        } else {
            FeedModelLoadingService.load(mContext, bannerFeedId, false, new String[]{mInAppPlacement});
        }
    }

    private void notifyAdLoaded() {
        if (mRequestListener != null) {
            // Listener calls go to the UI thread, while the bus event is posted from the current
            // thread.
            Utils.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    mRequestListener.onLoaded();

                }
            });
       }
        mBus.post(new BannerAdLoadedEvent(mAnalytics));
    }

    private void notifyAdFailed(final String message) {
        // Resetting to 0 lets the next load call retry from the start.
        mStatus = 0;
        if (mRequestListener != null) {
            Utils.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    mRequestListener.onFailed(message);
                }
            });
        }
        mBus.post(new BannerAdFailedEvent(mAnalytics, message));
    }

    private void notifyAdOpened() {
        if (mAdListener != null) {
            Utils.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    mAdListener.onAdOpened();
                }
            });
        }
        mBus.post(new BannerAdTappedEvent(mAnalytics));
    }

    @Nullable
    @VisibleForTesting
    DefTrueBanner getTrueBannerDefinition(String inAppPlacement) {
        FeedModel feedModel = getBannerFeedModel();
        if (feedModel == null) {
            return null;
        }
        CardsList cards = feedModel.getCards();
        Card card;
        //take one with matching placement or first with any placement
        for (int i = 0, size = cards.size(); i < size; i++) {
            card = cards.get(i);
            // With null, the first DefTrueBanner matches whatever its placement. Otherwise the
            // placements must be equal, so a card with a null placement never matches a non-null
            // request.
            if (card instanceof DefTrueBanner && (inAppPlacement == null || inAppPlacement.equals(((BannerConfig) card).getInAppPlacement()))) {
                return (DefTrueBanner) card;
            }
        }

        return null;
    }

    /**
     * Records the card's analytics id and the network name, id and label in mAnalytics before
     * creating the banner. The placement is copied from the existing native-ad details, so
     * mAnalytics must already hold them. The names mopub, admob and fan map to the MoPub, AdMob
     * and Facebook banners, and any other name yields null.
     */
    private BannerAd createRealBannerAd(@NonNull DefTrueBanner trueBannerDef) {
        final NativeAdNetworkConfig config = trueBannerDef.getNetworkConfig();
        mAnalytics = Analytics.builder(mAnalytics).cardDetails(
                Analytics.CardDetails.builder()
                        .analyticsId(trueBannerDef.getAnalyticsId())
                        .build())
                .nativeAdDetails(
                        Analytics.NativeAdDetails.builder()
                                .inAppPlacement(mAnalytics.getNativeAdDetails().getInAppPlacement())
                                .network(config.getName())
                                .adUnitId(config.getId())
                                .label(config.getLabel())
                                .build()
                ).build();
        switch (config.getName()) {
            case "mopub":
                return new MoPubTrueBannerAd(mInAppPlacement, trueBannerDef.getNetworkConfig().getId(), this, this);
            case "admob":
                return new AdMobTrueBannerAd(mInAppPlacement, trueBannerDef.getNetworkConfig().getId(), trueBannerDef.getAdSize(), this, this);
            case "fan":
                return new FacebookTrueBannerAd(mInAppPlacement, trueBannerDef.getNetworkConfig().getId(), trueBannerDef.getAdSize(), this, this);
            default:
                return null;
        }
    }

    @VisibleForTesting
    boolean checkFeedInEvent(AbstractFeedEvent event) {
        String bannerFeedId = getBannerFeedId();
        String feedId = event.getAnalytics().getSessionDetails().getFeedId();
        // For example, with no banner feed id configured, only events whose feed id is also empty
        // match; with id A configured, only an event with feed id A matches.
        if (TextUtils.isEmpty(bannerFeedId)) {
            return TextUtils.isEmpty(feedId);
        } else {
            return bannerFeedId.equals(feedId);
        }
    }

    @VisibleForTesting
    FeedModel getBannerFeedModel() {
        // Looks up the cached model under the current banner feed id; a null result makes
        // getTrueBannerDefinition return null.
        return mFeedModelCache.get(getBannerFeedId());
    }

    private String getBannerFeedId() {
        // Read from the runtime config on every call, so a changed config affects later loads and
        // event filtering.
        return mFeedConfigProvider.getRuntimeConfig().getBannerFeedId();
    }
}
