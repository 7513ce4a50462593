package com.avast.android.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.actions.TargetingAction;
import com.avast.android.feed.cards.AbstractCustomCard;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.AdCard;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.variables.CardVariablesCollector;
import com.avast.android.feed.conditions.CardCondition;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.nativead.NativeAdLoader;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles all data about one feed.
 */
public class FeedModel {

    /**
     * Shared by all models and seeded from the clock, so card picks differ between runs.
     */
    private static Random sRandom = new Random(System.currentTimeMillis());

    // injected by the feed component
    transient FeedModelCache mFeedModelCache;
    transient Context mContext;
    transient EventBus mBus;
    transient ResourceResolver mResourceResolver;
    transient NativeAdCache mNativeAdCache;
    transient NativeAdLoader mNativeAdLoader;
    transient NativeAdComponentHolder mNativeAdComponentHolder;
    transient FeedConfig mFeedConfig;

    private transient Analytics mAnalytics;

    // this cannot be final because when parsing JSON, GSON creates object and assigns the value after object creation
    @SerializedName("analyticsId")
    private String mAnalyticsId;

    @SerializedName("uiSettings")
    private UiSettings mUiSettings;

    @SerializedName("slots")
    @VisibleForTesting
    protected List<List<Card>> mSlots;

    @SerializedName("generatedAt")
    private long mFeedGeneratedTimestamp = System.currentTimeMillis();

    private transient String mId;

    private transient boolean mIsShown;

    private transient CardsList mCards;

    /**
     * Created per model and filled while cards load. load() then asks the config's provider for
     * the variables it collected.
     */
    private transient CardVariablesCollector mCardVariablesCollector = new CardVariablesCollector();

    @VisibleForTesting
    public FeedModel() {
        // this is null in unit tests
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    /**
     * Get ID of the feed model.
     */
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getAnalyticsId() {
        return mAnalyticsId;
    }

    public void setAnalytics(Analytics analytics) {
        mAnalytics = analytics;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }

    /**
     * Get UI settings of this feed.
     */
    @Nullable
    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Get timestamp when this feed was generated.
     */
    public long getLoadedTimestamp() {
        return mFeedGeneratedTimestamp;
    }

    /**
     * Get all cards that should be shown in the feed.
     */
    @NonNull
    public synchronized CardsList getCards() {
        // at this point, evaluation MUST happen
        if (mCards == null) {
            // no custom cards are known here
            postEvaluate(null);
        }

        return mCards;
    }

    public boolean isShown() {
        return mIsShown;
    }

    public void setShown() {
        mIsShown = true;
    }

    /**
     * Evaluate card conditions, drop cards that fail and pick one card per slot where possible.
     *
     * @param shouldCountExecution is set to true when it's important to count current evaluation (when we show the card)
     */
    public void preEvaluate(boolean shouldCountExecution) {
        if (mSlots == null) {
            return;
        }

        for (int i = 0; i < mSlots.size(); i++) {
            List<Card> cards = mSlots.get(i);

            Iterator<Card> cardIterator = cards.iterator();
            boolean preEvaluatedTrue = false;

            while (cardIterator.hasNext()) {
                Card card = cardIterator.next();

                // first of all, set unique analytics data for the card
                card.setAnalytics(
                        Analytics.builder(mAnalytics)
                                .cardDetails(Analytics.CardDetails.builder()
                                        .analyticsId(card.getAnalyticsId())
                                        .build())
                                .build());

                // if it's a targeting card without any target, remove it
                if (card.hasAction()) {
                    CardAction action = card.getAction();
                    if (action instanceof TargetingAction && !((TargetingAction) action).hasTarget()) {
                        // A targeting card with no target has nowhere to go, so it is removed
                        // before its conditions are evaluated.
                        cardIterator.remove();
                        continue;
                    }
                }

                if (!card.isPlaceholder()) {
                    // if card has conditions
                    if (card.hasCondition()) {
                        // The argument is the negation of shouldCountExecution; Card decides what
                        // it means.
                        int evaluation = card.evaluateConditions(!shouldCountExecution);
                        if (evaluation == 0) {
                            cardIterator.remove();
                        } else if (2 == evaluation) {
                            preEvaluatedTrue = true;
                        }
                    }
                }
            }

            // If no card evaluated to 2 and there are at least 2 cards in the slot,
            // keep one randomly chosen card and discard the others.
            if (!preEvaluatedTrue && cards.size() > 1) {
                // Replaced with a new one-element list rather than trimmed, so the slot no longer
                // shares the list that was being iterated.
                List<Card> randomCard = new ArrayList<>(1);
                randomCard.add(pickRandomCard(cards));
                mSlots.set(i, randomCard);
            }
        }
    }

    /**
     * Replace custom card place holders
     *
     * @param customCards null if called from getCards()
     */
    public void postEvaluate(@Nullable List<? extends AbstractCustomCard> customCards) {
        if (mSlots == null) {
            return;
        }

        List<Card> cards = new ArrayList<>(25);

        for (List<Card> slot : mSlots) {
            // cards that are chosen to be shown
            List<Card> randomizerSlot = new ArrayList<>();

            for (Card card : slot) {
                if (card.isPlaceholder()) {
                    Card c = chooseCustomCard(card, customCards);
                    if (c != null) {
                        if (c.evaluateConditions(false) != 0) {
                            randomizerSlot.add(c); // collect
                        }
                    }
                } else {
                    if (!card.isLoaded() && !card.isBannerCard()) { // banner cards are kept even when not loaded
                        continue;
                    }

                    // maybe the card has a condition, evaluate it;
                    if (card.hasCondition()) {
                        // only cards whose conditions evaluate to 1 are shown
                        if (1 == card.evaluateConditions(false)) {
                            randomizerSlot.add(card); // collect
                        }
                    } else {
                        randomizerSlot.add(card); // collect
                    }
                }
            }

            if (randomizerSlot.size() > 0) {
                // pick a card
                Card card = pickRandomCard(randomizerSlot);
                // add it to the list
                cards.add(card);
            }
        }

        // Only the assignment is locked. It pairs with the synchronized getCards() so readers see
        // either the old list or the complete new one.
        synchronized (this) {
            // update the current card list
            mCards = new CardsList(mAnalytics, mCardVariablesCollector, cards);
        }
    }

    /**
     * A placeholder card can be replaced only by a custom card whose match id ends its analytics id.
     */
    @Nullable
    private Card chooseCustomCard(@NonNull Card replaceCard, @Nullable List<? extends AbstractCustomCard> customCards) {
        // Matching is by suffix. For example, a placeholder with analytics id "feed:slot:promo"
        // matches a custom card whose match id is "promo". The first matching custom card in list
        // order wins.
        if (customCards != null && replaceCard.isPlaceholder()) {
            AbstractJsonCard jsonCard = (AbstractJsonCard) replaceCard;
            AbstractCustomCard customCard = null;

            // find a custom card matching the placeholder
            for (AbstractCustomCard card : customCards) {
                // the placeholder's analytics id must end with ":" followed by the custom card's match id
                if (jsonCard.getAnalyticsId().endsWith(":" + card.getMatchId())) {
                    customCard = card;
                    break;
                }
            }

            // skip the card if not found
            if (customCard == null) {
                return null;
            }

            // The custom card takes on the placeholder's weight, analytics id and conditions, so
            // it competes and is tracked as the placeholder would be. The card instance from the
            // caller's list is changed in place.
            customCard.setWeight(jsonCard.getWeight());

            //analytics target id of custom card, if any
            String customCardAnalyticsId = customCard.getCustomCardAnalyticsId();

            //analytics id of place holder
            String placeholderAnalyticsId = jsonCard.getAnalyticsId();

            //set analytics id of placeholder to the custom card so tracking events have the placeholder's analytics id.
            customCard.setAnalyticsId(placeholderAnalyticsId);

            //card details use the custom card's analytics id if set, otherwise the placeholder's.
            customCard.setAnalytics(
                    Analytics.builder(replaceCard.getAnalytics())
                            .cardDetails(Analytics.CardDetails.builder()
                                    .analyticsId(TextUtils.isEmpty(customCardAnalyticsId) ? placeholderAnalyticsId : customCardAnalyticsId)
                                    .build())
                            .build());

            // copy all conditions from the Json object to the custom object
            List<CardCondition> conditions = jsonCard.getConditions();
            if (conditions != null && conditions.size() > 0) {
                List<CardCondition> customConditions = customCard.getConditions();
                // Replaces the custom card's own conditions, but only when the placeholder has
                // any; otherwise the custom card keeps its existing conditions.
                customConditions.clear();
                for (CardCondition condition : conditions) {
                    customConditions.add(condition);
                }
            }

            LH.feed.v("Replacing placeholder with card: " + customCard);

            return customCard;
        } else {
            // nothing to replace
            return null;
        }
    }

    /**
     * Picks one card from list of given cards for one slot.
     */
    @NonNull
    @VisibleForTesting
    Card pickRandomCard(@NonNull List<Card> cards) {
        int allWeightsSum;
        int randomWeight;

        if (cards.size() == 1) {
            return cards.get(0);
        } else {
            allWeightsSum = 0;
            for (Card card : cards) {
                allWeightsSum += card.getWeight() > 0 ? card.getWeight() : 1; // cards without a positive weight count as 1
            }

            randomWeight = sRandom.nextInt(allWeightsSum);

            int card = cards.size();
            // Walks from the end, subtracting weights until the remaining sum is no longer above
            // the random value. The index reached is the pick. For example, with weights [1,2,3]
            // (sum 6) and a random value of 4, subtracting 3 leaves 3, which is not above 4, so
            // index 2 is picked.
            while (allWeightsSum > randomWeight && card > 0) {
                Card choice = cards.get(card - 1);
                allWeightsSum -= choice.getWeight() > 0 ? choice.getWeight() : 1;
                card--;
            }

            LH.feed.i("Randomizer picked card at: " + card);

            return cards.get(card);
        }
    }

    /**
     * Loads all cards that are not loaded yet.
     * This must be called in a worker thread.
     */
    @WorkerThread
    public void load() {
        if (mAnalytics.getFeedDetails().isPreloadFeed()) {
            mFeedModelCache.put(this);
            return;
        }

        if (mSlots == null || mSlots.isEmpty()) {
            return;
        }

        for (List<Card> slot : mSlots) {
            for (Card card : slot) {
                // skip loaded cards
                if (card.isLoaded()) {
                    continue;
                }

                card.load(mResourceResolver, card, mCardVariablesCollector);
            }
        }

        // Done after all cards have loaded, because loading fills the collector with the variables
        // the cards need.
        requestCardVariables();

        // finally put this model to the cache
        mFeedModelCache.put(this);
    }

    private void requestCardVariables() {
        String[] requiredCardVariables = getAllRequiredCardVariables();
        if (requiredCardVariables != null) {
            mFeedConfig.getCardVariablesProvider().prepareVariables(requiredCardVariables);
        }
    }

    @Nullable
    String[] getAllRequiredCardVariables() {
        return mCardVariablesCollector.getRequiredCardVariables();
    }

    /**
     * Loads native ads for this model unless it is a preload feed.
     */
    void loadAds() {
        if (mSlots == null || mAnalytics.getFeedDetails().isPreloadFeed()) {
            return;
        }

        mNativeAdCache.loadAdsForModel(this);
    }

    /**
     * Remove all cards marked as {@link com.avast.android.feed.cards.Card#isUnknown()}
     */
    public void removeUnknowns() {
        // Assumes mSlots is not null, unlike preEvaluate and postEvaluate.
        for (List<Card> slot : mSlots) {
            Iterator<Card> iterator = slot.iterator();

            while (iterator.hasNext()) {
                Card card = iterator.next();
                if (card.isUnknown()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Identity is the feed id alone, and this matches how the cache keys its models. mId must
        // be set before equals or hashCode is used.
        return mId.equals(((FeedModel) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Nullable
    public List<AdCard> getNativeAdvertisementCards() {
        List<AdCard> list = null;

        for (List<Card> slot : mSlots) {
            for (Card card : slot) {
                if (card.isNativeAdvertisementCard()) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add((AdCard) card);
                }
            }
        }

        return list;
    }
}
