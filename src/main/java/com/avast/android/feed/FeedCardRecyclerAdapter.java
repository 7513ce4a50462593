/*
 * Shows feed cards from a CardsList in a RecyclerView, adds ad cards into the list while the feed
 * is on screen as their ads finish loading, and posts feed and card analytics events on an
 * EventBus. The constructor injects dependencies, prepares the dataset and keeps the slots whose
 * cards are still waiting for ads. Attaching to a RecyclerView registers the adapter on the bus,
 * marks the feed model shown, binds the custom tab service and adds a scroll listener, and
 * detaching reverses this. View types are mapped lazily to a layout and view holder class in
 * getItemViewType, and onCreateViewHolder reads that mapping. Overlay owner and type come from
 * card callbacks, are saved to and restored from a Bundle, and are shown again on the first
 * attached view.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avast.android.feed.actions.customtab.CustomTabActivityHelper;
import com.avast.android.feed.cards.AbstractCard;
import com.avast.android.feed.cards.AdCard;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.CardOverlay;
import com.avast.android.feed.cards.CardOverlayListener;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.TrackingCard;
import com.avast.android.feed.events.BannerAdLoadedEvent;
import com.avast.android.feed.events.CardAddedLaterEvent;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.events.CardMissedFeedEvent;
import com.avast.android.feed.events.FeedAdapterScrollEvent;
import com.avast.android.feed.events.FeedLeftEvent;
import com.avast.android.feed.events.FeedShownEvent;
import com.avast.android.feed.events.ItemConsumedEvent;
import com.avast.android.feed.events.ItemSwipedEvent;
import com.avast.android.feed.events.NativeAdLoadedEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.google.common.base.Predicate;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedCardRecyclerAdapter extends RecyclerView.Adapter<FeedItemViewHolder> implements
    CardOverlayListener {

    /**
     * Bundle keys for the open overlay; restoreOverlayState reads the overlay back only when both
     * keys are present.
     */
    private static final String KEY_OVERLAY_OWNER_CARD_ID = "key_overlay_owner_card_id";

    private static final String KEY_OVERLAY_TYPE = "key_overlay_type";

    /**
     * Injected fields are filled by the component injection at the start of the constructor and
     * are null before it runs.
     */
    @Inject
    Context mContext;

    @Inject
    EventBus mBus;

    @Inject
    FeedModelCache mFeedModelCache;

    @Inject
    FeedConfig mFeedConfig;

    @Inject
    NativeAdCache mNativeAdCache;

    /**
     * Scroll distance in pixels, read from a dimension resource, that the accumulated drag must
     * reach before a FeedAdapterScrollEvent is posted.
     */
    private final float mMaxScrollOnLoad;

    private final CardsList mDataset;

    /**
     * View type code to layout and view holder class; getItemViewType stores an entry before
     * RecyclerView asks onCreateViewHolder for that type.
     */
    private final Map<Integer, TypeLayoutMapping> mTypeLayoutMappings = new HashMap<>();

    private CustomTabActivityHelper mCustomTab;

    @Nullable
    private WeakReference<Activity> mActivity;

    /**
     * Slots held back by prepare because their cards were not ready; each ad-loaded handler
     * removes the slot it fills, and those still present at detach are reported as missed.
     */
    private final List<FeedSlot> mNotYetLoadedFeedSlots;

    @Nullable
    private OnFeedDatasetChangedListener mOnFeedDatasetChangedListener;

    /**
     * Tracks scrolling to post the scroll event only once after the feed is shown
     */
    private final RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Keeps bus registration and unregistration balanced across repeated attach and detach calls.
     */
    private boolean mIsRegistered;

    private Analytics mAnalytics;

    /**
     * Set when the feed model is first marked shown; used for the time-spent value in the left
     * event and the delay in the added-later event.
     */
    private long mFeedShownTime;

    /**
     * Both this and mOverlayType are non-null only while a card reports an open overlay, through
     * onOverlayShown or a restored Bundle.
     */
    private Integer mOverlayOwnerId;

    private String mOverlayType;

    /**
     * Ensures a restored overlay is shown only on the first view attached to the window.
     */
    private boolean wasAnyViewAttachedToWindow = false;

    public FeedCardRecyclerAdapter(@NonNull CardsList dataset) {
        this(dataset, null);
    }

    public FeedCardRecyclerAdapter(@NonNull CardsList dataset, @Nullable OnFeedDatasetChangedListener onFeedDatasetChangedListener) {
        // Injection must come first because mContext, mNativeAdCache and mFeedConfig are used on
        // the following lines.
        ComponentHolder.getFeedComponent().inject(this);
        mMaxScrollOnLoad = mContext.getResources().getDimension(R.dimen.feed_max_scroll_on_load);
        mDataset = dataset;
        mAnalytics = mDataset.getAnalytics();
        mCustomTab = new CustomTabActivityHelper();
        mOnFeedDatasetChangedListener = onFeedDatasetChangedListener;
        mDataset.setOnFeedDatasetChangedListener(mOnFeedDatasetChangedListener);
        // prepare returns the slots that could not be filled yet, possibly null; the ad-loaded
        // handlers fill them in later.
        mNotYetLoadedFeedSlots = mDataset.prepare(mNativeAdCache, mFeedConfig.getCardVariablesProvider());

        mOnScrollListener = new RecyclerView.OnScrollListener() {

            // Zero means no drag has started; the first drag sets it to 1, then each onScrolled
            // adds dy. With a limit of 100 and dy values 60 and 50, it goes 1, 61, 111; the event
            // is posted at 111, and the next call returns early because 111 exceeds the limit.
            private int mAccumulatedY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // start accumulating once the user begins dragging
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mAccumulatedY == 0) {
                    mAccumulatedY = 1;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // dy > 0 if scrolling DOWN
                // dy < 0 if scrolling UP
                if (mAccumulatedY > mMaxScrollOnLoad || mAccumulatedY <= 0) {
                    return;
                }

                mAccumulatedY += dy;

                if (mAccumulatedY >= mMaxScrollOnLoad) {
                    String feedId = mAnalytics.getSessionDetails().getFeedId();
                    mBus.post(new FeedAdapterScrollEvent(feedId));
                }
            }
        };

        // With no pending slots the dataset is complete at once; otherwise the ad-loaded handlers
        // report completion when the last slot is removed.
        if (mNotYetLoadedFeedSlots == null || mNotYetLoadedFeedSlots.size() == 0) {
            notifyDatasetFullyLoaded();
        }
    }

    public void setActivity(@Nullable Activity activity) {
        // Held weakly so the adapter does not keep the Activity alive; getActivity returns null
        // once it is collected or cleared.
        mActivity = new WeakReference<>(activity);
    }

    @Nullable
    public Activity getActivity() {
        return (mActivity != null) ? mActivity.get() : null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!mIsRegistered) {
            mBus.register(this);
            mIsRegistered = true;
        }
        String feedId = mAnalytics.getSessionDetails().getFeedId();
        // Falls back to the fallback model when none is cached; setShown makes the shown event
        // fire only once per model, even across re-attaches.
        FeedModel model = mFeedModelCache.get(feedId);
        if (model == null) {
            model = mFeedModelCache.getFallback(feedId);
        }
        if (model != null && !model.isShown()) {
            mFeedShownTime = System.currentTimeMillis();
            fireFeedShownEvent(mAnalytics);
            model.setShown();
        }

        Activity act = getActivity();
        if (act != null) {
            LH.feed.d("Bind custom tab service");
            mCustomTab.bindCustomTabsService(act);
        }
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Measured from mFeedShownTime, which is set only when this adapter marked the model
        // shown.
        long timeSpentInFeed = System.currentTimeMillis() - mFeedShownTime;
        fireFeedLeftEvent(mAnalytics, timeSpentInFeed);

        // Any slot still pending here means its ad never arrived while the feed was visible, so
        // each one is reported as a CardMissedFeedEvent.
        if (mNotYetLoadedFeedSlots != null) {
            for (FeedSlot feedSlot : mNotYetLoadedFeedSlots) {
                CardEventData carcerEventData = CardEventData.newBuilder(feedSlot.getCard()).build();
                // this happens when feed is left and some ad was not loaded in time
                mBus.post(new CardMissedFeedEvent(carcerEventData));
            }
        }

        if (mIsRegistered) {
            mBus.unregister(this);
            mIsRegistered = false;
        }
        Activity act = getActivity();
        if (act != null) {
            mCustomTab.unbindCustomTabsService(act);
        }
        // After detach getActivity returns null until setActivity is called again, and clearing
        // the listener stops fully-loaded callbacks.
        if (mActivity != null) {
            mActivity.clear();
        }
        recyclerView.removeOnScrollListener(mOnScrollListener);
        mOnFeedDatasetChangedListener = null;
    }

    /**
     * Re-shows a restored overlay on its owner card when the first view gets attached.
     */
    @Override
    public void onViewAttachedToWindow(FeedItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The flag is set only when a restored overlay is present, so the overlay is re-shown on
        // the first attached view and not on later ones.
        if (!wasAnyViewAttachedToWindow && mOverlayOwnerId != null && mOverlayType != null) {
            wasAnyViewAttachedToWindow = true;
            Card card = mDataset.findCardById(mOverlayOwnerId);
            if (card != null && card instanceof CardOverlay) {
                CardOverlay cardOverlay = (CardOverlay) card;
                cardOverlay.showOverlay(mOverlayType, holder.itemView.getContext(), false);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(FeedItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Every detaching view hides the owner card's overlay, whichever card that view shows; the
        // owner and type fields are left as they are.
        if (mOverlayOwnerId != null && mOverlayType != null) {
            Card card = mDataset.findCardById(mOverlayOwnerId);
            if (card != null && card instanceof CardOverlay) {
                CardOverlay cardOverlay = (CardOverlay) card;
                cardOverlay.hideOverlay(false);
            }
        }
        holder.onExitView();
    }

    @Override
    public int getItemViewType(int position) {
        Card card = mDataset.get(position);
        // Cards that share a type code get the layout and holder class of the first card seen with
        // that code, because the mapping is stored only once per type.
        int type = card.getViewTypeCode();

        // layout is determined lazily if the card has none yet
        if (card.getLayout() == 0) {
            // A layout of 0 means none is chosen yet, so the card decides it before the mapping
            // reads it.
            card.onDetermineLayout();
        }

        if (mTypeLayoutMappings.get(type) == null) {
            mTypeLayoutMappings.put(type, new TypeLayoutMapping(card.getLayout(), card.getViewHolderClass()));
        }
        return type;
    }

    @Override
    public FeedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypeLayoutMapping typeLayoutMapping = mTypeLayoutMappings.get(viewType);
        if (typeLayoutMapping == null) {
            // Reached only if RecyclerView asks for a type that getItemViewType never returned.
            throw new IllegalArgumentException("Not found ViewHolder type id: " + viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(typeLayoutMapping.getLayout(), parent, false);

        try {
            // The holder class needs a public constructor taking a single View; checked reflection
            // exceptions are wrapped in IllegalStateException, and runtime exceptions are rethrown
            // unchanged.
            return typeLayoutMapping.getViewHolderClass().getConstructor(View.class).newInstance(view);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Can't create ViewHolder of type: " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(FeedItemViewHolder holder, int position) {
        Card card = mDataset.get(position);
        holder.setCardAnalyticsId(card.getAnalyticsId());
        holder.setSwipeEnabled(card.isSwipeEnabled());
        // Every card in the dataset must implement TrackingCard, or the cast on the next line
        // throws ClassCastException.
        card.injectContent(holder, mDataset.usesVariable(card), getActivity());
        ((TrackingCard) card).trackCardShown();

        // Registers this adapter so onOverlayShown and onOverlayHidden keep the overlay fields
        // that are saved with the instance state.
        if (card instanceof CardOverlay) {
            ((CardOverlay) card).setCardOverlayListener(this);
        }
    }

    @Override
    public void onViewRecycled(FeedItemViewHolder holder) {
        holder.onExitView();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public Card getItem(int position) {
        return mDataset.get(position);
    }

    public void shuffle() {
        mDataset.shuffle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardConsumed(ItemConsumedEvent event) {
        String feedId = mAnalytics.getSessionDetails().getFeedId();
        // Compares feed ids from the session details, so consumed events from other feeds on the
        // same bus are ignored.
        if (!feedId.equals(event.getFeedId())) {
            // event does not relate to this feed
            return;
        }

        String cardId = event.getAnalyticsId();

        removeCard(cardId);
    }

    private void fireFeedShownEvent(@NonNull Analytics analytics) {
        mBus.post(new FeedShownEvent(analytics));
    }

    private void fireFeedLeftEvent(@NonNull Analytics analytics, long timeSpentInFeed) {
        mBus.post(new FeedLeftEvent(analytics, timeSpentInFeed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSwiped(ItemSwipedEvent event) {
        // The card is looked up by analytics id and cast to AbstractCard; an unknown id does
        // nothing.
        AbstractCard card = (AbstractCard) mDataset.getItem(event.getAnalyticsId());
        if (card != null) {
            card.swipeCard();
            removeCard(event.getAnalyticsId());
        }
    }

    private void removeCard(@NonNull String cardId) {
        // An empty id is logged and ignored; a remove result of -1 means the card was not in the
        // dataset, so RecyclerView is not notified.
        if (TextUtils.isEmpty(cardId)) {
            LH.feed.w("RemoveCard failed - cardId cannot be empty.");
            return;
        }
        int position = mDataset.remove(cardId);
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerAdLoaded(final BannerAdLoadedEvent event) {
        if (mNotYetLoadedFeedSlots == null || mNotYetLoadedFeedSlots.size() == 0) {
            return;
        }
        // The banner is matched to a pending slot through the analytics id in the event's card
        // details.
        final String analyticsId = event.getAnalytics().getCardDetails().getAnalyticsId();
        FeedSlot feedSlot = findFeedSlot(new Predicate<Card>() {
            @Override
            public boolean apply(Card card) {
                return card.getAnalyticsId().equals(analyticsId);
            }
        }, mNotYetLoadedFeedSlots);

        if (feedSlot == null) {
            LH.feed.d("Adding card loaded later but it was null!");
            return;
        }

        // add returns the position where the card was placed, which is then passed to
        // notifyItemInserted.
        int position = mDataset.add(feedSlot.getCard());
        mNotYetLoadedFeedSlots.remove(feedSlot);
        notifyItemInserted(position);

        if (mNotYetLoadedFeedSlots.isEmpty()) {
            notifyDatasetFullyLoaded();
        }

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAdLoaded(final NativeAdLoadedEvent event) {
        if (mNotYetLoadedFeedSlots == null || mNotYetLoadedFeedSlots.size() == 0) {
            return;
        }

        // Events that carry creatives are not handled here.
        if (event.isWithCreatives()) {
            return;
        }

        final String cacheKey = event.getCacheKey();
        // Picks the first pending slot whose ad card has an ad unit with the event's cache key;
        // every pending slot card is cast to AdCard.
        FeedSlot feedSlot = findFeedSlot(new Predicate<Card>() {
            @Override
            public boolean apply(Card card) {
                AdCard adCard = ((AdCard) card);
                for (AdUnit adUnit : adCard.getAdUnits()) {
                    if (adUnit.getCacheKey().equals(cacheKey)) {
                        return true;
                    }
                }
                return false;
            }
        }, mNotYetLoadedFeedSlots);

        if (feedSlot == null) {
            LH.feed.d("Adding card loaded later but it was null!");
            return;
        }

        AdCard adCard = ((AdCard) feedSlot.getCard());

        // The card is inserted only if its ads load from the cache; otherwise the slot stays
        // pending and is reported as missed on detach.
        if (adCard.loadAdsFromCache(mNativeAdCache)) {
            int position = mDataset.add(feedSlot.getCard());
            LH.feed.d("Card: " + feedSlot.getCard().getAnalyticsId() + " added later at: " + position);
            mNotYetLoadedFeedSlots.remove(feedSlot);
            notifyItemInserted(position);
            if (mNotYetLoadedFeedSlots.isEmpty()) {
                notifyDatasetFullyLoaded();
            }
            long timeSpentInFeed = System.currentTimeMillis() - mFeedShownTime;
            // The delay is the time since the feed was shown, so a card added 3000 ms after the
            // shown event reports 3000.
            CardEventData carcerEventData = CardEventData.newBuilder(feedSlot.getCard()).delayInMillis(timeSpentInFeed).build();
            mBus.post(new CardAddedLaterEvent(carcerEventData));
        } else {
            LH.feed.d("Adding card loaded later: " + feedSlot.getCard().getAnalyticsId() + " but native ad  cache key wasn't found!");
        }

    }

    @Nullable
    private FeedSlot findFeedSlot(Predicate<Card> predicate, List<FeedSlot> feedSlots) {
        for (FeedSlot slot : feedSlots) {
            if (predicate.apply(slot.getCard())) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public void onOverlayShown(int originId, String overlayType) {
        // originId is the id that findCardById later uses to find the card that owns the overlay.
        mOverlayOwnerId = originId;
        mOverlayType = overlayType;
    }

    @Override
    public void onOverlayHidden() {
        mOverlayOwnerId = null;
        mOverlayType = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        saveOverlay(outState);
    }

    private void saveOverlay(@Nullable Bundle outState) {
        // Writes nothing unless both values are set, so the Bundle never holds only half of the
        // overlay.
        if (outState != null && mOverlayOwnerId != null && mOverlayType != null) {
            outState.putInt(KEY_OVERLAY_OWNER_CARD_ID, mOverlayOwnerId);
            outState.putString(KEY_OVERLAY_TYPE, mOverlayType);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreOverlayState(savedInstanceState);
    }

    private void restoreOverlayState(@Nullable Bundle savedInstanceState) {
        // Cleared first so a Bundle without both keys leaves no overlay; a stored id of -1 is also
        // treated as no overlay.
        mOverlayOwnerId = null;
        mOverlayType = null;
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_OVERLAY_OWNER_CARD_ID) && savedInstanceState.containsKey(KEY_OVERLAY_TYPE)) {
            int overlayOwnerId = savedInstanceState.getInt(KEY_OVERLAY_OWNER_CARD_ID, -1);
            if (overlayOwnerId == -1) {
                return;
            }
            mOverlayOwnerId = overlayOwnerId;
            mOverlayType = savedInstanceState.getString(KEY_OVERLAY_TYPE, null);
        }
    }

    private void notifyDatasetFullyLoaded() {
        if (mOnFeedDatasetChangedListener != null) {
            mOnFeedDatasetChangedListener.onFullyLoaded(mAnalytics.getSessionDetails().getFeedId());
        }
    }

    /**
     * Releases the Activity, custom tab binding, bus, dataset, mappings and model cache;
     * afterwards mBus and mAnalytics are null, so this must be the last call on the adapter.
     */
    public void onDestroyParent() {
        if (mActivity != null) {
            if (mActivity.get() != null) {
                mCustomTab.unbindCustomTabsService(mActivity.get());
            }
            mActivity.clear();
            mActivity = null;
        }

        if (mIsRegistered) {
            mBus.unregister(this);
        }
        mBus = null;

        mDataset.onDestroy();
        mTypeLayoutMappings.clear();
        mCustomTab = null;
        mAnalytics = null;
        mOnFeedDatasetChangedListener = null;

        mFeedModelCache.clear();
    }

    /**
     * Pairs the layout resource with the view holder class that onCreateViewHolder builds for one
     * view type.
     */
    private static class TypeLayoutMapping {

        @LayoutRes
        private int mLayout;

        private Class<? extends FeedItemViewHolder> mCardClass;

        public TypeLayoutMapping(@LayoutRes int layout, @NonNull Class<? extends FeedItemViewHolder> cardClass) {
            mLayout = layout;
            mCardClass = cardClass;
        }

        @LayoutRes
        int getLayout() {
            return mLayout;
        }

        Class<? extends FeedItemViewHolder> getViewHolderClass() {
            return mCardClass;
        }
    }
}
