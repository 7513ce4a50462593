/*
 * Models one feed card whose id, analytics id, weight and condition list are filled from JSON,
 * while the event bus and context are injected when the card is constructed. The feed calls
 * evaluateConditions to decide whether the card may appear; each persistent condition first reads
 * its saved state under the card's short analytics id. The tracking methods post card events on
 * the bus. Showing, consuming and swiping a card update the matching conditions and write them
 * back under that same short id. setAnalytics must be called before conditions are evaluated or
 * consumption is tracked, because both read the feed id from it.
 */
package com.avast.android.feed.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.conditions.CardCondition;
import com.avast.android.feed.conditions.ConsumedCondition;
import com.avast.android.feed.conditions.ImpressionLimitCondition;
import com.avast.android.feed.conditions.PersistentCardCondition;
import com.avast.android.feed.conditions.SwipeCondition;
import com.avast.android.feed.conditions.UnknownCondition;
import com.avast.android.feed.events.CardActionFiredEvent;
import com.avast.android.feed.events.CardConsumedEvent;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.events.CardLoadFailedEvent;
import com.avast.android.feed.events.CardLoadedEvent;
import com.avast.android.feed.events.CardShownEvent;
import com.avast.android.feed.events.CardSwipedEvent;
import com.avast.android.feed.events.ItemConsumedEvent;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractCard implements Card, TrackingCard {
    public static final String LABEL_NA = "N/A";

    @SerializedName("id")
    protected int mId;

    @SerializedName("analyticsId")
    protected String mAnalyticsId;

    /**
     * Starts at 1, so a card created without a JSON weight still counts as one unit.
     */
    @SerializedName("weight")
    protected int mWeight = 1;

    @SerializedName("conditions")
    protected List<CardCondition> mConditions;

    /**
     * Transient, so Gson neither reads nor writes these; they are filled by the injector called
     * from the constructor.
     */
    @Inject
    protected transient EventBus mBus;
    @Inject
    protected transient Context mContext;

    /**
     * These are runtime-only values that Gson skips; mLayout is normally set by onDetermineLayout
     * and mViewTypeCode is cached by getViewTypeCode.
     */
    protected transient int mLayout;
    protected transient int mViewTypeCode;
    protected transient String mError;
    protected transient int mSlot;
    protected transient boolean mIsLoaded;
    /**
     * Guards trackCardShown so the shown event and the impression count happen at most once per
     * card instance.
     */
    protected transient boolean mShown = false;
    protected transient Analytics mAnalytics;

    protected AbstractCard() {
        // Injection only happens when the feed component exists; otherwise mBus and mContext keep
        // their null defaults.
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getAnalyticsId() {
        return mAnalyticsId;
    }

    @Override
    public int getWeight() {
        return mWeight;
    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public void setAnalytics(Analytics analytics) {
        mAnalytics = analytics;
    }

    @Override
    public boolean hasCondition() {
        return (mConditions != null) && (mConditions.size() > 0);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public List<CardCondition> getConditions() {
        return mConditions;
    }

    /**
     * Returns 1 if all conditions pass, 0 if any fails, 2 if late conditions were skipped.
     */
    @Override
    public int evaluateConditions(boolean areLateConditionsApplicable) {
        // A card with a null or empty condition list passes outright.
        if (!hasCondition()) {
            return 1;
        }

        boolean hasFutureCondition = false;
        // mAnalytics is dereferenced here, so setAnalytics must have been called once the card has
        // conditions.
        String feedId = mAnalytics.getSessionDetails().getFeedId();
        for (CardCondition condition : mConditions) {
            // Persistent conditions load their stored state before any check, including ones that
            // are later skipped as late.
            if (condition instanceof PersistentCardCondition) {
                ((PersistentCardCondition) condition).read(Utils.getShortAnalyticsId(getAnalyticsId()));
            }
            // With late conditions applicable, a late condition is not evaluated now; it is only
            // remembered so the result can be 2 instead of 1.
            if (areLateConditionsApplicable && condition.isLate()) {
                hasFutureCondition = true;
                continue;
            }
            // The first failing condition ends the loop with 0, so persistent conditions after it
            // are not read. For example, [late, passing] with the flag set gives 2, [late,
            // failing] gives 0, and [passing] gives 1.
            if (!condition.evaluate(feedId)) {
                return 0;
            }
        }

        if (hasFutureCondition) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Tracks shown event for the card. This method can be used to dispatch event manually.
     */
    @Override
    public void trackCardShown() {
        // Only the first call posts the event and counts an impression; later calls do nothing.
        if (!mShown) {
            CardEventData data = CardEventData.newBuilder(this).build();
            mBus.post(new CardShownEvent(data));
            impressLimitCard();
            mShown = true;
        }
    }

    private void impressLimitCard() {
        if (!hasCondition()) {
            return;
        }
        // Each ImpressionLimitCondition in the list is consumed and immediately written back under
        // the short analytics id.
        for (CardCondition condition : mConditions) {
            if (condition instanceof ImpressionLimitCondition) {
                ImpressionLimitCondition impressionLimitCondition = (ImpressionLimitCondition) condition;
                impressionLimitCondition.consume();
                impressionLimitCondition.write(Utils.getShortAnalyticsId(getAnalyticsId()));
            }
        }
    }

    /**
     * Tracks consume event if this card has consume condition.
     */
    protected void consumeCard() {
        if (!hasCondition()) {
            return;
        }
        for (CardCondition condition : mConditions) {
            if (condition instanceof ConsumedCondition) {
                ConsumedCondition consumedCondition = (ConsumedCondition) condition;
                // Events are posted and state is written only when consume() returns true. A
                // condition that declines the consume leaves no trace on the bus.
                if (consumedCondition.consume()) {
                    CardEventData data = CardEventData.newBuilder(this).build();
                    mBus.post(new CardConsumedEvent(data));
                    // Unlike the card event, this event carries the raw feed id and the full
                    // analytics id rather than a CardEventData.
                    mBus.post(new ItemConsumedEvent(mAnalytics.getSessionDetails().getFeedId(), mAnalyticsId));
                    consumedCondition.write(Utils.getShortAnalyticsId(getAnalyticsId()));
                }
            }
        }
    }

    /**
     * Tracks swipe event if this card has swipe condition.
     */
    public void swipeCard() {
        if (!hasCondition()) {
            return;
        }
        for (CardCondition condition : mConditions) {
            if (condition instanceof SwipeCondition) {
                SwipeCondition swipeCondition = (SwipeCondition) condition;
                // Each SwipeCondition that accepts the consume posts its own swiped event, so a
                // card with two such conditions can post two events.
                if (swipeCondition.consume()) {
                    CardEventData data = CardEventData.newBuilder(this).build();
                    mBus.post(new CardSwipedEvent(data));
                    swipeCondition.write(Utils.getShortAnalyticsId(getAnalyticsId()));
                }
            }
        }

    }

    /**
     * Checks whether this card has swipe condition.
     *
     * @return true if the SwipeCondition is included in the conditions list
     */
    @Override
    public boolean isSwipeEnabled() {
        // True as soon as any SwipeCondition is found; null or empty lists give false.
        if (hasCondition()) {
            for (CardCondition condition : mConditions) {
                if (condition instanceof SwipeCondition) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tracks loaded card event
     */
    @Override
    public void trackCardLoaded() {
        CardEventData data = CardEventData.newBuilder(this).build();
        mBus.post(new CardLoadedEvent(data));
    }

    /**
     * Tracks card load failed event along with error string
     */
    @Override
    public void trackCardLoadFailed() {
        // mError may still be null here; it is passed to the builder unchanged.
        CardEventData data = CardEventData.newBuilder(this).error(mError).build();
        mBus.post(new CardLoadFailedEvent(data));
    }

    /**
     * Tracks card action event
     */
    @Override
    public void trackActionCalled(@android.support.annotation.Nullable String actionId, @android.support.annotation.Nullable Long elapsedTime) {
        CardEventData data = CardEventData.newBuilder(this)
                .actionId(actionId)
                .longValue(elapsedTime)
                .build();
        mBus.post(new CardActionFiredEvent(data));
    }

    /**
     * Should be overridden in case some card has different conditions for evaluating right place for it.
     * Default implementation always returns true
     */
    @Override
    public boolean load(@NonNull ResourceResolver resolver, @Nullable Card previousCard, @Nullable OnCollectCardVariableListener listener) {
        // Cards that need resources override this method; the base card reports success without
        // loading anything or setting mIsLoaded.
        return true;
    }

    @Override
    @SuppressLint("ResourceType")
    public int getViewTypeCode() {
        // 0 marks the cached code as not yet computed. onDetermineLayout runs first so that
        // getLayout returns the subclass's layout. For example, layout L and a class-name hash H
        // give 31 * L + H. If that sum happens to be 0, it is recomputed on every call.
        if (mViewTypeCode == 0) {
            onDetermineLayout();
            mViewTypeCode = 31 * getLayout() + this.getClass().getSimpleName().hashCode();
        }
        return mViewTypeCode;
    }

    @Override
    public int getLayout() {
        return mLayout;
    }

    /**
     * Implement this method if you want to use layout other than the default one.
     * Call mLayout = customLayout;
     */
    @Override
    public abstract void onDetermineLayout();

    @Nullable
    @Override
    public String getError() {
        return mError;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public boolean isUnknown() {
        // Only a null list is checked, because the loop handles an empty list by returning false.
        if (null == mConditions) {
            return false;
        }
        for (CardCondition condition : mConditions) {
            if (condition instanceof UnknownCondition) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasAction() {
        return false;
    }

    @Override
    public boolean isVisual() {
        return true;
    }

    @Override
    public CardAction getAction() {
        return null;
    }

    @Override
    public int getSlot() {
        return mSlot;
    }

    @Override
    public void setSlot(int slot) {
        this.mSlot = slot;
    }

    @Override
    public void destroy() {
        // default implementation does nothing
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return false;
    }

    @NonNull
    @Override
    public String getAdNetworkUsed() {
        return LABEL_NA;
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return null;
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean inferNightMode, Activity activity) {
    }

    @Override
    public boolean isBannerCard() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Cards of different concrete classes are never equal, even when they share an analytics
        // id.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractCard that = (AbstractCard) o;

        // Equality and hashCode both use only the analytics id, so both dereference mAnalyticsId.
        return mAnalyticsId.equals(that.mAnalyticsId);
    }

    @Override
    public int hashCode() {
        return mAnalyticsId.hashCode();
    }
}
