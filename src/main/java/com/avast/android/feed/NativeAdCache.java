/*
 * Keeps loaded native ads in memory per cache key and decides when new ads must be requested. put
 * stores each entry in two levels (L1, and L2 for the entry it displaces) plus a capped backup
 * buffer; get and poll pick one level and fall back to the backup. Bus events trigger a reload of
 * the preload feed model; once it loads, its ad units are fetched through NativeAdLoader.
 * mNativeAdsPerFeedMap tracks the cache keys each feed still waits for, and a finished event is
 * posted when a feed's list empties. A timestamp lock keeps preload triggers from overlapping
 * until a refresh finishes or the timeout passes.
 */
package com.avast.android.feed;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.avast.android.feed.cards.AdCard;
import com.avast.android.feed.events.ActivityStartEvent;
import com.avast.android.feed.events.AdsLoadingFinishedEvent;
import com.avast.android.feed.events.ApplicationStartEvent;
import com.avast.android.feed.events.FeedAdapterScrollEvent;
import com.avast.android.feed.events.FeedLoadingFinishedEvent;
import com.avast.android.feed.events.FeedShownEvent;
import com.avast.android.feed.events.NativeAdLoadedEvent;
import com.avast.android.feed.events.NativeAdsCacheRefreshFinishedEvent;
import com.avast.android.feed.events.NetworkConnectedEvent;
import com.avast.android.feed.internal.LimitedCircularBuffer;
import com.avast.android.feed.internal.MapOfLimitedCircularBuffers;
import com.avast.android.feed.internal.NotifyingListMap;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.NativeAdCacheEntry;
import com.avast.android.feed.nativead.NativeAdLoader;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.utils.device.NetworkUtils;
import com.google.android.gms.ads.Correlator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NativeAdCache {

    private final Context mContext;

    private final FeedConfigProvider mFeedConfig;

    private final FeedModelCache mFeedModelCache;

    private final NativeAdLoader mNativeAdLoader;

    private final Correlator mCorrelator;

    /**
     * Holds the time in milliseconds until which preload triggers are ignored; 0 means unlocked,
     * because any current time minus 0 is not negative.
     */
    private final AtomicLong mCacheReloadLock = new AtomicLong(0);

    private final int mStartupDelay;

    private final long mAdValidity;

    private final int mMaxCachedAdForSlot;

    /**
     * Milliseconds added to the current time each time a preload trigger checks the lock.
     */
    private final long mCacheReloadTimeout;

    /**
     * One entry per cache key; a second put for the same key pushes the previous L1 entry into L2,
     * so the two levels hold at most two entries per key.
     */
    private final Map<String, NativeAdCacheEntry> mNativeAdCacheEntriesL1 = new ArrayMap<>();

    private final Map<String, NativeAdCacheEntry> mNativeAdCacheEntriesL2 = new ArrayMap<>();

    /**
     * Per-key ring buffers whose length comes from a resource, filled by put and used by
     * getInternal only when neither level yields an entry.
     */
    private final MapOfLimitedCircularBuffers<String, NativeAdCacheEntry> mBackupNativeAdEntries;

    // feed id as key; cache keys of the ads being loaded for that feed as values
    @VisibleForTesting
    NotifyingListMap<String, String> mNativeAdsPerFeedMap;

    private EventBus mBus;

    private long mLastExpiredRemovalTimestamp;

    public NativeAdCache(@NonNull Context context, @NonNull EventBus bus, long adValidity, @NonNull FeedConfigProvider feedConfig, @NonNull FeedModelCache feedModelCache, @NonNull NativeAdLoader nativeAdLoader, @NonNull Correlator correlator) {
        // Every limit is read from integer resources once, so the values are fixed for the life of
        // this instance.
        mBackupNativeAdEntries = new MapOfLimitedCircularBuffers<>(context.getResources().getInteger(R.integer.feed_nativead_buffer_length));
        mContext = context;
        mFeedConfig = feedConfig;
        mFeedModelCache = feedModelCache;
        mNativeAdLoader = nativeAdLoader;
        mCorrelator = correlator;
        mAdValidity = adValidity;
        mBus = bus;
        mStartupDelay = mContext.getResources().getInteger(R.integer.feed_nativead_preload_on_startup_delay_millis);
        mMaxCachedAdForSlot = mContext.getResources().getInteger(R.integer.feed_nativead_max_cached_ad_for_slot);
        mCacheReloadTimeout = mContext.getResources().getInteger(R.integer.feed_nativead_reload_timeout);
        resetCacheReloadLock();

        // Callback fires when a feed's list of awaited keys empties; the preload feed gets a
        // refresh-finished event carrying true (which also resets the reload lock), any other feed
        // gets AdsLoadingFinishedEvent.
        mNativeAdsPerFeedMap = new NotifyingListMap<>(new NotifyingListMap.Callback<String>() {
            @Override
            public void onEmpty(String id) {
                if (id.equals(mFeedConfig.getRuntimeConfig().getPreloadFeedId())) {
                    mBus.post(new NativeAdsCacheRefreshFinishedEvent(true));
                } else {
                    mBus.post(new AdsLoadingFinishedEvent(id));
                }
            }
        });

        // Registration comes last, so subscribers only run once every field is set.
        mBus.register(this);
    }

    /**
     * The entry goes both to the L1/L2 levels and, unless it wraps a FacebookAd, to the backup
     * buffer as a copy flagged backup.
     */
    public synchronized void put(NativeAdCacheEntry nativeAdCacheEntry) {
        LH.feed.d("NativeAdCache store: " + nativeAdCacheEntry);
        addEntryToCacheEnd(nativeAdCacheEntry);
        storeEntryToBackup(nativeAdCacheEntry);
    }

    /**
     * Remove and get the chosen entry from the cache, falling back to the backup.
     */
    @Nullable
    public synchronized NativeAdCacheEntry get(String cacheKey) {
        // The analytics step may mark the returned entry as expired, changing it in place.
        return updateNativeAdDetailsAnalytics(getInternal(cacheKey, true));
    }

    /**
     * Get but do not remove the chosen entry from the cache, falling back to the backup.
     */
    @Nullable
    public synchronized NativeAdCacheEntry poll(String cacheKey) {
        return updateNativeAdDetailsAnalytics(getInternal(cacheKey, false));
    }

    public synchronized void remove(@Nullable String cacheKey) {
        // Null or empty keys are ignored; the removed entry is discarded, and no expiry flag is
        // set.
        if (!TextUtils.isEmpty(cacheKey)) {
            getInternal(cacheKey, true);
        }
    }

    void preload(final PreloadPolicy policy) {
        // The lock check also extends the lock, so a call that is refused still pushes the expiry
        // further out.
        if (!checkIfLockedAndUpdateCacheReloadLock()) {
            preloadInternal(policy);
        }
    }

    /**
     * Load ads for the preload feed once its model has been loaded.
     */
    @Subscribe
    public void onFeedLoadingFinished(@NonNull final FeedLoadingFinishedEvent feedLoadingFinishedEvent) {
        String preloadFeedId = mFeedConfig.getRuntimeConfig().getPreloadFeedId();
        if (TextUtils.isEmpty(preloadFeedId)) {
            return;
        }
        Analytics.SessionDetails sessionDetails = feedLoadingFinishedEvent.getAnalytics().getSessionDetails();
        if (preloadFeedId.equals(sessionDetails.getFeedId())) {
            // The policy comes back from the session tags, because refreshPreloadFeedModel passes
            // policy.name() as the only tag when it starts the model load.
            PreloadPolicy policy = PreloadPolicy.valueOf(sessionDetails.getTags());
            loadAdsForModel(getPreloadFeedModel(), policy);
        }
    }

    @Subscribe
    public void onNativeAdsCacheRefreshFinished(@NonNull NativeAdsCacheRefreshFinishedEvent nativeAdsCacheRefreshFinishedEvent) {
        // Reopens preloading as soon as a refresh completes, instead of waiting out
        // mCacheReloadTimeout.
        resetCacheReloadLock();
    }

    @Subscribe
    public void onNetworkConnected(@NonNull final NetworkConnectedEvent networkConnectedEvent) {
        if (!checkIfLockedAndUpdateCacheReloadLock()) {
            // A reconnect only fetches keys with no cached entry at all, expired or not.
            preloadInternal(PreloadPolicy.PRELOAD_MISSING);
        }
    }

    @Subscribe
    public void onApplicationStart(@NonNull final ApplicationStartEvent applicationStartEvent) {
        if (!mFeedConfig.getRuntimeConfig().hasPreloadFeed()) {
            return;
        }
        // A no-argument Handler binds to the calling thread's Looper, so this event must be posted
        // on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The lock is checked when the delayed task runs, not when the start event
                // arrives.
                if (!checkIfLockedAndUpdateCacheReloadLock()) {
                    LH.cache.d("onApplicationStart: " + PreloadPolicy.PRELOAD_MISSING_OR_EXPIRED);
                    preloadInternal(PreloadPolicy.PRELOAD_MISSING_OR_EXPIRED);
                }
            }
        }, mStartupDelay);
    }

    @Subscribe
    public void onActivityStartEvent(@NonNull final ActivityStartEvent activityStartEvent) {
        if (!checkIfLockedAndUpdateCacheReloadLock()) {
            LH.cache.d("onActivityStart: " + PreloadPolicy.PRELOAD_MISSING_OR_EXPIRED);
            preloadInternal(PreloadPolicy.PRELOAD_MISSING_OR_EXPIRED);
        }
    }

    @Subscribe
    public void onNativeAdLoaded(@NonNull final NativeAdLoadedEvent nativeAdLoadedEvent) {
        // Events flagged with creatives leave the waiting lists untouched.
        if(nativeAdLoadedEvent.isWithCreatives()){
            return;
        }
        // Apart from reset in loadAdsForModel, this is the only place in the class that takes keys
        // out of mNativeAdsPerFeedMap, which is what eventually fires the onEmpty callback.
        mNativeAdsPerFeedMap.removeAllAndNotify(nativeAdLoadedEvent.getCacheKey());
    }

    //////////////////////////////////////////////////////////////////////////// PRIVATE //////////////////////////////

    /*
     * Refresh the preload feed model using the given policy.
     */
    @VisibleForTesting
    void preloadInternal(final PreloadPolicy policy) {
        refreshPreloadFeedModel(policy);
    }

    // new entry goes to L1, an entry already in L1 is moved to L2
    private void addEntryToCacheEnd(NativeAdCacheEntry nativeAdCacheEntry) {
        String cacheKey = nativeAdCacheEntry.getCacheKey();
        // Example: putting A1 then A2 under key k leaves A2 in L1 and A1 in L2; a third put A3
        // moves A2 into L2, replacing A1, which then survives only in the backup.
        if (mNativeAdCacheEntriesL1.containsKey(cacheKey)) {
            mNativeAdCacheEntriesL2.put(cacheKey, mNativeAdCacheEntriesL1.get(cacheKey));
        }
        mNativeAdCacheEntriesL1.put(cacheKey, nativeAdCacheEntry);
    }

    // add a copy of the entry to the backup cache
    private void storeEntryToBackup(NativeAdCacheEntry nativeAdCacheEntry) {
        if (nativeAdCacheEntry.getNativeAdWrapper() instanceof FacebookAd) { // Facebook ads are not backed up
            return;
        }
        // Only the copy's analytics are rebuilt with the backup flag, so the entry kept in L1
        // keeps its own details.
        NativeAdCacheEntry backup = new NativeAdCacheEntry(nativeAdCacheEntry);
        Analytics analytics = backup.getAnalytics();
        // The load time is taken from the original entry and set on the rebuilt details
        // explicitly.
        Analytics.NativeAdDetails details = Analytics.NativeAdDetails.builder(analytics.getNativeAdDetails())
                .backup(true)
                .loadTimeMillis(nativeAdCacheEntry.getAnalytics().getNativeAdDetails().getLoadTimeMillis())
                .build();
        backup.setAnalytics(Analytics.builder(analytics)
                .nativeAdDetails(details)
                .build());
        mBackupNativeAdEntries.put(backup.getCacheKey(), backup);
    }

    private NativeAdCacheEntry getInternal(String cacheKey, boolean removeEntry) {
        NativeAdCacheEntry inFirst = mNativeAdCacheEntriesL1.get(cacheKey);
        NativeAdCacheEntry inSecond = mNativeAdCacheEntriesL2.get(cacheKey);
        // pick one of the two levels by freshness, fall back to the backup if nothing is there
        NativeAdCacheEntry desiredEntry;
        // A result of zero or less from compareAdFreshness selects L2, anything else L1; only the
        // selected level loses its entry when removeEntry is true, so the other level keeps its
        // entry for a later call.
        if (NativeAdCacheEntry.compareAdFreshness(inSecond, inFirst) <= 0) {
            if (removeEntry) {
                mNativeAdCacheEntriesL2.remove(cacheKey);
            }
            desiredEntry = inSecond;
        } else {
            if (removeEntry) {
                mNativeAdCacheEntriesL1.remove(cacheKey);
            }
            desiredEntry = inFirst;
        }
        // When the selected level holds nothing for this key, the backup buffer is consulted.
        if (desiredEntry == null) {
            desiredEntry = getBackupEntry(cacheKey);
        }
        return desiredEntry;
    }

    private NativeAdCacheEntry getBackupEntry(String cacheKey) {
        return mBackupNativeAdEntries.get(cacheKey);
    }

    /**
     * Load all ads contained in the given {@link FeedModel}.
     * @param feedModel The {@link FeedModel} to load the NA for.
     */
    public void loadAdsForModel(FeedModel feedModel) {
        loadAdsForModel(feedModel, PreloadPolicy.PRELOAD_FULL_SET);
    }

    /*
     * Load all ads contained in the given {@link FeedModel}.
     * @param feedModel The {@link FeedModel} to load the NA for.
     */
    @VisibleForTesting
    public void loadAdsForModel(FeedModel feedModel, PreloadPolicy preloadPolicy) {
        if (feedModel == null) {
            return;
        }
        String feedId = feedModel.getId();
        boolean isPreloadFeed = feedId.equals(mFeedConfig.getRuntimeConfig().getPreloadFeedId());
        // Clearing the feed's list first means keys left from an earlier load are not awaited
        // again.
        mNativeAdsPerFeedMap.reset(feedId);
        List<AdCard> adCards = feedModel.getNativeAdvertisementCards();
        if (adCards != null) {
            for (AdCard adCard : adCards) {
                // Only cards with loading policy 0 load here; policy 1 loads on FeedShownEvent and
                // policy 2 on FeedAdapterScrollEvent through loadLateAdCards.
                if (adCard.getLoadingPolicy() == 0) {
                    for (AdUnit adUnit : adCard.getAdUnits()) {
                        if (isPreloadFeed) {
                            loadCardNativeAdInPreloadFeed(feedModel, adUnit, preloadPolicy);
                        } else {
                            loadAdUnitInRegularFeed(feedModel, adUnit);
                        }
                    }
                }
            }
        }
        // The onEmpty callback fires only when keys are removed, so with nothing registered the
        // finished event has to be posted here, with false for the preload feed.
        if (mNativeAdsPerFeedMap.isEmpty(feedId)) {
            // no ads to wait for -> loading finished
            if (isPreloadFeed) {
                mBus.post(new NativeAdsCacheRefreshFinishedEvent(false));
            } else {
                mBus.post(new AdsLoadingFinishedEvent(feedId));
            }
        }
    }

    /*
     * Load ad in preloads feed.
     */
    @VisibleForTesting
    public boolean loadCardNativeAdInPreloadFeed(FeedModel feedModel, AdUnit adUnit, PreloadPolicy preloadPolicy) {
        // Capacity is checked before the policy, so a full slot is skipped even under
        // PRELOAD_FULL_SET.
        if (countAllNotExpiredEntries(adUnit.getCacheKey()) >= mMaxCachedAdForSlot) { // used space is equal or higher than max allowed
            return false;
        }
        // Any other policy, such as PRELOAD_FULL_SET, skips both presence checks; example with a
        // max of 2 and one valid entry: PRELOAD_MISSING_OR_EXPIRED returns false here,
        // PRELOAD_FULL_SET goes on to load.
        if (PreloadPolicy.PRELOAD_MISSING.equals(preloadPolicy)) {
            if (containsEntry(adUnit.getCacheKey())) { // entry is already in the cache
                return false;
            }
        } else if (PreloadPolicy.PRELOAD_MISSING_OR_EXPIRED.equals(preloadPolicy)) {
            if (containsNotExpiredEntry(adUnit.getCacheKey())) { // valid entry is already in the cache
                return false;
            }
        }
        // The key is registered before the load is started, so it is already tracked whenever the
        // loaded event arrives.
        mNativeAdsPerFeedMap.put(feedModel.getId(), adUnit.getCacheKey());
        Analytics.SessionDetails sessionDetails = feedModel.getAnalytics().getSessionDetails();
        adUnit.setAnalytics(Analytics.builder(adUnit.getAnalytics())
                .sessionDetails(sessionDetails)
                .build());
        mNativeAdLoader.loadAd(adUnit, mCorrelator);
        return true;
    }

    @VisibleForTesting
    /*
     * Load ad in regular feed.
     * @return false if no loading is necessary
     */
    public boolean loadAdUnitInRegularFeed(FeedModel feedModel, AdUnit adUnit) {
        // if the mediator is not none, load it directly
        if (!"none".equals(adUnit.getMediatorName())) {
            // A mediated unit is loaded directly and always awaited by the regular feed.
            mNativeAdsPerFeedMap.put(feedModel.getId(), adUnit.getCacheKey());
            mNativeAdLoader.loadAd(adUnit, mCorrelator);
            return true;
        }
        // if the mediator is none, load the matching unit of the preload feed
        int validEntries = countAllNotExpiredEntries(adUnit.getCacheKey());
        if (validEntries >= mMaxCachedAdForSlot) { // used space is equal or higher than max allowed
            return false;
        }
        String preloadFeedId = mFeedConfig.getRuntimeConfig().getPreloadFeedId();
        if (TextUtils.isEmpty(preloadFeedId)) {
            return false;
        }
        FeedModel preloadFeedModel = mFeedModelCache.get(preloadFeedId);
        if (preloadFeedModel == null) {
            return false;
        }
        List<AdCard> adCards = preloadFeedModel.getNativeAdvertisementCards();
        boolean loadingStarted = false;
        if (adCards != null) {
            // Every matching unit across all preload cards starts a load, not just the first.
            for (int i = 0; i < adCards.size(); i++) {
                AdCard card = adCards.get(i);
                for (AdUnit preloadUnit : card.getAdUnits()) {
                    if (preloadUnit.getCacheKey().equals(adUnit.getCacheKey())) { // matching preload adunit
                        loadingStarted = true;
                        // The preload feed always awaits the key, so its completion can fire the
                        // refresh-finished event.
                        mNativeAdsPerFeedMap.put(preloadFeedId, adUnit.getCacheKey());
                        // add to the feed table only if nothing is in the cache so we can wait for the new unit
                        if (validEntries == 0) {
                            mNativeAdsPerFeedMap.put(feedModel.getId(), adUnit.getCacheKey());
                        }
                        Analytics.SessionDetails sessionDetails = feedModel.getAnalytics().getSessionDetails();
                        preloadUnit.setAnalytics(Analytics.builder(preloadUnit.getAnalytics())
                                .sessionDetails(sessionDetails)
                                .build());
                        mNativeAdLoader.loadAd(preloadUnit, mCorrelator);
                    }
                }
            }
        }
        // False when the preload model has no unit with this cache key, even though nothing went
        // wrong.
        return loadingStarted;
    }

    /**
     * Loads ad unit.
     *
     * @param adUnit to be loaded
     */
    public void loadAd(AdUnit adUnit) {
        // Unlike the feed paths, nothing is registered in mNativeAdsPerFeedMap, so no feed waits
        // for this ad.
        mNativeAdLoader.loadAd(adUnit, mCorrelator);
    }

    private boolean containsEntry(String cacheKey) {
        return countAllEntries(cacheKey) >= 1;
    }

    /*
     * Test method for validating the content of cache.
     */
    @VisibleForTesting
    public synchronized int countAllEntries(String cacheKey) {
        // The count is 0, 1 or 2, because each level holds at most one entry per key; the backup
        // is not counted.
        int total = 0;
        if (mNativeAdCacheEntriesL1.containsKey(cacheKey)) {
            total++;
        }
        if (mNativeAdCacheEntriesL2.containsKey(cacheKey)) {
            total++;
        }
        return total;
    }

    private boolean containsNotExpiredEntry(String cacheKey) {
        return countAllNotExpiredEntries(cacheKey) >= 1;
    }

    /*
     * Test method for validating the content of cache.
     */
    @VisibleForTesting
    public synchronized int countAllNotExpiredEntries(String cacheKey) {
        long now = System.currentTimeMillis();
        int total = 0;
        NativeAdCacheEntry entry = mNativeAdCacheEntriesL1.get(cacheKey);
        // Both levels are judged against the same now, so one call gives a consistent count.
        if (entry != null && !entry.isAdExpiredAtTime(now, mAdValidity)) {
            total++;
        }
        entry = mNativeAdCacheEntriesL2.get(cacheKey);
        if (entry != null && !entry.isAdExpiredAtTime(now, mAdValidity)) {
            total++;
        }
        return total;
    }

    /**
     * Marks the entry's native ad details as expired when it was loaded longer than the ad validity ago.
     * The entry is returned in any case.
     */
    @VisibleForTesting
    public NativeAdCacheEntry updateNativeAdDetailsAnalytics(NativeAdCacheEntry nativeAdCacheEntry) {
        if (nativeAdCacheEntry == null) {
            return null;
        }
        // Example: with a validity of 3600000 ms and a load time of 0, an entry read at 3600000 ms
        // is already marked expired because the test is greater than or equal.
        boolean isExpired = System.currentTimeMillis() - nativeAdCacheEntry.getAnalytics().getNativeAdDetails().getLoadTimeMillis() >= mAdValidity; // more than allowed
        if (isExpired) {
            Analytics newEntryAnalytincs = nativeAdCacheEntry.getAnalytics();
            Analytics.NativeAdDetails details = Analytics.NativeAdDetails.builder(newEntryAnalytincs.getNativeAdDetails())
                    .expired(true)
                    .loadTimeMillis(nativeAdCacheEntry.getAnalytics().getNativeAdDetails().getLoadTimeMillis())
                    .build();
            // The entry passed in is updated in place, so the cached object keeps the expired
            // flag.
            nativeAdCacheEntry.setAnalytics(Analytics.builder(newEntryAnalytincs).nativeAdDetails(details).build());
        }
        return nativeAdCacheEntry;
    }

    @VisibleForTesting
    public boolean refreshPreloadFeedModel(PreloadPolicy policy) {
        // Make sure we are online, otherwise loading would fail anyway
        if (!NetworkUtils.isConnected(mContext)) {
            return false;
        }
        String preloadFeedId = mFeedConfig.getRuntimeConfig().getPreloadFeedId();
        if (TextUtils.isEmpty(preloadFeedId)) {
            return false;
        }
        // The load is asynchronous; ads are fetched later in onFeedLoadingFinished once the model
        // is ready.
        FeedModelLoadingService.load(mContext, preloadFeedId, new String[]{policy.name()});
        return true;
    }

    private FeedModel getPreloadFeedModel() {
        String preloadFeedId = mFeedConfig.getRuntimeConfig().getPreloadFeedId();
        if (TextUtils.isEmpty(preloadFeedId)) {
            return null;
        }
        return mFeedModelCache.get(preloadFeedId);
    }

    @VisibleForTesting
    public synchronized Collection<NativeAdCacheEntry> getNativeAdCacheEntries() {
        List<NativeAdCacheEntry> values = new ArrayList<>(mNativeAdCacheEntriesL1.size() + mNativeAdCacheEntriesL2.size());
        // L2 values come before L1 values in the returned list.
        values.addAll(mNativeAdCacheEntriesL2.values());
        values.addAll(mNativeAdCacheEntriesL1.values());
        return values;
    }

    @VisibleForTesting
    public synchronized MapOfLimitedCircularBuffers<String, NativeAdCacheEntry> getBackupNativeAdEntries() {
        return mBackupNativeAdEntries;
    }

    @VisibleForTesting
    public synchronized void reset() {
        mNativeAdCacheEntriesL1.clear();
        mNativeAdCacheEntriesL2.clear();
        mBackupNativeAdEntries.clear();
    }

    @VisibleForTesting
    public synchronized void resetTimestamps() {
        mLastExpiredRemovalTimestamp = 0;
    }

    /*
     * Test method for validation
     */
    @VisibleForTesting
    public synchronized Map<String, List<NativeAdCacheEntry>> mapOfEntries() {
        Map<String, List<NativeAdCacheEntry>> allEntries = new HashMap<>();
        for (NativeAdCacheEntry entry : getNativeAdCacheEntries()) {
            String key = entry.getCacheKey();
            // Each key's list holds at most two entries, one per level.
            List<NativeAdCacheEntry> oneEntryList = allEntries.get(key);
            if (oneEntryList == null) {
                oneEntryList = new ArrayList<>();
            }
            oneEntryList.add(entry);
            allEntries.put(key, oneEntryList);
        }
        return allEntries;
    }

    @VisibleForTesting
    public synchronized Map<String, List<NativeAdCacheEntry>> mapOfBackups() {
        // Each buffer is flattened through getArrayCopy into a plain list per key.
        Map<String, LimitedCircularBuffer<NativeAdCacheEntry>> map = mBackupNativeAdEntries.getMapCopy();
        Map<String, List<NativeAdCacheEntry>> newMap = new HashMap<>();
        for (Map.Entry<String, LimitedCircularBuffer<NativeAdCacheEntry>> entry : map.entrySet()) {
            List<NativeAdCacheEntry> entries = newMap.get(entry.getKey());
            if (entries == null) {
                entries = new ArrayList<>();
            }
            entries.addAll(entry.getValue().getArrayCopy());
            newMap.put(entry.getKey(), entries);
        }
        return newMap;
    }

    /**
     * @return true if the reload lock has not expired yet; the lock is extended in any case
     */
    private boolean checkIfLockedAndUpdateCacheReloadLock() {
        long now = System.currentTimeMillis();
        long expires = mCacheReloadLock.get();
        // Subtracting instead of comparing with < keeps the check correct if the stored expiry
        // wraps; example with a timeout of 60000: a call at 1000 with the lock at 0 is unlocked
        // and sets 61000, a call at 30000 is locked and moves the expiry to 90000.
        boolean locked = now - expires < 0;
        // The read and the write are two separate steps, so callers racing on different threads
        // can both see the lock as open.
        mCacheReloadLock.set(now + mCacheReloadTimeout);
        return locked;
    }

    private void resetCacheReloadLock() {
        mCacheReloadLock.set(0);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAdsOnFeedScroll(FeedAdapterScrollEvent event) {
        // Runs on a background thread and loads cards with loading policy 2.
        loadLateAdCards(event.getFeedId(), 2);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAdsOnFeedShown(FeedShownEvent event) {
        // Runs on a background thread and loads cards with loading policy 1 for the feed named in
        // the session details.
        loadLateAdCards(event.getAnalytics().getSessionDetails().getFeedId(), 1);
    }

    /**
     * Load the ads of the feed's ad cards that have the given loading policy.
     */
    private void loadLateAdCards(String feedId, int loadingPolicy) {
        String preloadFeedId = mFeedConfig.getRuntimeConfig().getPreloadFeedId();
        // The preload cards are resolved up front because mediator "none" units are fetched
        // through the matching preload unit.
        FeedModel preloadFeedModel = TextUtils.isEmpty(preloadFeedId) ? null : mFeedModelCache.get(preloadFeedId);
        List<AdCard> preloadAdCards = preloadFeedModel != null ? preloadFeedModel.getNativeAdvertisementCards() : null;
        FeedModel feedModel = mFeedModelCache.get(feedId);
        if (feedModel == null) {
            return;
        }
        List<AdCard> adCards = feedModel.getNativeAdvertisementCards();
        if (adCards == null) {
            return;
        }
        for (AdCard card : adCards) {
            if (card.getLoadingPolicy() == loadingPolicy) {
                // Only the first unit of each card is considered here, unlike loadAdsForModel,
                // which walks all units.
                AdUnit adUnit = card.getAdUnits().get(0);
                // if the mediator is none, load the matching unit of the preload feed, else load it directly
                if (adUnit.getMediatorName().equals("none")) {
                    if (preloadAdCards == null) {
                        continue;
                    }

                    Iterator<AdCard> iterator = preloadAdCards.iterator();
                    while (iterator.hasNext()) {
                        AdCard preloadCard = iterator.next();
                        AdUnit preloadUnit = preloadCard.getAdUnits().get(0);
                        if (preloadUnit.getCacheKey().equals(adUnit.getCacheKey())) {
                            loadAdUnit(feedModel, preloadUnit);
                            // The matched card is dropped from preloadAdCards, so a later card in
                            // this pass cannot match it again.
                            iterator.remove();
                            break;
                        }
                    }
                } else {
                    loadAdUnit(feedModel, adUnit);
                }
            }
        }
    }

    private void loadAdUnit(FeedModel feedModel, AdUnit adUnit) {
        // The preload unit carries the requesting feed's session details, so analytics are
        // attributed to the feed that asked.
        Analytics.SessionDetails sessionDetails = feedModel.getAnalytics().getSessionDetails();
        adUnit.setAnalytics(Analytics.builder(adUnit.getAnalytics())
                .sessionDetails(sessionDetails)
                .build());
        // Nothing is added to mNativeAdsPerFeedMap here, so late-loaded ads never delay a finished
        // event.
        mNativeAdLoader.loadAd(adUnit, mCorrelator);
    }

}
