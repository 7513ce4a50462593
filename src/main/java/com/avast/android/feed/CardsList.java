/*
 * Holds the feed's cards in display order behind one lock and reports each card added or removed
 * to an optional dataset listener. prepare() numbers every card's slot by its list position, keeps
 * the ready cards and pulls out those whose native ads or banners are not loaded, returning them
 * paired with their slots. add() inserts a card by its slot, remove() takes one out by analytics
 * ID, and shuffle() reorders the list randomly by card weight. onDestroy() destroys all cards and
 * drops the listener.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.avast.android.feed.cards.AdCard;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.CardOverlay;
import com.avast.android.feed.cards.variables.CardVariablesCollector;
import com.avast.android.feed.cards.variables.CardVariablesProvider;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * This list holds all cards in correct order. All cards are placed according their slot number
 * to correct position.
 * <p>
 * As cards can be added/removed later on, the registered dataset listener is notified about
 * each add/remove.
 */
public class CardsList {

    /**
     * Guards mInternalCardsList; every method that reads or changes the list holds it.
     */
    private final Object mutex = new Object();

    private final transient List<Card> mInternalCardsList;

    @NonNull
    private final transient Analytics mAnalytics;

    private transient OnFeedDatasetChangedListener mOnFeedDatasetChangedListener;

    private transient CardVariablesCollector mCardVariablesCollector;

    /**
     * Shared by all instances and seeded once from the clock; drives the weighted draws in
     * shuffle().
     */
    private static Random sRandom = new Random(System.currentTimeMillis());

    public Analytics getAnalytics() {
        return mAnalytics;
    }

    boolean usesVariable(@NonNull Card card) {
        return mCardVariablesCollector.matchCard(card);
    }

    /**
     * Injection runs before the fields are set; the cards are copied into a new list, so later
     * changes here leave the caller's list alone.
     */
    @VisibleForTesting
    public CardsList(@NonNull Analytics analytics, CardVariablesCollector cardVariablesCollector, @NonNull List<Card> cards) {
        ComponentHolder.getFeedComponent().inject(this);

        mAnalytics = analytics;
        mCardVariablesCollector = cardVariablesCollector;
        mInternalCardsList = new ArrayList<>(cards);
    }

    void setOnFeedDatasetChangedListener(@Nullable OnFeedDatasetChangedListener onFeedDatasetChangedListener) {
        mOnFeedDatasetChangedListener = onFeedDatasetChangedListener;
    }

    @Nullable
    List<FeedSlot> prepare(NativeAdCache nativeAdCache, CardVariablesProvider cardVariablesProvider) {
        synchronized (mutex) {

            // Slots are positions counted before any removal, so cardIndex grows for removed cards
            // too; e.g., with cards A, B, C where B's ad is not cached, B is returned as slot 1
            // and C keeps slot 2.
            List<FeedSlot> unloadedSlots = new ArrayList<>();
            int cardIndex = 0;
            boolean removedCard;
            Iterator<Card> it = mInternalCardsList.iterator();
            while (it.hasNext()) {
                Card card = it.next();
                removedCard = false;
                card.setSlot(cardIndex);
                // Because the later checks are else-ifs, a native ad card that loads from cache is
                // kept without the visual or variable checks.
                if (card.isNativeAdvertisementCard()) {
                    if (!((AdCard) card).loadAdsFromCache(nativeAdCache)) {
                        LH.feed.d("All Advertisement not yet loaded for card " + card.getAnalyticsId());
                        unloadedSlots.add(new FeedSlot(cardIndex, card));
                        it.remove();
                        removedCard = true;
                    }
                } else if (card.isBannerCard() && !card.isLoaded()) {
                    LH.feed.d("Banner not yet loaded for card " + card.getAnalyticsId());
                    unloadedSlots.add(new FeedSlot(cardIndex, card));
                    it.remove();
                    removedCard = true;
                } else if (!card.isVisual()) {
                    it.remove();
                    removedCard = true; // non-visual cards shall not be used for any purpose
                } else if (!isAllVariablesAvailable(card, cardVariablesProvider)) {
                    LH.feed.i("Card: " + card.getAnalyticsId() + " skipped! Unresolved card variable.");
                    it.remove();
                    removedCard = true; // do not add the card if not all variables are available
                }
                // Only kept cards are reported; cards removed in this pass trigger no listener
                // call.
                if (!removedCard) {
                    notifyCardAdded(card);
                }
                cardIndex++;
            }

            // Empty, not null, when every card was kept.
            return unloadedSlots;
        }
    }

    /**
     * Rebuilds the list by repeatedly drawing a weighted random card from a copy, so heavier cards
     * tend to land nearer the front; slots are left as they were and no listener is notified.
     */
    void shuffle() {
        synchronized (mutex) {
            if (mInternalCardsList.size() > 0) {
                // save current cards
                final List<Card> cards = new ArrayList<>();
                cards.addAll(mInternalCardsList);
                mInternalCardsList.clear();

                // fill mInternalCardsList with random order of cards from saved list
                while (!cards.isEmpty()) {
                    Card card = removeRandomCard(cards);
                    mInternalCardsList.add(card);
                }
            }
        }
    }

    public int size() {
        synchronized (mutex) {
            return mInternalCardsList.size();
        }
    }

    @VisibleForTesting
    public Card get(int index) {
        synchronized (mutex) {
            return mInternalCardsList.get(index);
        }
    }

    /**
     * Returns -1 for null. Otherwise inserts before the first card whose slot is equal or higher,
     * so a new card goes ahead of ties; e.g., slots [0, 2, 5] plus a slot-2 card gives index 1 and
     * [0, 2, 2, 5]. With no such card it is appended and its last index returned.
     */
    int add(Card card) {
        if (card == null) {
            return -1;
        }
        synchronized (mutex) {
            int index = 0;
            while (index < mInternalCardsList.size()) {
                // if the new card should be inserted before actual item
                if (card.getSlot() <= mInternalCardsList.get(index).getSlot()) {
                    mInternalCardsList.add(index, card);
                    notifyCardAdded(card);
                    return index;
                }
                index++;
            }

            // in the end do not forget to add this card to the list if we haven't found proper place
            notifyCardAdded(card);
            return append(card);
        }
    }

    /**
     * Java monitors are re-entrant, so add() can call this while already holding mutex.
     */
    private int append(Card card) {
        synchronized (mutex) {
            mInternalCardsList.add(card);
            return mInternalCardsList.size() - 1;
        }
    }

    /**
     * Returns the first card with this ID, or null when none matches.
     */
    @Nullable
    Card findCardById(int id) {
        synchronized (mutex) {
            for (Card card : mInternalCardsList) {
                if (card.getId() == id) {
                    return card;
                }
            }
            return null;
        }
    }

    public Card getItem(String analyticsId) {
        synchronized (mutex) {
            for (Card card : mInternalCardsList) {
                if (card.getAnalyticsId().equals(analyticsId)) {
                    return card;
                }
            }
            return null;
        }
    }

    /**
     * Removes only the first card with the given analytics ID, clears its overlay listener if it
     * is a CardOverlay, notifies the listener and returns its former index; with no match nothing
     * changes and -1 is returned.
     */
    int remove(String analyticsId) {
        synchronized (mutex) {
            int position = -1;
            int count = mInternalCardsList.size();
            Card card;
            for (int i = 0; i < count; i++) {
                card = mInternalCardsList.get(i);
                if (card.getAnalyticsId().equals(analyticsId)) {
                    // Only the removed card's overlay listener is cleared.
                    if (card instanceof CardOverlay) {
                        ((CardOverlay) card).setCardOverlayListener(null);
                    }
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                Card item = mInternalCardsList.remove(position);
                notifyCardRemoved(item);
            }
            return position;
        }
    }

    /**
     * Every card is destroyed before the list is cleared; afterwards the list is empty and changes
     * are reported to no one until a new listener is set.
     */
    void onDestroy() {
        synchronized (mutex) {
            for (Card card : mInternalCardsList) {
                card.destroy();
            }
            mInternalCardsList.clear();
            mOnFeedDatasetChangedListener = null;
        }
    }

    /**
     * A null variable list from the collector means the card needs none; otherwise the first
     * variable the provider reports as empty fails the card.
     */
    private boolean isAllVariablesAvailable(@NonNull Card card, CardVariablesProvider cardVariablesProvider) {
        List<String> variables = mCardVariablesCollector.getVariables(card);
        if (variables != null) {
            for (String variable : variables) {
                if (cardVariablesProvider.isValueEmpty(variable)) {
                    LH.feed.i("Card variable ${" + variable + "} is not available!");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes and returns a random card from the input list based on its weight.
     */
    @NonNull
    private Card removeRandomCard(@NonNull List<Card> cards) {
        int cardsSize = cards.size();
        // A single card is returned without a draw, so its weight is never read.
        if (cardsSize == 1) {
            // if there is only one card, return it
            return cards.remove(0);
        }
        // count range to get a random value
        int rangeStart = 0;
        for (Card card : cards) {
            rangeStart += card.getWeight();
        }
        // Weights must add up to a positive total, since nextInt needs a bound above zero; the
        // draw lies in [0, total).
        int random = sRandom.nextInt(rangeStart);
        // subtract the card weights one by one starting from the last until the range drops to the random value
        int i = cards.size();
        // Walks back from the last card taking off its weight until the remaining sum is at most
        // the draw; e.g., weights [2, 3, 5], total 10, draw 4: 10 becomes 5 (i=2), then 2 (i=1),
        // so index 1 is chosen, the card covering draws 2 to 4.
        while (rangeStart > random) {
            rangeStart = rangeStart - cards.get(i - 1).getWeight();
            i--;
        }
        return cards.remove(i);
    }

    /**
     * Sends the session's feed ID and the card's short analytics ID; does nothing when no listener
     * is set.
     */
    private void notifyCardAdded(Card card) {
        if (mOnFeedDatasetChangedListener != null) {
            mOnFeedDatasetChangedListener.onCardAdded(mAnalytics.getSessionDetails().getFeedId(), Utils.getShortAnalyticsId(card.getAnalyticsId()));
        }
    }

    private void notifyCardRemoved(Card card) {
        if (mOnFeedDatasetChangedListener != null) {
            mOnFeedDatasetChangedListener.onCardRemoved(mAnalytics.getSessionDetails().getFeedId(), Utils.getShortAnalyticsId(card.getAnalyticsId()));
        }
    }
}
