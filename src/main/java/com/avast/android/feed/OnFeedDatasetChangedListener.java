package com.avast.android.feed;

/**
 * Notified about changes to a feed's card set; feeds and cards are identified by their string IDs.
 */
public interface OnFeedDatasetChangedListener {

    /**
     * Called when a new card is added to a feed.
     *
     * @param feedName The feed ID where the card was added.
     * @param cardId   Added card ID
     */
    void onCardAdded(String feedName, String cardId);

    /**
     * Called when a card is removed from a feed.
     *
     * @param feedName The feed ID from which the card was removed.
     * @param cardId   ID of the removed card
     */
    void onCardRemoved(String feedName, String cardId);

    /**
     * Called when a feed has all data loaded.
     *
     * @param feedName Feed ID
     */
    void onFullyLoaded(String feedName);
}
