/*
 * Turns feed analytics events into tracked events and passes them to a wrapped Tracker. track()
 * matches each event's exact runtime class to one private method. That method builds a
 * colon-separated analytics ID string from the event's Analytics card, native ad and session
 * details, picks a category such as "feed", "feed_adv", "feed_interstitial" or "feed_banner", and
 * sends one or two tracked events to the Tracker. The only state is the Tracker set in the
 * constructor, so calls need no particular order. Any Throwable raised inside track() is logged as
 * a warning and not rethrown.
 */
package com.avast.android.feed.tracking;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.feed.events.AnalyticsEvent;
import com.avast.android.feed.events.AvastWaterfallErrorEvent;
import com.avast.android.feed.events.BannerAdFailedEvent;
import com.avast.android.feed.events.BannerAdImpressionEvent;
import com.avast.android.feed.events.BannerAdTappedEvent;
import com.avast.android.feed.events.CardActionFiredEvent;
import com.avast.android.feed.events.CardAddedLaterEvent;
import com.avast.android.feed.events.CardCreativeFailedEvent;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.events.CardLoadFailedEvent;
import com.avast.android.feed.events.CardMissedFeedEvent;
import com.avast.android.feed.events.CardPremiumClickedEvent;
import com.avast.android.feed.events.CardShownEvent;
import com.avast.android.feed.events.CardSwipedEvent;
import com.avast.android.feed.events.FeedLoadingStartedEvent;
import com.avast.android.feed.events.FeedShownEvent;
import com.avast.android.feed.events.InterstitialAdClosedEvent;
import com.avast.android.feed.events.InterstitialAdFailedEvent;
import com.avast.android.feed.events.InterstitialAdShownEvent;
import com.avast.android.feed.events.NativeAdCreativeErrorEvent;
import com.avast.android.feed.tracking.events.BannerAdFailedTrackedEvent;
import com.avast.android.feed.tracking.events.BannerAdShownTrackedEvent;
import com.avast.android.feed.tracking.events.BannerAdTappedTrackedEvent;
import com.avast.android.feed.tracking.events.CardActionFiredTrackedEvent;
import com.avast.android.feed.tracking.events.CardAddedLaterTrackedEvent;
import com.avast.android.feed.tracking.events.CardAddedLaterTrackedTimingEvent;
import com.avast.android.feed.tracking.events.CardCreativeFailedTrackedEvent;
import com.avast.android.feed.tracking.events.CardLoadFailedTrackedEvent;
import com.avast.android.feed.tracking.events.CardMissedFeedTrackedEvent;
import com.avast.android.feed.tracking.events.CardPremiumClickedTrackedEvent;
import com.avast.android.feed.tracking.events.CardShownTrackedEvent;
import com.avast.android.feed.tracking.events.CardSwipedTrackedEvent;
import com.avast.android.feed.tracking.events.FeedLoadingStartedTrackedEvent;
import com.avast.android.feed.tracking.events.FeedShownTrackedEvent;
import com.avast.android.feed.tracking.events.InterstitialAdClosedTrackedEvent;
import com.avast.android.feed.tracking.events.InterstitialAdFailedTrackedEvent;
import com.avast.android.feed.tracking.events.InterstitialAdShownTrackedEvent;
import com.avast.android.feed.tracking.events.NativeAdCreativeErrorTrackingEvent;
import com.avast.android.feed.utils.LH;
import com.avast.android.tracking.Tracker;

/**
 * Implements ExternalTracker by formatting each supported event and forwarding it to the wrapped
 * Tracker.
 */
public class FeedTracker implements ExternalTracker {

    /**
     * Receives every tracked event and virtual screen view this class produces; it is set once and
     * never reassigned.
     */
    private final Tracker mTracker;

    /**
     * The tracker is stored without a null check. A null value fails at the first use: inside
     * track() that failure is caught and logged, while trackVirtualScreenView lets it propagate.
     */
    public FeedTracker(Tracker tracker) {
        mTracker = tracker;
    }

    @Override
    public void track(AnalyticsEvent event) {
        try {
            // Matching is by exact class equality, not instanceof, so a subclass of one of these
            // event types matches no branch. An event type that matches no branch is ignored
            // without any log. A null event throws here, and the catch below logs it.
            Class typeOfEvent = event.getClass();
            if (typeOfEvent == FeedLoadingStartedEvent.class) {
                trackFeedLoadingStarted((FeedLoadingStartedEvent) event);
            } else if (typeOfEvent == FeedShownEvent.class) {
                trackFeedShown((FeedShownEvent) event);
            } else if (typeOfEvent == CardActionFiredEvent.class) {
                trackCardActionFired((CardActionFiredEvent) event);
            } else if (typeOfEvent == CardAddedLaterEvent.class) {
                trackCardAddedLater((CardAddedLaterEvent) event);
            } else if (typeOfEvent == CardCreativeFailedEvent.class) {
                trackCardCreativeFailed((CardCreativeFailedEvent) event);
            } else if (typeOfEvent == CardLoadFailedEvent.class) {
                trackCardLoadFailed((CardLoadFailedEvent) event);
            } else if (typeOfEvent == CardMissedFeedEvent.class) {
                trackCardMissedFeed((CardMissedFeedEvent) event);
            } else if (typeOfEvent == CardShownEvent.class) {
                trackCardShown((CardShownEvent) event);
            } else if (typeOfEvent == CardPremiumClickedEvent.class) {
                trackCardPremiumClicked((CardPremiumClickedEvent) event);
            } else if (typeOfEvent == CardSwipedEvent.class) {
                trackCardSwiped((CardSwipedEvent) event);
            } else if (typeOfEvent == NativeAdCreativeErrorEvent.class) {
                trackNativeAdCreativeError((NativeAdCreativeErrorEvent) event);
            } else if (typeOfEvent == InterstitialAdFailedEvent.class) {
                trackInterstitialAdFailedEvent((InterstitialAdFailedEvent) event);
            } else if (typeOfEvent == InterstitialAdShownEvent.class) {
                trackInterstitialAdShownEvent((InterstitialAdShownEvent) event);
            } else if (typeOfEvent == InterstitialAdClosedEvent.class) {
                trackInterstitialAdClosedEvent((InterstitialAdClosedEvent) event);
            } else if (typeOfEvent == BannerAdTappedEvent.class) {
                trackBannerAdTappedEvent((BannerAdTappedEvent) event);
            } else if (typeOfEvent == BannerAdFailedEvent.class) {
                trackBannerAdFailedEvent((BannerAdFailedEvent) event);
            } else if (typeOfEvent == BannerAdImpressionEvent.class) {
                trackBannerAdShownEvent((BannerAdImpressionEvent) event);
            } else if (typeOfEvent == AvastWaterfallErrorEvent.class) {
                trackAvastWaterfallErrorEvent((AvastWaterfallErrorEvent) event);
            }
        } catch (Throwable e) {
            // Catching Throwable also swallows NullPointerExceptions from missing analytics
            // details and Errors. The caller never sees a failure, only this warning, whose
            // message may read "null" when the throwable has no message.
            LH.w("FeedTracker failed with error: " + e.getMessage());
        }
    }

    @Override
    public void trackVirtualScreenView(@NonNull String screenName) {
        // This call sits outside any try block, so an exception from the Tracker reaches the
        // caller, unlike with track().
        mTracker.trackVirtualScreenView(screenName);
    }

    private void trackFeedLoadingStarted(@NonNull FeedLoadingStartedEvent feedLoadingStartedEvent) {
        Analytics analytics = feedLoadingStartedEvent.getAnalytics();
        // The feed ID, connectivity and session tags are joined with fixed markers. For example,
        // feed ID "f1", connectivity "c" and tags "t" give "f1:connectivity=c:tags=t". Each value
        // is concatenated through its string form, so null parts appear as "null".
        final String analyticsId = analytics.getSessionDetails().getFeedId() +
                ":connectivity=" + feedLoadingStartedEvent.getConnectivity() + ":" + "tags=" + analytics.getSessionDetails().getTags();
        mTracker.trackEvent(new FeedLoadingStartedTrackedEvent(analyticsId));
    }

    private void trackFeedShown(@NonNull FeedShownEvent feedShownEvent) {
        final Analytics analytics = feedShownEvent.getAnalytics();
        final boolean fallback = analytics.getFeedDetails().isFallback();
        final int cacheType = analytics.getFeedDetails().getCacheType();
        // Starts from the feed's long analytics ID, not a card ID, and always appends the session
        // tags before the source suffix chosen below.
        String analyticsId = analytics.getFeedDetails().getLongAnalyticsId() + ":tags=" + analytics.getSessionDetails().getTags();
        // Fallback takes priority over cache type: a fallback feed gets ":fallback" whatever
        // cacheType holds. Otherwise 1 maps to ":memory", 2 to ":filesystem", and any other value,
        // such as 0 or 3, to ":backend". For example, long ID "L", tags "t", not fallback,
        // cacheType 2 gives "L:tags=t:filesystem".
        if (fallback) {
            analyticsId += ":fallback";
        } else if (cacheType == 1) {
            analyticsId += ":memory";
        } else if (cacheType == 2) {
            analyticsId += ":filesystem";
        } else {
            analyticsId += ":backend";
        }
        mTracker.trackEvent(new FeedShownTrackedEvent(analyticsId));
    }

    private void trackCardShown(@NonNull CardShownEvent event) {

        CardEventData cardEventData = event.getCardEventData();
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        String analyticsId;
        // Stays null unless the card is an advertisement whose show-media flag was set and which
        // reported no error. The banner and plain branches always pass null.
        String extrasKey = null;

        // The advertisement check comes before the banner check, so an event reporting both gets
        // the advertisement format with the mediator part. Ad and banner cards share the
        // "feed_adv" category and differ only in their IDs.
        if (event.isAdvertisementCard()) {
            // Ad ID order is card ID, mediator, network, ad unit, label, then tags. For example
            // "c1:mediator=m:network=n:adunit=u:label=l:tags=t".
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":mediator=" + nativeAdDetails.getMediator() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();

            if (cardEventData.isShowMediaSet() && cardEventData.getError() == null) {
                // ":wcp" is used when showMedia is true and ":wc" when it is false. The flag is
                // read only after isShowMediaSet confirms it was assigned.
                extrasKey = cardEventData.isShowMedia() ? ":wcp" : ":wc";
            }

            mTracker.trackEvent(new CardShownTrackedEvent("feed_adv", extrasKey, analyticsId));

        } else if (event.isBannerCard()) {
            // The banner format is the ad format without the mediator part, for example
            // "c1:network=n:adunit=u:label=l:tags=t".
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();

            mTracker.trackEvent(new CardShownTrackedEvent("feed_adv", null, analyticsId));
        } else {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":tags=" + analytics.getSessionDetails().getTags();

            mTracker.trackEvent(new CardShownTrackedEvent("feed", null, analyticsId));
        }
    }

    private void trackCardLoadFailed(@NonNull CardLoadFailedEvent event) {

        Analytics analytics = event.getAnalytics();
        // Advertisement cards produce no tracked event for a load failure; only non-ad cards are
        // reported.
        if (!event.isAdvertisementCard()) {
            // Here the card ID goes in its own argument, and the error string carries the tags
            // suffix. A null error is written as "null", for example "null:tags=t".
            mTracker.trackEvent(new CardLoadFailedTrackedEvent("feed", analytics.getCardDetails().getAnalyticsId(),
                    event.getCardEventData().getError() + ":tags=" + analytics.getSessionDetails().getTags()));
        }
    }

    private void trackCardActionFired(@NonNull CardActionFiredEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        final String actionId = event.getCardEventData().getActionId();
        // The boxed value is passed unchanged to the tracked event in every branch, so it may be
        // null when the event data holds none.
        final Long action = event.getCardEventData().getLongValue();
        String analyticsId;


        if (event.isAdvertisementCard()) {
            analyticsId =
                    analytics.getCardDetails().getAnalyticsId() +
                            ":mediator=" + nativeAdDetails.getMediator() +
                            ":network=" + nativeAdDetails.getNetwork() +
                            ":adunit=" + nativeAdDetails.getAdUnitId() +
                            ":label=" + nativeAdDetails.getLabel() +
                            ":tags=" + analytics.getSessionDetails().getTags();

            // Ad and banner cards share the "feed_adv" category and differ only in whether the ID
            // includes the mediator.
            mTracker.trackEvent(new CardActionFiredTrackedEvent("feed_adv", analyticsId, action));
        } else if (event.isBannerCard()) {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();

            mTracker.trackEvent(new CardActionFiredTrackedEvent("feed_adv", analyticsId, action));
        } else {
            // For plain cards, the action ID is appended with an underscore only when it is
            // non-empty. TextUtils.isEmpty treats null as empty. For example, card "c1", action
            // "open", tags "t" gives "c1_open:tags=t", while an empty action gives "c1:tags=t".
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    (TextUtils.isEmpty(actionId) ? "" : "_" + actionId) +
                    ":tags=" + analytics.getSessionDetails().getTags();

            mTracker.trackEvent(new CardActionFiredTrackedEvent("feed", analyticsId, action));
        }

    }

    private void trackCardSwiped(@NonNull CardSwipedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        String analyticsId;

        // This method has no banner branch: a banner card that is not an advertisement falls to
        // the plain "feed" format without network details.
        if (event.isAdvertisementCard()) {
            analyticsId =
                    analytics.getCardDetails().getAnalyticsId() +
                            ":mediator=" + nativeAdDetails.getMediator() +
                            ":network=" + nativeAdDetails.getNetwork() +
                            ":adunit=" + nativeAdDetails.getAdUnitId() +
                            ":label=" + nativeAdDetails.getLabel() +
                            ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardSwipedTrackedEvent("feed_adv", analyticsId));
        } else {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardSwipedTrackedEvent("feed", analyticsId));
        }
    }

    private void trackCardAddedLater(@NonNull CardAddedLaterEvent event) {
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        String analyticsId;
        long delayInMillis = event.getCardEventData().getDelayInMillis();

        // Each branch sends two events, a timing event carrying the delay and then a plain
        // added-later event. For advertisement cards the timing event uses the bare card ID with
        // no mediator, network or tags.
        if (event.isAdvertisementCard()) {
            analyticsId = analytics.getCardDetails().getAnalyticsId();
            mTracker.trackEvent(new CardAddedLaterTrackedTimingEvent("feed_adv", analyticsId, delayInMillis));

            // analyticsId is reassigned after the timing event was sent, so only the second event
            // gets the detailed ad ID.
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":mediator=" + nativeAdDetails.getMediator() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardAddedLaterTrackedEvent("feed_adv", analyticsId));

        } else if (event.isBannerCard()) {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            // As with advertisements, the banner timing event gets the bare card ID. The detailed
            // banner ID built above is used only for the plain event that follows.
            mTracker.trackEvent(new CardAddedLaterTrackedTimingEvent("feed_adv", analytics.getCardDetails().getAnalyticsId(), delayInMillis));
            mTracker.trackEvent(new CardAddedLaterTrackedEvent("feed_adv", analyticsId));

        } else {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            // For plain cards both events share the same ID, which includes the tags, for example
            // "c1:tags=t" with the delay attached to the timing event.
            mTracker.trackEvent(new CardAddedLaterTrackedTimingEvent("feed", analyticsId, delayInMillis));
            mTracker.trackEvent(new CardAddedLaterTrackedEvent("feed", analyticsId));
        }

    }

    private void trackCardMissedFeed(@NonNull CardMissedFeedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        String analyticsId;

        // Uses the same three-way ID layout as a shown card: full ad details, banner details
        // without mediator, or card ID plus tags.
        if (event.isAdvertisementCard()) {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":mediator=" + nativeAdDetails.getMediator() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardMissedFeedTrackedEvent("feed_adv", analyticsId));

        } else if (event.isBannerCard()) {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":network=" + nativeAdDetails.getNetwork() +
                    ":adunit=" + nativeAdDetails.getAdUnitId() +
                    ":label=" + nativeAdDetails.getLabel() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardMissedFeedTrackedEvent("feed_adv", analyticsId));

        } else {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardMissedFeedTrackedEvent("feed", analyticsId));
        }
    }

    /**
     * This method always builds the full ad format, whatever the kind of card. The error message
     * is placed between the label and the tags, for example
     * "c1:mediator=m:network=n:adunit=u:label=l:error=e:tags=t".
     */
    private void trackNativeAdCreativeError(NativeAdCreativeErrorEvent event) {

        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();


        final String analyticsId =
                analytics.getCardDetails().getAnalyticsId() +
                        ":mediator=" + nativeAdDetails.getMediator() +
                        ":network=" + nativeAdDetails.getNetwork() +
                        ":adunit=" + nativeAdDetails.getAdUnitId() +
                        ":label=" + nativeAdDetails.getLabel() +
                        ":error=" + event.getErrorMessage() +
                        ":tags=" + analytics.getSessionDetails().getTags();

        mTracker.trackEvent(new NativeAdCreativeErrorTrackingEvent(analyticsId));
    }

    private void trackCardCreativeFailed(@NonNull CardCreativeFailedEvent event) {

        final Analytics analytics = event.getAnalytics();
        final String analyticsId;

        // Both branches build the same ID, card ID then error then tags. They differ only in the
        // category: "feed" for non-ad cards and "feed_adv" for advertisements.
        if (!event.isAdvertisementCard()) {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":error=" + event.getCardEventData().getError() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardCreativeFailedTrackedEvent("feed", analyticsId));
        } else {
            analyticsId = analytics.getCardDetails().getAnalyticsId() +
                    ":error=" + event.getCardEventData().getError() +
                    ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardCreativeFailedTrackedEvent("feed_adv", analyticsId));
        }
    }

    private void trackCardPremiumClicked(@NonNull CardPremiumClickedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final String analyticsId;

        // Only advertisement cards are reported. A premium click on any other card builds nothing
        // and sends no event.
        if (event.isAdvertisementCard()) {
            analyticsId =
                    analytics.getCardDetails().getAnalyticsId() +
                            ":tags=" + analytics.getSessionDetails().getTags();
            mTracker.trackEvent(new CardPremiumClickedTrackedEvent("feed_adv", analyticsId));
        }
    }

    private void trackInterstitialAdFailedEvent(@NonNull InterstitialAdFailedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();

        // Interstitial IDs put the in-app placement right after the card ID. They write the
        // network as the literal "N/A" and carry no label or tags. For example
        // "c1:inapp=p:mediator=m:network=N/A:adunit=u:error=e".
        final String analyticsId = analytics.getCardDetails().getAnalyticsId() +
                ":inapp=" + nativeAdDetails.getInAppPlacement() +
                ":mediator=" + nativeAdDetails.getMediator() +
                ":network=N/A" +
                ":adunit=" + nativeAdDetails.getAdUnitId() +
                ":error=" + event.getError();

        mTracker.trackEvent(new InterstitialAdFailedTrackedEvent("feed_interstitial", analyticsId));
    }

    private void trackInterstitialAdShownEvent(@NonNull InterstitialAdShownEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();

        // The shown event has the same layout as the failure above, but with the real network and
        // no error part.
        final String analyticsId = analytics.getCardDetails().getAnalyticsId() +
                ":inapp=" + nativeAdDetails.getInAppPlacement() +
                ":mediator=" + nativeAdDetails.getMediator() +
                ":network=" + nativeAdDetails.getNetwork() +
                ":adunit=" + nativeAdDetails.getAdUnitId();

        mTracker.trackEvent(new InterstitialAdShownTrackedEvent("feed_interstitial", analyticsId));
    }

    private void trackInterstitialAdClosedEvent(@NonNull InterstitialAdClosedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        // Any result other than 0 or 1, for example 2 or -1, leaves this at "unknown", so the ID
        // ends with ":result=unknown".
        String result = "unknown";

        // 0 = cancelled, 1 = confirmed
        if (event.getResult() == 0) {
            result = "cancel";
        } else if (event.getResult() == 1) {
            result = "ok";
        }

        // For example, result 1 with card "c1", placement "p", mediator "m", network "n" and ad
        // unit "u" gives "c1:inapp=p:mediator=m:network=n:adunit=u:result=ok".
        final String analyticsId = analytics.getCardDetails().getAnalyticsId() +
                ":inapp=" + nativeAdDetails.getInAppPlacement() +
                ":mediator=" + nativeAdDetails.getMediator() +
                ":network=" + nativeAdDetails.getNetwork() +
                ":adunit=" + nativeAdDetails.getAdUnitId() +
                ":result=" + result;

        mTracker.trackEvent(new InterstitialAdClosedTrackedEvent("feed_interstitial", analyticsId));
    }

    private void trackBannerAdFailedEvent(@NonNull BannerAdFailedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();

        // Banner failure IDs omit the mediator and write the network as the literal "N/A", for
        // example "c1:inapp=p:network=N/A:adunit=u:error=e".
        final String analyticsId = analytics.getCardDetails().getAnalyticsId() +
                ":inapp=" + nativeAdDetails.getInAppPlacement() +
                ":network=N/A" +
                ":adunit=" + nativeAdDetails.getAdUnitId() +
                ":error=" + event.getError();

        mTracker.trackEvent(new BannerAdFailedTrackedEvent("feed_banner", analyticsId));
    }

    private void trackBannerAdShownEvent(@NonNull BannerAdImpressionEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();

        // Banner shown and tapped IDs have the same layout: card ID, placement, real network and
        // ad unit, with no label or tags.
        final String analyticsId = analytics.getCardDetails().getAnalyticsId() +
                ":inapp=" + nativeAdDetails.getInAppPlacement() +
                ":network=" + nativeAdDetails.getNetwork() +
                ":adunit=" + nativeAdDetails.getAdUnitId();

        mTracker.trackEvent(new BannerAdShownTrackedEvent("feed_banner", analyticsId));
    }

    private void trackBannerAdTappedEvent(@NonNull BannerAdTappedEvent event) {
        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();

        final String analyticsId = analytics.getCardDetails().getAnalyticsId() +
                ":inapp=" + nativeAdDetails.getInAppPlacement() +
                ":network=" + nativeAdDetails.getNetwork() +
                ":adunit=" + nativeAdDetails.getAdUnitId();

        mTracker.trackEvent(new BannerAdTappedTrackedEvent("feed_banner", analyticsId));
    }

    private void trackAvastWaterfallErrorEvent(AvastWaterfallErrorEvent event) {

        final Analytics analytics = event.getAnalytics();
        final Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();


        // This is the creative-error layout with ":inwtf" inserted before the tags, for example
        // "c1:mediator=m:network=n:adunit=u:label=l:error=e:inwtf:tags=t". The marker is the only
        // thing in the ID that tells these apart from native ad creative errors.
        final String analyticsId =
                analytics.getCardDetails().getAnalyticsId() +
                        ":mediator=" + nativeAdDetails.getMediator() +
                        ":network=" + nativeAdDetails.getNetwork() +
                        ":adunit=" + nativeAdDetails.getAdUnitId() +
                        ":label=" + nativeAdDetails.getLabel() +
                        ":error=" + event.getErrorMessage() +
                        ":inwtf:tags=" + analytics.getSessionDetails().getTags();

        // Reuses the native-ad creative-error tracked event class, so both error kinds arrive at
        // the Tracker as the same event type.
        mTracker.trackEvent(new NativeAdCreativeErrorTrackingEvent(analyticsId));
    }

}
