package com.avast.android.feed.cards;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.conditions.CardCondition;
import com.avast.android.feed.tracking.Analytics;

import java.util.List;

/**
 * Internal representation of a card inside a loaded feed. Is responsible for loading and rendering most
 * of the card data, contains information about its analytics id.
 */
public interface Card extends ResourceLoadable {

    /**
     * Returns unique identifier of this card.
     * @return the identifier
     */
    int getId();

    /**
     * Returns current slot this card resides in.
     * @return slot position index
     */
    int getSlot();

    /**
     * Sets slot position for this card.
     * @param slot slot position index
     */
    void setSlot(int slot);

    /**
     * Returns weight of this card.
     * @return the weight
     */
    int getWeight();

    /**
     * Returns layout resource id to be used for inflating the card view.
     * @return the layout id
     */
    @LayoutRes
    int getLayout();

    /**
     * Returns a class type of a ViewHolder to be used
     * @return type of ViewHolder
     */
    Class<? extends FeedItemViewHolder> getViewHolderClass();

    /**
     * Returns unique identifier of this card item used by analytics parties.
     * @return the analytics id
     */
    String getAnalyticsId();

    /**
     * Evaluates conditions attached to this card.
     * @param isForActivation true if the evaluation is for activation
     * @return result of the evaluation
     */
    int evaluateConditions(boolean isForActivation);

    /**
     * Returns true if this card has any condition.
     * @return true if card has any condition
     */
    boolean hasCondition();

    /**
     * Returns the list of all card conditions.
     * @return the list of conditions
     */
    List<CardCondition> getConditions();

    /**
     * Returns true if this card has a card action.
     * @return if the card has a card action
     */
    boolean hasAction();

    /**
     * Returns the card action or null if this card does not have any associated card action.
     * @return the card action
     */
    CardAction getAction();

    /**
     * Called before injectContent() to inspect following card content.
     */
    @MainThread
    void onDetermineLayout();

    /**
     * Injects content into the given view holder and finishes initialization process.
     * @param viewHolder view holder containing view with the card UI
     * @param animate indicates whether card should be animated on show
     */
    @MainThread
    void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, Activity activity);

    /**
     * Returns true if this card is unknown. Please note that the fact whether the card is unknown may change
     * after the method load() is called.
     * @return true if the card is unknown
     */
    boolean isUnknown();

    /**
     * Returns true if this card is a placeholder. Please note that the fact whether the card is a placeholder may change
     * after the method load() is called.
     * @return true if the card is a placeholder
     */
    boolean isPlaceholder();

    /**
     * Returns true if this card is visual.
     * @return true if the card is a visual card
     */
    boolean isVisual();

    /**
     * Returns analytics object attached to this card or null if no analytics has been applied.
     * @return analytics object or null
     */
    Analytics getAnalytics();

    /**
     * Attaches analytics object to this card.
     * @param analytics object to attach
     */
    void setAnalytics(Analytics analytics);

    /**
     * Should be called once this card is not used anymore
     */
    void destroy();

    /**
     * Returns type of the card, which will be passed to the adapter. Cards with the same type will be
     * inflated (recycled) together.
     * @return type of the card
     */
    int getViewTypeCode();

    /**
     * Returns true if this card is a Banner Ad.
     * @return true if the card is a Banner Ad.
     */
    boolean isBannerCard();

    /**
     * Returns true if this card is dismissible.
     * @return true if the card is dismissible.
     */
    boolean isSwipeEnabled();

    /**
     * Returns true if this card is a native advertisement.
     */
    boolean isNativeAdvertisementCard();

    /**
     * Returns the ad network that was used to load a given native advertisement.
     */
    @NonNull
    String getAdNetworkUsed();

    /**
     * Holds the resolver error from the last failed load, or null if there was none.
     */
    @Nullable
    String getError();

}
