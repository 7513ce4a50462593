/*
 * Turns feed analytics events into Burger telemetry events. `track` picks a private handler by the
 * event's exact runtime class. Each handler reads the event's `Analytics` (feed, session, card and
 * native-ad details) and builds a `Feed` protobuf through `buildFeedProto` or one of its wrappers.
 * It also builds a `CustomParam` list with `customParamsOf`, then passes both to the Burger sink
 * through `addEvent`. Any `Throwable` raised while handling an event is caught and logged inside
 * `track`, so the caller never sees it. The only instance state is the Burger reference, and
 * screen-view calls do nothing.
 */
package com.avast.android.feed.tracking.burger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto.Card;
import com.avast.analytics.proto.blob.feed.FeedBurgerProto.CardCategory;
import com.avast.analytics.proto.blob.feed.FeedBurgerProto.Feed;
import com.avast.analytics.sender.proto.CustomParam;
import com.avast.android.burger.BurgerInterface;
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
import com.avast.android.feed.events.CardLoadedEvent;
import com.avast.android.feed.events.CardMissedFeedEvent;
import com.avast.android.feed.events.CardPremiumClickedEvent;
import com.avast.android.feed.events.CardShownEvent;
import com.avast.android.feed.events.CardSwipedEvent;
import com.avast.android.feed.events.FeedLeftEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.events.FeedLoadingStartedEvent;
import com.avast.android.feed.events.FeedParsingFinishedEvent;
import com.avast.android.feed.events.FeedShownEvent;
import com.avast.android.feed.events.InterstitialAdClickedEvent;
import com.avast.android.feed.events.InterstitialAdClosedEvent;
import com.avast.android.feed.events.InterstitialAdFailedEvent;
import com.avast.android.feed.events.InterstitialAdImpressionEvent;
import com.avast.android.feed.events.InterstitialAdLoadedEvent;
import com.avast.android.feed.events.InterstitialAdShownEvent;
import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdCreativeErrorEvent;
import com.avast.android.feed.events.NativeAdErrorEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.events.NativeAdLoadedEvent;
import com.avast.android.feed.events.QueryMediatorEvent;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.tracking.ExternalTracker;
import com.avast.android.feed.tracking.burger.events.BannerAdFailedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.BannerAdShownBurgerEvent;
import com.avast.android.feed.tracking.burger.events.BannerAdTappedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardActionFiredBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardAddedLaterBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardCreativeFailedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardLoadFailedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardLoadedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardMissedFeedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardPremiumClickedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardShownBurgerEvent;
import com.avast.android.feed.tracking.burger.events.CardSwipedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.FeedLeftBurgerEvent;
import com.avast.android.feed.tracking.burger.events.FeedLoadingFinishedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.FeedLoadingStartedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.FeedParsingFinishedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.FeedShownBurgerEvent;
import com.avast.android.feed.tracking.burger.events.InterstitialAdClickedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.InterstitialAdClosedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.InterstitialAdFailedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.InterstitialAdImpressionBurgerEvent;
import com.avast.android.feed.tracking.burger.events.InterstitialAdLoadedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.InterstitialAdShownBurgerEvent;
import com.avast.android.feed.tracking.burger.events.NativeAdClickedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.NativeAdCreativeErrorBurgerEvent;
import com.avast.android.feed.tracking.burger.events.NativeAdErrorBurgerEvent;
import com.avast.android.feed.tracking.burger.events.NativeAdImpressionBurgerEvent;
import com.avast.android.feed.tracking.burger.events.NativeAdLoadedBurgerEvent;
import com.avast.android.feed.tracking.burger.events.QueryMediatorBurgerEvent;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.google.protobuf.UninitializedMessageException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements `ExternalTracker` by forwarding each recognised feed event to Burger as one Burger
 * event. The only instance state is the final `mBurger` reference, and no handler stores anything
 * between calls.
 */
public class BurgerTracker implements ExternalTracker {

    /**
     * Sink for every Burger event built here. Each recognised `AnalyticsEvent` results in at most
     * one `addEvent` call on it.
     */
    private final BurgerInterface mBurger;

    /**
     * Stores the sink without checking it. A null sink makes every later `addEvent` throw; `track`
     * catches that and logs it, so events are lost quietly.
     */
    public BurgerTracker(BurgerInterface burger) {
        mBurger = burger;
    }

    @Override
    public void track(AnalyticsEvent event) {
        // The whole dispatch and every handler run inside this `try`, so a missing detail object,
        // a bad key in `customParamsOf` or a failing protobuf build is only logged. Nothing is
        // rethrown to the caller.
        try {
            // Dispatch compares exact classes with `==`, not `instanceof`, so a subclass of any of
            // these event types matches no branch. Such events, and any other unlisted type, fall
            // through and are ignored without a log line.
            if (event.getClass() == FeedLeftEvent.class) {
                trackFeedLeftEvent((FeedLeftEvent) event);
            } else if (event.getClass() == FeedLoadingFinishedEvent.class) {
                trackFeedLoadingFinished((FeedLoadingFinishedEvent) event);
            } else if (event.getClass() == FeedLoadingStartedEvent.class) {
                trackFeedLoadingStarted((FeedLoadingStartedEvent) event);
            } else if (event.getClass() == FeedParsingFinishedEvent.class) {
                trackFeedParsingFinished((FeedParsingFinishedEvent) event);
            } else if (event.getClass() == FeedShownEvent.class) {
                trackFeedShown((FeedShownEvent) event);
            } else if (event.getClass() == QueryMediatorEvent.class) {
                trackQueryMediator((QueryMediatorEvent) event);
            } else if (event.getClass() == CardActionFiredEvent.class) {
                trackCardActionFired((CardActionFiredEvent) event);
            } else if (event.getClass() == CardAddedLaterEvent.class) {
                trackCardAddedLater((CardAddedLaterEvent) event);
            } else if (event.getClass() == CardCreativeFailedEvent.class) {
                trackCardCreativeFailed((CardCreativeFailedEvent) event);
            } else if (event.getClass() == CardLoadFailedEvent.class) {
                trackCardLoadFailed((CardLoadFailedEvent) event);
            } else if (event.getClass() == CardLoadedEvent.class) {
                trackCardLoaded((CardLoadedEvent) event);
            } else if (event.getClass() == CardMissedFeedEvent.class) {
                trackCardMissedFeed((CardMissedFeedEvent) event);
            } else if (event.getClass() == CardShownEvent.class) {
                trackCardShown((CardShownEvent) event);
            } else if (event.getClass() == CardPremiumClickedEvent.class) {
                trackCardPremiumClicked((CardPremiumClickedEvent) event);
            } else if (event.getClass() == CardSwipedEvent.class) {
                trackCardSwiped((CardSwipedEvent) event);
            } else if (event.getClass() == NativeAdCreativeErrorEvent.class) {
                trackNativeAdCreativeError((NativeAdCreativeErrorEvent) event);
            } else if (event.getClass() == NativeAdErrorEvent.class) {
                trackNativeAdError((NativeAdErrorEvent) event);
            } else if (event.getClass() == NativeAdLoadedEvent.class) {
                trackNativeAdLoaded((NativeAdLoadedEvent) event);
            } else if (event.getClass() == NativeAdImpressionEvent.class) {
                // The native-ad details must be non-null here, because `getInAppPlacement` is
                // called on them before either handler runs.
                Analytics analytics = ((NativeAdImpressionEvent) event).getAnalytics();
                // A native impression that carries a non-empty in-app placement is re-wrapped as
                // an `InterstitialAdImpressionEvent` with the same `Analytics`. It is then
                // reported as an interstitial impression. Only impressions with an empty or null
                // placement are reported as native impressions.
                if (!TextUtils.isEmpty(analytics.getNativeAdDetails().getInAppPlacement())) {
                    trackInterstitialAdImpressionEvent(new InterstitialAdImpressionEvent(analytics));
                } else {
                    trackNativeAdImpressionEvent((NativeAdImpressionEvent) event);
                }
            } else if (event.getClass() == NativeAdClickedEvent.class) {
                trackNativeAdClickedEvent((NativeAdClickedEvent) event);
            } else if (event.getClass() == InterstitialAdLoadedEvent.class) {
                trackInterstitialAdLoadedEvent((InterstitialAdLoadedEvent) event);
            } else if (event.getClass() == InterstitialAdFailedEvent.class) {
                trackInterstitialAdFailedEvent((InterstitialAdFailedEvent) event);
            } else if (event.getClass() == InterstitialAdShownEvent.class) {
                trackInterstitialAdShownEvent((InterstitialAdShownEvent) event);
            } else if (event.getClass() == InterstitialAdClosedEvent.class) {
                trackInterstitialAdClosedEvent((InterstitialAdClosedEvent) event);
            } else if (event.getClass() == InterstitialAdImpressionEvent.class) {
                trackInterstitialAdImpressionEvent((InterstitialAdImpressionEvent) event);
            } else if (event.getClass() == InterstitialAdClickedEvent.class) {
                trackInterstitialAdClicked((InterstitialAdClickedEvent) event);
            } else if (event.getClass() == BannerAdImpressionEvent.class) {
                trackBannerAdImpressionEvent((BannerAdImpressionEvent) event);
            } else if (event.getClass() == BannerAdFailedEvent.class) {
                trackBannerAdFailedEvent((BannerAdFailedEvent) event);
            } else if (event.getClass() == BannerAdTappedEvent.class) {
                trackBannerAdTappedEvent((BannerAdTappedEvent) event);
            } else if (event.getClass() == AvastWaterfallErrorEvent.class) {
                trackAvastWaterfallErrorEvent((AvastWaterfallErrorEvent) event);
            }
        } catch (Throwable e) { //NOSONAR
            // When the throwable has no message, it is passed to the logger so its type and stack
            // are still recorded. Otherwise only the message text is logged and the stack trace is
            // dropped.
            if (e.getMessage() == null) {
                LH.w(e, "BurgerTracker failed.");
            } else {
                LH.w("BurgerTracker failed with error: " + e.getMessage());
            }
        }
    }

    /**
     * Reports the start of a feed load. Unlike the other feed-level handlers, it names the feed by
     * the session's feed id instead of the short analytics id, and it sets no test variant.
     */
    private void trackFeedLoadingStarted(@NonNull FeedLoadingStartedEvent event) {
        Analytics analytics = event.getAnalytics();

        // The flow id is set on the builder only when non-empty, so a load started before a flow
        // id exists still produces an event.
        String flowId = analytics.getFeedDetails().getFlowId();
        Feed.Builder feedBuilder = Feed.newBuilder().setFeedName(analytics.getSessionDetails().getFeedId());

        if (!TextUtils.isEmpty(flowId)) {
            feedBuilder.setFlowId(flowId);
        }

        // Besides session, timestamp and tags, this event adds the connectivity value and the
        // native-ad cache status under "ads". `customParamsOf` keeps a value only if it is a
        // `String`, `Integer`, `Long` or `Boolean`; null values and other types are dropped.
        List<CustomParam> params = customParamsOf("session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "connectivity", event.getConnectivity(),
                "tags", analytics.getSessionDetails().getTags(), "ads", event.getNativeAdCacheStatus());
        mBurger.addEvent(new FeedLoadingStartedBurgerEvent(feedBuilder.build(), params));
    }

    /**
     * Reports that a feed finished parsing. It is the only feed-level event that also sends the
     * cache reason ("reason") next to the fallback flag and the cache type.
     */
    private void trackFeedParsingFinished(@NonNull FeedParsingFinishedEvent event) {
        Analytics analytics = event.getAnalytics();

        Analytics.FeedDetails feedDetails = analytics.getFeedDetails();
        // Feed name, test variant and flow id come from the feed details. Unlike in
        // `trackFeedLoadingStarted` and `trackFeedLeftEvent`, the flow id is set without an
        // emptiness check.
        Feed.Builder feedBuilder =
                Feed.newBuilder()
                    .setFeedName(feedDetails.getShortAnalyticsId())
                    .setTestVariant(feedDetails.getTestVariant())
                    .setFlowId(feedDetails.getFlowId());

        // The cache type is turned into text by `Utils.cacheToString` before it becomes a param.
        // The fallback flag is a `Boolean`, so `customParamsOf` stores it as the string "true" or
        // "false".
        List<CustomParam> params = customParamsOf("fallback", feedDetails.isFallback(),
                "reason", feedDetails.getCacheReason(), "cache", Utils.cacheToString(feedDetails.getCacheType()),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
        mBurger.addEvent(new FeedParsingFinishedBurgerEvent(feedBuilder.build(), params));
    }

    /**
     * Builds exactly the same `Feed` and param set as `trackFeedShown`. The two handlers differ
     * only in the Burger event class they emit, so a change to one usually needs the same change
     * in the other.
     */
    private void trackFeedLoadingFinished(@NonNull FeedLoadingFinishedEvent event) {
        Analytics analytics = event.getAnalytics();

        Analytics.FeedDetails feedDetails = analytics.getFeedDetails();
        Feed.Builder feedBuilder =
                Feed.newBuilder()
                    .setFeedName(feedDetails.getShortAnalyticsId())
                    .setTestVariant(feedDetails.getTestVariant())
                    .setFlowId(feedDetails.getFlowId());

        List<CustomParam> params = customParamsOf("fallback", feedDetails.isFallback(),
                "cache", Utils.cacheToString(feedDetails.getCacheType()),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
        mBurger.addEvent(new FeedLoadingFinishedBurgerEvent(feedBuilder.build(), params));
    }

    /**
     * Same `Feed` and params as `trackFeedLoadingFinished`, emitted as a `FeedShownBurgerEvent`.
     */
    private void trackFeedShown(@NonNull FeedShownEvent event) {
        Analytics analytics = event.getAnalytics();

        Analytics.FeedDetails feedDetails = analytics.getFeedDetails();
        Feed.Builder feedBuilder =
                Feed.newBuilder()
                    .setFeedName(feedDetails.getShortAnalyticsId())
                    .setTestVariant(feedDetails.getTestVariant())
                    .setFlowId(feedDetails.getFlowId());

        List<CustomParam> params = customParamsOf("fallback", feedDetails.isFallback(),
                "cache", Utils.cacheToString(feedDetails.getCacheType()),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
        mBurger.addEvent(new FeedShownBurgerEvent(feedBuilder.build(), params));
    }

    /**
     * Reports leaving the feed. The "time" param is the event's millisecond value from
     * `getTimeMillis`, and no fallback or cache information is attached.
     */
    private void trackFeedLeftEvent(FeedLeftEvent event) {
        Analytics analytics = event.getAnalytics();

        Analytics.FeedDetails feedDetails = analytics.getFeedDetails();

        Feed.Builder feedBuilder =
                Feed.newBuilder()
                    .setFeedName(feedDetails.getShortAnalyticsId())
                    .setTestVariant(feedDetails.getTestVariant());

        // As in `trackFeedLoadingStarted`, the flow id is added only when non-empty, so the `Feed`
        // can be sent without one.
        String flowId = feedDetails.getFlowId();
        if (!TextUtils.isEmpty(flowId)) {
            feedBuilder.setFlowId(flowId);
        }

        List<CustomParam> params = customParamsOf("time", event.getTimeMillis(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
        mBurger.addEvent(new FeedLeftBurgerEvent(feedBuilder.build(), params));
    }

    /**
     * Only advertisement cards are reported as loaded. For any other card this method returns
     * without calling Burger.
     */
    private void trackCardLoaded(@NonNull CardLoadedEvent event) {
        if (event.isAdvertisementCard()) {
            Analytics analytics = event.getAnalytics();
            // Uses the single-argument ad-card builder, which still copes with missing native-ad
            // details: the network then becomes "N/A" and placement and mediator stay unset.
            Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
            List<CustomParam> params = customParamsOf("session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            mBurger.addEvent(new CardLoadedBurgerEvent(feedProto, params));
        }
    }

    /**
     * Chooses one of three shapes, checking the advertisement flag before the banner flag. A card
     * with both flags set is therefore reported as an advertisement. Every other card is reported
     * with the AVAST category.
     */
    private void trackCardShown(@NonNull CardShownEvent event) {
        Analytics analytics = event.getAnalytics();

        Feed feedProto;
        List<CustomParam> params;
        if (event.isAdvertisementCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            // Advertisement cards also send card analytics id, mediator, ad unit, label, backup
            // and expired flags, and load time. The two booleans become "true"/"false" strings;
            // the load time goes into the numeric field if it is an `Integer` or `Long`.
            params = customParamsOf(
                    "analyticsId", analytics.getCardDetails().getAnalyticsId(),
                    "mediator", adDetails.getMediator(),
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "backup", adDetails.isBackup(),
                    "expired", adDetails.isExpired(),
                    "loadedTimestamp", adDetails.getLoadTimeMillis(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            // Passes the `adDetails` already read instead of fetching them again. This branch has
            // already dereferenced them, so they are known to be non-null here.
            feedProto = createBurgerFeedProtoForAdCard(analytics, adDetails);
        } else if (event.isBannerCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            // Banner cards send the same identifiers as advertisement cards but no mediator,
            // backup, expired or load-time values.
            params = customParamsOf(
                    "analyticsId", analytics.getCardDetails().getAnalyticsId(),
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics, adDetails);
        } else {
            // The plain-card branch still needs native-ad details, because
            // `createBurgerFeedProtoForAvastCard` reads the in-app placement from them.
            params = customParamsOf( "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAvastCard(analytics);
        }
        mBurger.addEvent(new CardShownBurgerEvent(feedProto, params));
    }

    /**
     * Reports a failed card load. The error text always comes from the event's `CardEventData`,
     * and the `Feed` category is ADVERTISEMENT for ad and banner cards and AVAST for the rest.
     */
    private void trackCardLoadFailed(@NonNull CardLoadFailedEvent event) {
        Analytics analytics = event.getAnalytics();

        List<CustomParam> params;
        Feed feedProto;
        if (event.isAdvertisementCard()) {
            final Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            // This is the only handler that tolerates missing native-ad details in its params: the
            // mediator then becomes "none". The ad-card `Feed` builder below copes with the same
            // null case.
            params = customParamsOf(
                    "mediator", adDetails != null ? adDetails.getMediator() : "none",
                    "error", event.getCardEventData().getError(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else if (event.isBannerCard()) {
            // Banner and plain cards send identical params and differ only in the `Feed` they are
            // paired with.
            params = customParamsOf(
                    "error", event.getCardEventData().getError(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else {
            params = customParamsOf(
                    "error", event.getCardEventData().getError(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAvastCard(analytics);
        }
        mBurger.addEvent(new CardLoadFailedBurgerEvent(feedProto, params));
    }

    /**
     * Reports a card inserted after the feed was shown. The delay from `CardEventData` is sent as
     * the numeric "time" param in every branch.
     */
    private void trackCardAddedLater(@NonNull CardAddedLaterEvent event) {
        long delay = event.getCardEventData().getDelayInMillis();
        Analytics analytics = event.getAnalytics();

        Feed feedProto;
        List<CustomParam> params;
        // For ad cards the mediator, ad unit and label are added, which needs non-null native-ad
        // details. Banner cards below leave out only the mediator.
        if (event.isAdvertisementCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf("mediator", adDetails.getMediator(),
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "time", delay, "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else if (event.isBannerCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf("adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "time", delay, "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else {
            params = customParamsOf( "session", analytics.getSessionDetails().getSessionId(),
                    "time", delay, "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAvastCard(analytics);
        }
        mBurger.addEvent(new CardAddedLaterBurgerEvent(feedProto, params));
    }

    /**
     * Reports a card that did not make it into the feed. It has the same three-way split and
     * params as `trackCardAddedLater`, minus the "time" value.
     */
    private void trackCardMissedFeed(@NonNull CardMissedFeedEvent event) {
        Analytics analytics = event.getAnalytics();

        Feed feedProto;
        List<CustomParam> params;
        if (event.isAdvertisementCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf("mediator", adDetails.getMediator(),
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else if (event.isBannerCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf("adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else {
            params = customParamsOf( "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAvastCard(analytics);
        }
        mBurger.addEvent(new CardMissedFeedBurgerEvent(feedProto, params));
    }

    /**
     * Reports a native-ad load error. The error text comes from the event itself rather than from
     * `CardEventData`, and the native-ad details must be non-null.
     */
    private void trackNativeAdError(@NonNull NativeAdErrorEvent event) {
        Analytics analytics = event.getAnalytics();

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        List<CustomParam> params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "label", adDetails.getLabel(),
                "error", event.getErrorMessage(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
        mBurger.addEvent(new NativeAdErrorBurgerEvent(feedProto, params));
    }

    /**
     * Reports a card action. Unlike the other card handlers, the branch is chosen by the flags on
     * `CardEventData`, not on the event.
     */
    private void trackCardActionFired(@NonNull CardActionFiredEvent event) {
        CardEventData cardEvent = event.getCardEventData();

        // Action id and value are read up front but only sent for non-ad, non-banner cards.
        String action = cardEvent.getActionId();
        Long value = cardEvent.getLongValue();
        Analytics analytics = event.getAnalytics();

        Feed feedProto;
        List<CustomParam> params;
        if (cardEvent.isAdvertisementCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf(
                    "mediator", adDetails.getMediator(),
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "backup", adDetails.isBackup(),
                    "expired", adDetails.isExpired(),
                    "loadedTimestamp", adDetails.getLoadTimeMillis(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else if (cardEvent.isBannerCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf(
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else {
            // A null `Long` value is skipped by `customParamsOf`, so an action without a value
            // still reports its action id.
            params = customParamsOf(
                    "actionId", action,
                    "value", value,
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAvastCard(analytics);
        }

        mBurger.addEvent(new CardActionFiredBurgerEvent(feedProto, params));
    }

    /**
     * Reports a loaded native ad. "wcp" carries the event's with-creatives flag as a
     * "true"/"false" string, followed by mediator, ad unit, label, session, timestamp and tags.
     */
    private void trackNativeAdLoaded(@NonNull NativeAdLoadedEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        List<CustomParam> params = customParamsOf(
                "wcp", event.isWithCreatives(),
                "mediator", nativeAdDetails.getMediator(),
                "adunit", nativeAdDetails.getAdUnitId(),
                "label", nativeAdDetails.getLabel(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(),
                "tags", analytics.getSessionDetails().getTags());

        // Appends the ad's impression params after the fixed ones. This works because
        // `customParamsOf` returns a mutable `ArrayList` whenever it gets any arguments. The
        // immutable empty list is returned only for zero or null arguments, which cannot happen in
        // this call.
        params.addAll(simpleMapToCustomParams(nativeAdDetails.getAdImpressionParams()));

        mBurger.addEvent(new NativeAdLoadedBurgerEvent(feedProto, params));
    }

    /**
     * Reports a native-ad creative failure, with the error text taken from the event and mediator,
     * ad unit and label from the native-ad details.
     */
    private void trackNativeAdCreativeError(NativeAdCreativeErrorEvent event) {
        Analytics analytics = event.getAnalytics();

        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        List<CustomParam> params = customParamsOf(
                "error", event.getErrorMessage(),
                "mediator", nativeAdDetails.getMediator(),
                "adunit", nativeAdDetails.getAdUnitId(),
                "label", nativeAdDetails.getLabel(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(),
                "tags", analytics.getSessionDetails().getTags());

        mBurger.addEvent(new NativeAdCreativeErrorBurgerEvent(feedProto, params));
    }

    /**
     * Native impressions and clicks build their `Feed` with `createBurgerFeedProtoForAd`. It
     * requires non-null details and copies the network as-is, so an empty network leaves the card
     * network unset instead of "N/A".
     */
    private void trackNativeAdImpressionEvent(NativeAdImpressionEvent event) {
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAd(analytics, nativeAdDetails);
        List<CustomParam> params = customParamsOf(
                "mediator", nativeAdDetails.getMediator(),
                "adunit", nativeAdDetails.getAdUnitId(),
                "label", nativeAdDetails.getLabel(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(),
                "tags", analytics.getSessionDetails().getTags());

        mBurger.addEvent(new NativeAdImpressionBurgerEvent(feedProto, params));
    }

    /**
     * Same `Feed` and params as `trackNativeAdImpressionEvent`, emitted as a click event.
     */
    private void trackNativeAdClickedEvent(NativeAdClickedEvent event) {
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAd(analytics, nativeAdDetails);
        List<CustomParam> params = customParamsOf(
                "mediator", nativeAdDetails.getMediator(),
                "adunit", nativeAdDetails.getAdUnitId(),
                "label", nativeAdDetails.getLabel(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(),
                "tags", analytics.getSessionDetails().getTags());

        mBurger.addEvent(new NativeAdClickedBurgerEvent(feedProto, params));
    }

    /**
     * Reports a mediator query. The mediator param comes from the event, not from the native-ad
     * details, while the `Feed` still uses the ad-card builder.
     */
    private void trackQueryMediator(@NonNull QueryMediatorEvent event) {
        Analytics analytics = event.getAnalytics();

        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        List<CustomParam> params = customParamsOf("mediator", event.getMediator(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());

        mBurger.addEvent(new QueryMediatorBurgerEvent(feedProto, params));
    }

    /**
     * Every creative failure is reported with the ADVERTISEMENT category, whatever kind of card
     * the event describes. Only the error from `CardEventData` is added to the common
     * session/timestamp/tags params.
     */
    private void trackCardCreativeFailed(@NonNull CardCreativeFailedEvent event) {
        Analytics analytics = event.getAnalytics();

        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        List<CustomParam> params = customParamsOf("error", event.getCardEventData().getError(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
        mBurger.addEvent(new CardCreativeFailedBurgerEvent(feedProto, params));
    }

    /**
     * Premium clicks are always reported as advertisement cards, with the same param set as the ad
     * branch of `trackCardShown`. This needs non-null native-ad details.
     */
    private void trackCardPremiumClicked(@NonNull CardPremiumClickedEvent event) {
        Analytics analytics = event.getAnalytics();

        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        List<CustomParam> params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "label", adDetails.getLabel(),
                "backup", adDetails.isBackup(),
                "expired", adDetails.isExpired(),
                "loadedTimestamp", adDetails.getLoadTimeMillis(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags()
        );
        mBurger.addEvent(new CardPremiumClickedBurgerEvent(feedProto, params));
    }

    /**
     * There is no banner branch here: any card whose advertisement flag is false, banner or not,
     * is sent with only session, timestamp and tags and the AVAST category.
     */
    private void trackCardSwiped(@NonNull CardSwipedEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;
        if (event.isAdvertisementCard()) {
            Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
            params = customParamsOf(
                    "mediator", adDetails.getMediator(),
                    "adunit", adDetails.getAdUnitId(),
                    "label", adDetails.getLabel(),
                    "backup", adDetails.isBackup(),
                    "expired", adDetails.isExpired(),
                    "loadedTimestamp", adDetails.getLoadTimeMillis(),
                    "session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAdCard(analytics);
        } else {
            params = customParamsOf("session", analytics.getSessionDetails().getSessionId(),
                    "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags());
            feedProto = createBurgerFeedProtoForAvastCard(analytics);
        }
        mBurger.addEvent(new CardSwipedBurgerEvent(feedProto, params));
    }

    /**
     * The interstitial handlers send mediator, ad unit, session and timestamp. They send no label
     * or tags, and the `Feed` comes from `createBurgerFeedProtoForAd`, so the native-ad details
     * must be non-null.
     */
    private void trackInterstitialAdLoadedEvent(@NonNull InterstitialAdLoadedEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        feedProto = createBurgerFeedProtoForAd(analytics, adDetails);

        params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new InterstitialAdLoadedBurgerEvent(feedProto, params));
    }

    /**
     * Same shape as the loaded event, with the event's error value added under "error".
     */
    private void trackInterstitialAdFailedEvent(InterstitialAdFailedEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        feedProto = createBurgerFeedProtoForAd(analytics, adDetails);

        params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "error", event.getError(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new InterstitialAdFailedBurgerEvent(feedProto, params));
    }

    /**
     * Same `Feed` and params as `trackInterstitialAdLoadedEvent`, emitted as a shown event.
     */
    private void trackInterstitialAdShownEvent(InterstitialAdShownEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        feedProto = createBurgerFeedProtoForAd(analytics, adDetails);

        params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new InterstitialAdShownBurgerEvent(feedProto, params));
    }

    /**
     * Reports a closed interstitial, adding a textual "result" to the usual interstitial params.
     */
    private void trackInterstitialAdClosedEvent(InterstitialAdClosedEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        feedProto = createBurgerFeedProtoForAd(analytics, adDetails);

        String result;
        // Maps the numeric result code to text: 0 gives "cancel", 1 gives "ok", and anything else,
        // for example 2 or -1, gives "unknown". The param therefore always carries one of these
        // three strings.
        if (event.getResult() == 0) {
            result = "cancel";
        } else if (event.getResult() == 1) {
            result = "ok";
        } else {
            result = "unknown";
        }

        params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "result", result,
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new InterstitialAdClosedBurgerEvent(feedProto, params));
    }

    /**
     * A banner impression is emitted as `BannerAdShownBurgerEvent` and carries only ad unit and
     * timestamp. It has no session id, unlike the banner failure event.
     */
    private void trackBannerAdImpressionEvent(BannerAdImpressionEvent event) {
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAd(analytics, nativeAdDetails);
        List<CustomParam> params = customParamsOf(
                "adunit", nativeAdDetails.getAdUnitId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new BannerAdShownBurgerEvent(feedProto, params));
    }

    /**
     * Banner failures add the event's error and the session id to the ad unit and timestamp.
     */
    private void trackBannerAdFailedEvent(BannerAdFailedEvent event) {
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAd(analytics, nativeAdDetails);
        List<CustomParam> params = customParamsOf(
                "adunit", nativeAdDetails.getAdUnitId(),
                "error", event.getError(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new BannerAdFailedBurgerEvent(feedProto, params));
    }

    /**
     * Banner taps carry the same two params as banner impressions.
     */
    private void trackBannerAdTappedEvent(BannerAdTappedEvent event) {
        Analytics analytics = event.getAnalytics();
        Analytics.NativeAdDetails nativeAdDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAd(analytics, nativeAdDetails);
        List<CustomParam> params = customParamsOf(
                "adunit", nativeAdDetails.getAdUnitId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new BannerAdTappedBurgerEvent(feedProto, params));
    }

    /**
     * Also reached from `track` for native impressions that have an in-app placement, which arrive
     * here wrapped in a new `InterstitialAdImpressionEvent`.
     */
    private void trackInterstitialAdImpressionEvent(InterstitialAdImpressionEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        feedProto = createBurgerFeedProtoForAd(analytics, adDetails);

        params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new InterstitialAdImpressionBurgerEvent(feedProto, params));
    }

    /**
     * Interstitial clicks use the same `Feed` and params as interstitial impressions.
     */
    private void trackInterstitialAdClicked(InterstitialAdClickedEvent event) {
        Analytics analytics = event.getAnalytics();
        Feed feedProto;
        List<CustomParam> params;

        Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        feedProto = createBurgerFeedProtoForAd(analytics, adDetails);

        params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp()
        );

        mBurger.addEvent(new InterstitialAdClickedBurgerEvent(feedProto, params));
    }

    /**
     * Reports an error raised inside the waterfall as a `NativeAdErrorBurgerEvent`. The params
     * match `trackNativeAdError` plus a final "inwtf" flag, which `customParamsOf` stores as the
     * string "true".
     */
    private void trackAvastWaterfallErrorEvent(AvastWaterfallErrorEvent event) {
        Analytics analytics = event.getAnalytics();

        final Analytics.NativeAdDetails adDetails = analytics.getNativeAdDetails();
        Feed feedProto = createBurgerFeedProtoForAdCard(analytics);
        List<CustomParam> params = customParamsOf(
                "mediator", adDetails.getMediator(),
                "adunit", adDetails.getAdUnitId(),
                "label", adDetails.getLabel(),
                "error", event.getErrorMessage(),
                "session", analytics.getSessionDetails().getSessionId(),
                "timestamp", event.getTimestamp(), "tags", analytics.getSessionDetails().getTags(),
                "inwtf", true
        );
        mBurger.addEvent(new NativeAdErrorBurgerEvent(feedProto, params));
    }

    /**
     * Builds the `Feed` protobuf shared by all card and ad handlers. Each string is set only when
     * non-empty and the category only when non-null, so absent values stay unset instead of
     * becoming empty strings. A `Card` is always attached, even when none of its fields were set.
     * For example, `("feed", null, null, null, null, "N/A", null, null)` gives a feed named "feed"
     * whose card has only network "N/A".
     */
    @NonNull
    @VisibleForTesting
    public static Feed buildFeedProto(String feedName, String testVariant,
                                String analyticsId,
                                String flowId,
                                CardCategory category, String network, String inAppPlacement, String mediator) {

        Card.Builder cardBuilder = Card.newBuilder();
        if (category != null) {
            cardBuilder.setCategory(category);
        }

        if (!TextUtils.isEmpty(analyticsId)) {
            cardBuilder.setAnalyticsId(analyticsId);
        }

        if (!TextUtils.isEmpty(network)) {
            cardBuilder.setNetwork(network);
        }

        if (!TextUtils.isEmpty(inAppPlacement)) {
            cardBuilder.setInAppPlacement(inAppPlacement);
        }

        Feed.Builder builder = Feed.newBuilder();
        if (!TextUtils.isEmpty(feedName)) {
            builder.setFeedName(feedName);
        }

        builder.setCard(cardBuilder.build());

        if (!TextUtils.isEmpty(testVariant)) {
            builder.setTestVariant(testVariant);
        }

        if (!TextUtils.isEmpty(mediator)) {
            builder.setMediator(mediator);
        }

        if (!TextUtils.isEmpty(flowId)) {
            builder.setFlowId(flowId);
        }

        return builder.build();
    }

    /**
     * Helper method for filling the custom params list. Accepts varargs in form of key, value (this order) pairs.
     * <p>
     * Accepts the following value types: String, Long, Boolean and Integer. Values of other types are skipped.
     * <p>
     * Note that {@link Long} and {@link Integer} values are stored as a long num_value.
     * <p>
     * Also note that this method requires the params to be provided in correct order. Otherwise it may fail
     * unexpectedly (throwing {@link IllegalArgumentException}).
     *
     * @param params Params in form of key1, value1, key2, value2...
     * @return List of {@link CustomParam}s.
     */
    @NonNull
    @VisibleForTesting
    public static List<CustomParam> customParamsOf(Object... params) {
        // With no arguments or a null array the immutable `Collections.emptyList()` is returned.
        // Any other input gets a new `ArrayList`, which callers such as `trackNativeAdLoaded` may
        // extend.
        if (params == null || params.length == 0) {
            // quickfail with empty list
            return Collections.emptyList();
        }

        // go through the parameters and build parameters list
        List<CustomParam> customParams = new ArrayList<>();
        try {
            // Walks the arguments two at a time, reading the key at `i` and its value at `i + 1`.
            for (int i = 0; i < params.length; i += 2) {
                String key; // NOSONAR
                try {
                    // A null key passes this cast and is later skipped as empty. A key of any
                    // non-`String` type throws `IllegalArgumentException`; that is not caught in
                    // this method and discards all params already built.
                    key = (String) params[i];
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException("Key at position: " + i + " must be String!");
                }
                // With an odd number of arguments the last key has no value. Reading past the end
                // throws `ArrayIndexOutOfBoundsException`, which the outer catch swallows. So
                // `("a", "x", "b")` returns only the "a" param.
                Object value = params[i + 1];

                // be robust, skip bad parameters
                if (TextUtils.isEmpty(key) || value == null) {
                    // Pairs with an empty or null key, or a null value, are dropped one by one;
                    // the rest of the list is still built.
                    continue;
                }

                // build the parameter
                CustomParam.Builder builder = new CustomParam.Builder();
                builder.key = key;

                // `String`s go into the text field; `Integer`s and `Long`s go into the numeric
                // field as a long, so 5 and 5L are stored the same way. `Boolean`s become the text
                // "true" or "false". Any other type, such as `Double`, is logged and skipped.
                if (value instanceof String) { // let's try most common types first
                    builder.value = (String) value;
                } else if (value instanceof Integer) {
                    builder.num_value = ((Integer) value).longValue();
                } else if (value instanceof Long) {
                    builder.num_value = (Long) value;
                } else if (value instanceof Boolean) {
                    builder.value = value.toString();
                } else {
                    LH.feed.d("Illegal type in custom params! Ignoring: " + key);
                    continue;
                }

                customParams.add(builder.build());
            }

        } catch (IndexOutOfBoundsException e) {
            // do nothing
        } catch (UninitializedMessageException e) {
            // If building a param fails with `UninitializedMessageException`, the whole argument
            // array is logged. The params already added are still returned.
            LH.feed.d("Cannot build custom params: " + Arrays.toString(params), e);
        }

        return customParams;
    }

    @NonNull
    private static List<CustomParam> simpleMapToCustomParams(@Nullable SimpleArrayMap<String, String> simpleArrayMap) {
        // A null or empty map gives the immutable empty list. Adding it to another list with
        // `addAll` is still fine.
        if (simpleArrayMap == null || simpleArrayMap.size() == 0) {
            return Collections.emptyList();
        }

        int size = simpleArrayMap.size();
        // The list is pre-sized to the map's size, since each entry yields exactly one param.
        List<CustomParam> list = new ArrayList<>(simpleArrayMap.size());

        for (int i = 0; i < size; i++) {
            CustomParam.Builder builder = new CustomParam.Builder();
            String key = simpleArrayMap.keyAt(i);
            // The value is looked up by the key just read. A null value leaves the param's text
            // field unset but still emits the param with its key.
            String value = simpleArrayMap.get(key);

            builder.key = key;
            if (value != null) {
                builder.value = value;
            }

            list.add(builder.build());
        }

        return list;
    }

    /**
     * Convenience overload that takes the native-ad details from `analytics`. They may be null,
     * which the two-argument form handles.
     */
    private Feed createBurgerFeedProtoForAdCard(Analytics analytics) {
        return createBurgerFeedProtoForAdCard(analytics, analytics.getNativeAdDetails());
    }

    /**
     * Builds an ADVERTISEMENT `Feed` from the feed and card details. When `adDetails` is null the
     * network becomes "N/A" and placement and mediator are left unset. Otherwise all three come
     * from the details, and empty ones are then dropped by `buildFeedProto`.
     */
    private Feed createBurgerFeedProtoForAdCard(Analytics analytics, @Nullable Analytics.NativeAdDetails adDetails) {
        return buildFeedProto(analytics.getFeedDetails().getShortAnalyticsId(),
                analytics.getFeedDetails().getTestVariant(),
                analytics.getCardDetails().getAnalyticsId(),
                analytics.getFeedDetails().getFlowId(), CardCategory.ADVERTISEMENT,
                adDetails == null ? "N/A" : adDetails.getNetwork(),
                adDetails == null ? null : adDetails.getInAppPlacement(),
                adDetails != null ? adDetails.getMediator() : null);
    }

    /**
     * Builds the `Feed` for non-ad cards with fixed AVAST category, network "N/A" and mediator
     * "avast". It still reads the in-app placement from the native-ad details, so those must be
     * non-null.
     */
    private Feed createBurgerFeedProtoForAvastCard(Analytics analytics) {
        return buildFeedProto(analytics.getFeedDetails().getShortAnalyticsId(),
                analytics.getFeedDetails().getTestVariant(),
                analytics.getCardDetails().getAnalyticsId(),
                analytics.getFeedDetails().getFlowId(), CardCategory.AVAST,
                "N/A", analytics.getNativeAdDetails().getInAppPlacement(), "avast");
    }

    /**
     * Like the two-argument ad-card builder, but with no null fallback. `adDetails` must be
     * present, and the network, placement and mediator are passed straight to `buildFeedProto`.
     */
    private Feed createBurgerFeedProtoForAd(Analytics analytics,
                                            @NonNull Analytics.NativeAdDetails adDetails) {
        return buildFeedProto(analytics.getFeedDetails().getShortAnalyticsId(),
                analytics.getFeedDetails().getTestVariant(),
                analytics.getCardDetails().getAnalyticsId(),
                analytics.getFeedDetails().getFlowId(), CardCategory.ADVERTISEMENT,
                adDetails.getNetwork(),
                adDetails.getInAppPlacement(),
                adDetails.getMediator());
    }

    @Override
    public void trackVirtualScreenView(@NonNull String screenName) {
        // Screen views are not tracked by Burger.
    }
}
