/*
 * Values both phone and watch must agree on: item data paths and share platform numbers.
 */
package com.talnorio.wear.api;

/**
 * Shared by the phone's WearListenerService and the watch app: the data item path of an item's
 * bitmap, and the sharing platforms reported back to the watch.
 */
public class Constants {

    /**
     * Platform of a share; its value goes to the watch as 4 bytes and is read back with
     * Platform.values()[value], so it is the ordinal.
     */
    public enum Platform {
        FACEBOOK,
        GPLUS,
        TWITTER;

        public int getValue() {
            // The value is the ordinal, so the declaration order is the protocol: TWITTER is 2,
            // and inserting or reordering constants changes what the watch decodes.
            return ordinal();
        }
    }

    /**
     * "/item/" + id: the watch tells item bitmaps from "/items/" lists by this prefix.
     */
    public static String getPathForItem(long id) {
        return "/item/" + id;
    }
}
