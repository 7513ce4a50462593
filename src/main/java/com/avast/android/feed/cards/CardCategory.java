package com.avast.android.feed.cards;

public enum CardCategory {
    /**
     * Used when a card states no category.
     */
    UNDEFINED,  // The default value
    AVAST,
    ADVERTISEMENT // Cards that can be identified as advertisements
}
