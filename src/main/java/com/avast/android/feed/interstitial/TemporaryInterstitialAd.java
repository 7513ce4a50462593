/*
 * Stands in for an interstitial ad until its feed has loaded, then hands the work to a
 * network-specific ad built from the feed's matching card. Construction registers it on the event
 * bus; load() asks FeedModelLoadingService for the interstitial feed, and the feed-finished
 * handler picks the first interstitial card whose placement matches, creates the real ad and loads
 * it. From then on status, analytics and placement are read from the real ad, while native-ad
 * load, error and activity-closed events for this placement become listener callbacks. destroy()
 * unregisters from the bus and destroys the real ad.
 */
package com.avast.android.feed.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.CardsList;
import com.avast.android.feed.FeedModel;
import com.avast.android.feed.FeedModelLoadingService;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.XPromoInterstitialAd;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.events.AbstractFeedEvent;
import com.avast.android.feed.events.FeedLoadingErrorEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.events.InterstitialActivityFinishedEvent;
import com.avast.android.feed.events.NativeAdCreativeErrorEvent;
import com.avast.android.feed.events.NativeAdErrorEvent;
import com.avast.android.feed.events.NativeAdLoadedEvent;
import com.avast.android.feed.tracking.Analytics;

import org.greenrobot.eventbus.Subscribe;

/**
 * Represents partially initialized interstitial ad. It's just waiting for feed ready to get final cards or
 * calls actual interstitial show in case it's already loaded.
 */
public class TemporaryInterstitialAd extends AbstractInterstitialAd {
    /**
     * Null until a feed-loaded event yields a card for a known network; once set, the status,
     * analytics and placement accessors below read from it instead of this object.
     */
    private AbstractInterstitialAd mRealInterstitialAd;

    /**
     * Guards register and unregister so each happens at most once per registered period.
     */
    private boolean mBusRegistered;

    protected TemporaryInterstitialAd(@NonNull String interstitialAdPlacement,
                                      @Nullable InterstitialRequestListener requestListener,
                                      @Nullable InterstitialAdListener adListener) {
        // The starting analytics hold only the in-app placement inside the native ad details;
        // feed, session and card details are merged in later as events arrive.
        super(interstitialAdPlacement,
                Analytics.builder().nativeAdDetails(
                        Analytics.NativeAdDetails.builder()
                                .inAppPlacement(interstitialAdPlacement)
                                .build())
                        .build(), requestListener, adListener);

        // Registering here, before load() is called, means the bus events produced while loading
        // are already delivered to this instance.
        registerBus();
    }

    @Override
    protected Analytics getAnalytics() {
        if (mRealInterstitialAd != null) {
            return mRealInterstitialAd.getAnalytics();
        } else {
            return super.getAnalytics();
        }
    }

    @Override
    protected void setAnalytics(Analytics analytics) {
        if (mRealInterstitialAd != null) {
            mRealInterstitialAd.setAnalytics(analytics);
        } else {
            super.setAnalytics(analytics);
        }
    }

    @Override
    protected String getInAppPlacement() {
        if (mRealInterstitialAd != null) {
            return mRealInterstitialAd.getInAppPlacement();
        } else {
            return super.getInAppPlacement();
        }
    }

    @Override
    public void load(Context context) {
        // Only an IDLE ad starts a feed reload; a READY ad just repeats the loaded callback, and
        // any other status (LOADING, SHOWING, CONSUMED, DESTROYED) makes the call do nothing.
        if (getStatus() == InterstitialAdStatus.IDLE) {
            setStatus(InterstitialAdStatus.LOADING);
            reloadFeedModel();
        } else if (getStatus() == InterstitialAdStatus.READY) {
            notifyAdLoaded();
        }
    }

    @Override
    public boolean show(Context context) {
        // Showing needs both a READY status and a real ad, since only the real ad can display
        // anything; otherwise false is returned.
        if (getStatus() == InterstitialAdStatus.READY && mRealInterstitialAd != null) {
            return mRealInterstitialAd.show(context);
        }
        return false;
    }

    @Override
    public void destroy() {
        // Unregistering first stops further bus events from reaching an ad that is being torn
        // down.
        unregisterBus();
        if (mRealInterstitialAd != null) {
            mRealInterstitialAd.destroy();
        }
        super.destroy();
    }

    @Override
    public
    @InterstitialAdStatus
    int getStatus() {
        // Once a real ad exists its status is authoritative, so a status it reached on its own is
        // what callers see.
        if (mRealInterstitialAd != null) {
            return mRealInterstitialAd.getStatus();
        } else {
            return super.getStatus();
        }
    }

    @Override
    protected void setStatus(int status) {
        // Both copies are written so that this object's own status stays in step with the real
        // ad's.
        if (mRealInterstitialAd != null) {
            mRealInterstitialAd.setStatus(status);
        }
        super.setStatus(status);
    }

    @Subscribe
    public void onInterstitialFeedLoaded(FeedLoadingFinishedEvent feedLoadingFinishedEvent) {
        // Reacts only when the event's feed id matches this ad's interstitial feed and the event
        // carries this placement as a tag, so loads of other feeds or placements are ignored.
        if (checkFeedInEvent(feedLoadingFinishedEvent) && feedLoadingFinishedEvent.hasTag(getInAppPlacement())) {
            // This lookup also copies the feed's session and feed details into the analytics
            // before the failure message below reads them.
            InterstitialAdCard interstitialAdCard = getInterstitialAdCard(getInAppPlacement());
            if (interstitialAdCard == null) {
                notifyAdFailed(String.format("Interstitial for placement id:[%s] in feed [%s] is empty!",
                        getInAppPlacement(),
                        getAnalytics().getFeedDetails().getLongAnalyticsId()));
            } else {
                mRealInterstitialAd = createRealInterstitialAd(interstitialAdCard);
                if (mRealInterstitialAd != null) {
                    // The real ad was built with this object's listeners, so its own load reports
                    // success or failure straight to them.
                    mRealInterstitialAd.load(mContext);
                } else {
                    // Reached when the card's network matches none of the switch cases, for
                    // example the "missing" network name.
                    notifyAdFailed("Cannot load interstitial for network: \"" + interstitialAdCard.getInterstitialNetwork() + "\"");
                }
            }
        }
    }

    @Subscribe
    public void onInterstitialFeedFailed(FeedLoadingErrorEvent event) {
        if (checkFeedInEvent(event) && event.hasTag(getInAppPlacement())) {
            notifyAdFailed("Interstitial feed reload failed!");
        }
    }

    @Subscribe
    public void onCreativesFailed(NativeAdCreativeErrorEvent creativeErrorEvent) {
        // Native ad events are matched by their cache key, which for this ad equals the in-app
        // placement.
        if (getInAppPlacement().equals(creativeErrorEvent.getCacheKey())) {
            notifyAdFailed(creativeErrorEvent.getErrorMessage());
            mNativeAdCache.get(creativeErrorEvent.getCacheKey());
        }
    }

    @Subscribe
    public void onNativeAdError(NativeAdErrorEvent nativeAdErrorEvent) {
        if (getInAppPlacement().equals(nativeAdErrorEvent.getCacheKey())) {
            updateAnalyticsWithNativeAdDetail(nativeAdErrorEvent.getAnalytics());
            notifyAdFailed(nativeAdErrorEvent.getErrorMessage());
        }
    }

    @Subscribe
    public void onActivityFinished(InterstitialActivityFinishedEvent event) {
        // Handles only activity-finished events whose id is 100 and whose placement matches this
        // ad's; the real ad is told about the close before the listener is called.
        if (100 == event.getId() &&
                event.getInAppPlacement().equals(getInAppPlacement())) {
            if (mRealInterstitialAd != null) {
                mRealInterstitialAd.onInterstitialClosed(event.getResult());
            }
            notifyAdClosed(event.getResult());
        }
    }

    @Subscribe
    public void onNativeAdLoaded(NativeAdLoadedEvent nativeAdLoadedEvent) {
        // A native ad that loaded without its creatives does not count as loaded; only a load that
        // includes creatives notifies the listener.
        if (getInAppPlacement().equals(nativeAdLoadedEvent.getCacheKey()) && nativeAdLoadedEvent.isWithCreatives()) {
            updateAnalyticsWithNativeAdDetail(nativeAdLoadedEvent.getAnalytics());
            notifyAdLoaded();
        }
    }

    /**
     * Builds the network-specific ad, passing the current status along so the new ad continues
     * from where this one is, normally LOADING; returns null for any network without a case here.
     */
    @VisibleForTesting
    AbstractInterstitialAd createRealInterstitialAd(@NonNull InterstitialAdCard interstitialAdCard) {
        AbstractInterstitialAd ad = null;
        switch (interstitialAdCard.getInterstitialNetwork()) {
            case InterstitialNetworkName.ADMOB:
                ad = new AdMobInterstitialAd(getInAppPlacement(),
                        ((CardInterstitialAd) interstitialAdCard).getAnalytics(),
                        interstitialAdCard.getInterstitialAdUnitId(),
                        getRequestListener(),
                        getAdListener(),
                        getStatus());
                break;
            case InterstitialNetworkName.FACEBOOK:
                ad = new FacebookInterstitialAd(getInAppPlacement(),
                        ((CardInterstitialAd) interstitialAdCard).getAnalytics(),
                        interstitialAdCard.getInterstitialAdUnitId(),
                        getRequestListener(),
                        getAdListener(),
                        getStatus());
                break;
            case InterstitialNetworkName.AVAST:
                // Avast ads are built from the first ad unit of the native ad card.
                CardNativeAd cardNativeAd = (CardNativeAd) interstitialAdCard;
                AdUnit adUnit = cardNativeAd.getAdUnits().get(0);
                ad = new AvastInterstitialAd(getInAppPlacement(),
                        cardNativeAd.getAnalytics(),
                        adUnit,
                        getRequestListener(),
                        getAdListener(),
                        getStatus());
                break;
            case InterstitialNetworkName.AVAST_CROSS_PROMO:
                CardXPromoInterstitial promoInterstitial = (CardXPromoInterstitial) interstitialAdCard;
                ad = new XPromoInterstitialAd(promoInterstitial,
                        getInAppPlacement(),
                        promoInterstitial.getAnalytics(),
                        getRequestListener(),
                        getAdListener(),
                        getStatus());
                break;
        }
        return ad;
    }

    @VisibleForTesting
    boolean checkFeedInEvent(AbstractFeedEvent event) {
        // Compares this ad's interstitial feed id with the feed id in the event's session
        // analytics; when the interstitial feed id is empty, only an event whose feed id is also
        // empty (null or "") matches, otherwise the two must be equal, as "x" with "x".
        String interstitialFeedId = getInterstitialFeedId();
        String feedId = event.getAnalytics().getSessionDetails().getFeedId();
        if (TextUtils.isEmpty(interstitialFeedId)) {
            return TextUtils.isEmpty(feedId);
        } else {
            return interstitialFeedId.equals(feedId);
        }
    }

    //this is called when it's time to start requesting ads
    @Nullable
    @VisibleForTesting
    InterstitialAdCard getInterstitialAdCard(String interstitialPlacementId) {
        FeedModel interstitialFeedModel = getInterstitialFeedModel();

        // With no loaded feed model there is nothing to search, and analytics are left untouched.
        if (interstitialFeedModel == null) {
            return null;
        }

        // Keeps the existing native ad details but takes session and feed details from the loaded
        // feed model.
        setAnalytics(Analytics.builder(getAnalytics())
                .sessionDetails(
                        Analytics.SessionDetails.builder(
                                interstitialFeedModel.getAnalytics().getSessionDetails())
                                .build())
                .feedDetails(
                        Analytics.FeedDetails.builder(
                                interstitialFeedModel.getAnalytics().getFeedDetails())
                                .build())
                .build());

        CardsList cards = interstitialFeedModel.getCards();
        //go through all cards and find interstitial ads
        for (int i = 0, count = cards.size(); i < count; ++i) {
            Card card = cards.get(i);
            if (card instanceof InterstitialAdCard) {
                InterstitialAdCard interstitialAdCard = (InterstitialAdCard) card;
                //if placement is not required to match, just get first
                if (interstitialPlacementId == null) {
                    return interstitialAdCard;
                }
                String currentInterstitialPlacement = interstitialAdCard.getInterstitialInAppPlacement();
                if (interstitialPlacementId.equals(currentInterstitialPlacement)) {
                    return interstitialAdCard;
                }
            }
        }

        return null;
    }

    protected void reloadFeedModel() {
        // Without an interstitial feed id there is nothing to load, so the request fails at once
        // instead of waiting for a feed event.
        if (TextUtils.isEmpty(getInterstitialFeedId())) {
            notifyAdFailed("Interstitial feed not defined!");
        } else {
            // The placement passed here is what the feed-finished and feed-error handlers later
            // check on the event with hasTag.
            FeedModelLoadingService.load(mContext,
                    getInterstitialFeedId(),
                    false,
                    getInAppPlacement());
        }
    }

    //now we have all the data, we can update analytics object
    private void updateAnalyticsWithNativeAdDetail(@NonNull Analytics analytics) {
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        String adUnitId = nativeAdDetails.getAdUnitId();
        String network = nativeAdDetails.getNetwork();
        String mediator = nativeAdDetails.getMediator();

        final Analytics initialAnalytics = getAnalytics();
        // Only mediator, ad unit id and network change inside the native ad details, so the
        // placement set in the constructor is kept, while card details are taken wholly from the
        // event's analytics.
        setAnalytics(Analytics.builder(initialAnalytics)
                .nativeAdDetails(
                        Analytics.NativeAdDetails.builder(initialAnalytics.getNativeAdDetails())
                                .mediator(mediator)
                                .adUnitId(adUnitId)
                                .network(network)
                                .build())
                .cardDetails(
                        Analytics.CardDetails.builder(analytics.getCardDetails())
                                .build())
                .build());
    }

    private void registerBus() {
        if (!mBusRegistered) {
            // greenrobot EventBus rejects registering the same subscriber twice, which the flag
            // prevents.
            mBus.register(this);
            mBusRegistered = true;
        }
    }

    private void unregisterBus() {
        // Unregistering is skipped when not registered, so destroy() can run more than once.
        if (mBusRegistered) {
            mBus.unregister(this);
            mBusRegistered = false;
        }
    }
}
