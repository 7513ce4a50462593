/*
 * Gives EventBus a ready-made table of which methods on which classes receive which event types,
 * so it does not have to scan those classes for handlers. A static initializer fills one map once,
 * when the class is loaded. Each entry pairs a subscriber class with its handler method names,
 * event types and, where given, the thread to deliver on. When a bus is built with this index, it
 * calls getSubscriberInfo with the class of each object being registered and reads the handler
 * list from the returned entry.
 */
package com.avast.android.feed;

import com.avast.android.feed.events.ActivityStartEvent;
import com.avast.android.feed.events.AdsLoadingFinishedEvent;
import com.avast.android.feed.events.ApplicationStartEvent;
import com.avast.android.feed.events.AvastWaterfallErrorEvent;
import com.avast.android.feed.events.BannerAdFailedEvent;
import com.avast.android.feed.events.BannerAdImpressionEvent;
import com.avast.android.feed.events.BannerAdLoadedEvent;
import com.avast.android.feed.events.BannerAdTappedEvent;
import com.avast.android.feed.events.CardActionFiredEvent;
import com.avast.android.feed.events.CardAddedLaterEvent;
import com.avast.android.feed.events.CardCreativeFailedEvent;
import com.avast.android.feed.events.CardLoadFailedEvent;
import com.avast.android.feed.events.CardLoadedEvent;
import com.avast.android.feed.events.CardMissedFeedEvent;
import com.avast.android.feed.events.CardPremiumClickedEvent;
import com.avast.android.feed.events.CardShownEvent;
import com.avast.android.feed.events.CardSwipedEvent;
import com.avast.android.feed.events.FeedAdapterScrollEvent;
import com.avast.android.feed.events.FeedLeftEvent;
import com.avast.android.feed.events.FeedLoadingErrorEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.events.FeedLoadingStartedEvent;
import com.avast.android.feed.events.FeedParsingFinishedEvent;
import com.avast.android.feed.events.FeedShownEvent;
import com.avast.android.feed.events.InterstitialActivityFinishedEvent;
import com.avast.android.feed.events.InterstitialAdClickedEvent;
import com.avast.android.feed.events.InterstitialAdClosedEvent;
import com.avast.android.feed.events.InterstitialAdFailedEvent;
import com.avast.android.feed.events.InterstitialAdImpressionEvent;
import com.avast.android.feed.events.InterstitialAdLoadedEvent;
import com.avast.android.feed.events.InterstitialAdShownEvent;
import com.avast.android.feed.events.ItemConsumedEvent;
import com.avast.android.feed.events.ItemSwipedEvent;
import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdCreativeErrorEvent;
import com.avast.android.feed.events.NativeAdErrorEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.events.NativeAdLoadedEvent;
import com.avast.android.feed.events.NativeAdsCacheRefreshFinishedEvent;
import com.avast.android.feed.events.NetworkConnectedEvent;
import com.avast.android.feed.events.QueryMediatorEvent;
import com.avast.android.feed.events.QueryMediatorFailedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's SubscriberInfoIndex lookup contract. Lookups match only the exact class
 * object passed in.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Maps each subscriber class to its handler list. It is written only during static
     * initialization and only read afterwards. The JVM completes class initialization before any
     * other thread can use the class, so reads from several threads see the filled map.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument asks EventBus to also check superclasses of this class for handlers.
        // Each name must match a method on the class that takes exactly the listed event type as
        // its single parameter; the bus resolves it by name when the object registers. Entries
        // without a ThreadMode use the library default, POSTING, so these handlers run
        // synchronously on whatever thread posted the event.
        putIndex(new SimpleSubscriberInfo(com.avast.android.feed.interstitial.TemporaryInterstitialAd.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInterstitialFeedLoaded", FeedLoadingFinishedEvent.class),
            new SubscriberMethodInfo("onInterstitialFeedFailed", FeedLoadingErrorEvent.class),
            new SubscriberMethodInfo("onCreativesFailed", NativeAdCreativeErrorEvent.class),
            new SubscriberMethodInfo("onNativeAdError", NativeAdErrorEvent.class),
            new SubscriberMethodInfo("onActivityFinished", InterstitialActivityFinishedEvent.class),
            new SubscriberMethodInfo("onNativeAdLoaded", NativeAdLoadedEvent.class),
        }));

        // This entry mixes modes. The first six handlers run on the posting thread. The two scroll
        // and feed-shown handlers use BACKGROUND: an event posted from the main thread is handed
        // to a background thread, while one posted from any other thread runs directly on that
        // thread.
        putIndex(new SimpleSubscriberInfo(com.avast.android.feed.NativeAdCache.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedLoadingFinished", FeedLoadingFinishedEvent.class),
            new SubscriberMethodInfo("onNativeAdsCacheRefreshFinished", NativeAdsCacheRefreshFinishedEvent.class),
            new SubscriberMethodInfo("onNetworkConnected", NetworkConnectedEvent.class),
            new SubscriberMethodInfo("onApplicationStart", ApplicationStartEvent.class),
            new SubscriberMethodInfo("onActivityStartEvent", ActivityStartEvent.class),
            new SubscriberMethodInfo("onNativeAdLoaded", NativeAdLoadedEvent.class),
            new SubscriberMethodInfo("onLoadAdsOnFeedScroll", FeedAdapterScrollEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onLoadAdsOnFeedShown", FeedShownEvent.class, ThreadMode.BACKGROUND),
        }));

        // Both handlers use the default posting-thread delivery. FeedLoadingFinishedEvent is
        // listed for five classes in this index, so every registered instance of each of those
        // classes receives each such event.
        putIndex(new SimpleSubscriberInfo(com.avast.android.feed.banners.TemporaryBannerAd.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedLoaded", FeedLoadingFinishedEvent.class),
            new SubscriberMethodInfo("onFeedFailed", FeedLoadingErrorEvent.class),
        }));

        // MAIN delivery runs these handlers on the Android main thread. An event posted there is
        // handled at once, and one posted from another thread is queued to the main thread.
        // NativeAdLoadedEvent shows how modes differ per subscriber: it is listed four times in
        // this index, for the interstitial and the cache on the posting thread, here on the main
        // thread and for the tracker proxy in the background.
        putIndex(new SimpleSubscriberInfo(com.avast.android.feed.FeedCardRecyclerAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCardConsumed", ItemConsumedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCardSwiped", ItemSwipedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerAdLoaded", BannerAdLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNativeAdLoaded", NativeAdLoadedEvent.class, ThreadMode.MAIN),
        }));

        // Every handler here uses MAIN. Because delivery to the main thread may be queued, one of
        // these handlers can run after the post call that triggered it has already returned.
        putIndex(new SimpleSubscriberInfo(com.avast.android.feed.Feed.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedParsingFinished", FeedParsingFinishedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedLoadingFinished", FeedLoadingFinishedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedLoadingError", FeedLoadingErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNativeAdsCacheRefreshFinished", NativeAdsCacheRefreshFinishedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedAdLoadingFinished", AdsLoadingFinishedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQueryMediatorFailed", QueryMediatorFailedEvent.class, ThreadMode.MAIN),
        }));

        // The largest entry: every one of its handlers uses BACKGROUND. Under EventBus semantics,
        // events posted from the main thread reach this class on a background thread, while events
        // posted from other threads run on the posting thread. Adding a new event type here also
        // requires adding a matching method with that exact name and parameter on the class.
        putIndex(new SimpleSubscriberInfo(com.avast.android.feed.tracking.CommonTrackerProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedLoadingStarted", FeedLoadingStartedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFeedParsingFinished", FeedParsingFinishedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFeedLoadingFinished", FeedLoadingFinishedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFeedShown", FeedShownEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardLoaded", CardLoadedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardShown", CardShownEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardLoadFailed", CardLoadFailedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardActionFired", CardActionFiredEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardSwiped", CardSwipedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardAddedLater", CardAddedLaterEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardMissedFeed", CardMissedFeedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNativeAdError", NativeAdErrorEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNativeAdCreativeError", NativeAdCreativeErrorEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNativeAdLoaded", NativeAdLoadedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNativeAdImpression", NativeAdImpressionEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNativeAdClicked", NativeAdClickedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFeedLeft", FeedLeftEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onQueryMediator", QueryMediatorEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardCreativeFailed", CardCreativeFailedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNativeAdsCacheRefreshFinishedEvent", NativeAdsCacheRefreshFinishedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCardPremiumClicked", CardPremiumClickedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onInterstitialAdLoaded", InterstitialAdLoadedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onInterstitialAdClosed", InterstitialAdClosedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onInterstitialAdFailed", InterstitialAdFailedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onInterstitialAdShown", InterstitialAdShownEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onInterstitialAdImpression", InterstitialAdImpressionEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onInterstitialAdClicked", InterstitialAdClickedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onBannerAdImpression", BannerAdImpressionEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onBannerAdFailed", BannerAdFailedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onBannerAdTapped", BannerAdTappedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onAvastWaterfallError", AvastWaterfallErrorEvent.class, ThreadMode.BACKGROUND),
        }));

    }

    /**
     * Keys each entry by the class it describes. If two entries named the same class, the later
     * put would replace the earlier handler list; every class appears only once above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for each class it inspects while looking for subscriber methods.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This is an exact-key lookup, so a subclass of a listed class gets no entry of its own
        // here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Either branch returns the looked-up value itself, so null comes back for any class not
        // listed. EventBus then finds that class's handlers by reflection instead.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
