/*
 * Names three preload choices: the full set, only missing items, or missing-or-expired items.
 */
package com.avast.android.feed;

public enum PreloadPolicy {
    PRELOAD_FULL_SET,
    PRELOAD_MISSING,
    PRELOAD_MISSING_OR_EXPIRED,
}
