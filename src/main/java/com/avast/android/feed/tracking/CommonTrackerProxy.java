/*
 * Receives feed, card and ad analytics events from an EventBus that it registers with on
 * construction. It forwards every handled event except NativeAdsCacheRefreshFinishedEvent to each
 * ExternalTracker, in list order. Seven handlers first pass the event through bufferEventIfNeeded,
 * which holds back events whose analytics mark a preload feed instead of sending them. Held events
 * are flushed to the trackers when a NativeAdsCacheRefreshFinishedEvent reports loading, or when a
 * FeedLoadingStartedEvent finds a QueryMediatorEvent among them; otherwise that start event
 * discards them. The held list is shared between handlers and guarded by synchronizing on this,
 * and destroy unregisters from the bus.
 */
package com.avast.android.feed.tracking;

import android.support.annotation.VisibleForTesting;

import com.avast.android.feed.events.AnalyticsEvent;
import com.avast.android.feed.events.AvastWaterfallErrorEvent;
import com.avast.android.feed.events.BannerAdFailedEvent;
import com.avast.android.feed.events.BannerAdImpressionEvent;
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
import com.avast.android.feed.events.NativeAdsCacheRefreshFinishedEvent;
import com.avast.android.feed.events.QueryMediatorEvent;
import com.avast.android.feed.utils.LH;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Encapsulation of all feed trackers.
 */
public class CommonTrackerProxy {

    /**
     * Bus the proxy registers with in the constructor and leaves in destroy, so both calls act on
     * this same instance.
     */
    private final EventBus mBus;

    /**
     * Preload-feed events held back by bufferEventIfNeeded, in arrival order. Every read and write
     * happens under synchronized (this) because BACKGROUND handlers can run on different threads.
     * It is package-visible only so tests can inspect it.
     */
    @VisibleForTesting
    final List<AnalyticsEvent> mPostponedPreloadFeedEvents = new ArrayList<>();

    /**
     * Trackers receive each event in this list's order; with an empty list nothing reaches any
     * tracker.
     */
    private final List<ExternalTracker> mTrackers;

    @VisibleForTesting
    public CommonTrackerProxy(List<ExternalTracker> trackers, EventBus bus) {
        mTrackers = trackers;
        mBus = bus;
        mBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFeedLoadingStarted(FeedLoadingStartedEvent event) {
        // Settles the events left from an earlier preload before this start event is handled, so
        // any flushed events reach the trackers ahead of it.
        synchronized (this) {
            if (mPostponedPreloadFeedEvents.size() > 0) {
                for (AnalyticsEvent preloadEvent : mPostponedPreloadFeedEvents) {
                    // Example: with [FeedLoadingStarted, QueryMediator] held, the match at index 1
                    // sends both to each tracker and empties the list. With [FeedLoadingStarted,
                    // FeedParsingFinished] held there is no match, and the clear below discards
                    // both.
                    if (preloadEvent instanceof QueryMediatorEvent) {
                        // Java monitors are reentrant, so the synchronized block inside
                        // sendPostponedEvents does not block while this lock is held.
                        sendPostponedEvents();
                        // The break is required because sendPostponedEvents has just cleared the
                        // list being iterated, and another step of the ArrayList iterator would
                        // throw ConcurrentModificationException.
                        break;
                    }
                }

                // Discards the held events when no QueryMediatorEvent was found; after a flush the
                // list is already empty, so this does nothing.
                mPostponedPreloadFeedEvents.clear();
            }
        }

        // Runs after the flush, so a start event that itself belongs to a preload feed is held and
        // becomes the first entry of the fresh list.
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    /**
     * Like the other buffering handlers, this sends immediately unless the event's feed details
     * mark a preload feed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFeedParsingFinished(FeedParsingFinishedEvent event) {
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFeedLoadingFinished(FeedLoadingFinishedEvent event) {
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    /**
     * Handlers without bufferEventIfNeeded, such as this one, send every event at once, even when
     * it belongs to a preload feed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFeedShown(FeedShownEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardLoaded(CardLoadedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardShown(CardShownEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardLoadFailed(CardLoadFailedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardActionFired(CardActionFiredEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardSwiped(CardSwipedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardAddedLater(CardAddedLaterEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardMissedFeed(CardMissedFeedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNativeAdError(NativeAdErrorEvent event) {
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNativeAdCreativeError(NativeAdCreativeErrorEvent event) {
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNativeAdLoaded(NativeAdLoadedEvent event) {
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNativeAdImpression(NativeAdImpressionEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNativeAdClicked(NativeAdClickedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFeedLeft(FeedLeftEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    /**
     * A held QueryMediatorEvent is what later lets onFeedLoadingStarted flush the held list
     * instead of discarding it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onQueryMediator(QueryMediatorEvent event) {
        if (!bufferEventIfNeeded(event)) {
            for (ExternalTracker tracker : mTrackers) {
                tracker.track(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardCreativeFailed(CardCreativeFailedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNativeAdsCacheRefreshFinishedEvent(NativeAdsCacheRefreshFinishedEvent event) {
        // Only a refresh that reports loading flushes the held events; otherwise the event is not
        // forwarded and the list is left unchanged.
        if (event.isLoading()) {
            sendPostponedEvents();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardPremiumClicked(CardPremiumClickedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInterstitialAdLoaded(InterstitialAdLoadedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInterstitialAdClosed(InterstitialAdClosedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInterstitialAdFailed(InterstitialAdFailedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInterstitialAdShown(InterstitialAdShownEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInterstitialAdImpression(InterstitialAdImpressionEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInterstitialAdClicked(InterstitialAdClickedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBannerAdImpression(BannerAdImpressionEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBannerAdFailed(BannerAdFailedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBannerAdTapped(BannerAdTappedEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAvastWaterfallError(AvastWaterfallErrorEvent event) {
        for (ExternalTracker tracker : mTrackers) {
            tracker.track(event);
        }
    }

    /**
     * Saves a preload feed event into a separate list if preload feed is detected from {@code AnalyticsEvent.getAnalytics().getFeedDetails()}. It needs
     * to be called from all methods that need to support caching those events.
     *
     * @return Returns <code>true</code> if the event has been saved into a cache for later usage and <code>false</code> if normal event flow can be
     * triggered.
     */
    private boolean bufferEventIfNeeded(AnalyticsEvent event) {
        // Each link of the chain is null-checked, so an event lacking analytics or feed details is
        // treated as not preload and is sent at once. The check runs outside the lock, and only
        // the add is synchronized.
        if (event.getAnalytics() != null && event.getAnalytics().getFeedDetails() != null && event.getAnalytics().getFeedDetails().isPreloadFeed()) {
            synchronized (this) {
                mPostponedPreloadFeedEvents.add(event);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends all pregathered preload feed events and clears the list.
     */
    private void sendPostponedEvents() {
        synchronized (this) {
            // Trackers are called while the lock is held. Each held event reaches every tracker
            // before the next held event is sent.
            for (AnalyticsEvent preloadEvent : mPostponedPreloadFeedEvents) {
                for (ExternalTracker tracker : mTrackers) {
                    tracker.track(preloadEvent);
                }
            }

            // Clearing after the loop keeps a later flush from sending these events a second time.
            mPostponedPreloadFeedEvents.clear();
        }
    }

    /**
     * After this no handler runs, and events still held in the list are never sent.
     */
    public void destroy() {
        mBus.unregister(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the trackers and the bus, then hands this builder's own tracker list to the
     * constructor in build.
     */
    public static final class Builder {

        private final List<ExternalTracker> mTrackers;
        private EventBus mBus;

        public Builder() {
            mTrackers = new ArrayList<>();
        }

        /**
         * Can be called multiple times to add multiple {@link ExternalTracker}s.
         */
        public Builder addTracker(ExternalTracker tracker) {
            // Null trackers are skipped silently, so a proxy made by this builder never holds a
            // null entry.
            if (tracker != null) {
                mTrackers.add(tracker);
            }
            return this;
        }

        /**
         * Required before build; if called more than once, the last value set wins.
         */
        public Builder bus(EventBus bus) {
            mBus = bus;
            return this;
        }

        public CommonTrackerProxy build() {
            // A missing bus is rejected here because the constructor registers with it straight
            // away.
            if (mBus == null) {
                throw new IllegalArgumentException("Bus can't be null!");
            }

            // Having no trackers is only logged; the proxy is still built and registered.
            if (mTrackers.size() == 0) {
                LH.feed.i("Feed events won't be tracked! No trackers were set.");
            }

            return new CommonTrackerProxy(mTrackers, mBus);
        }
    }
}
