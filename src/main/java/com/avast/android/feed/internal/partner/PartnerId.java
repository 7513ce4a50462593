/*
 * Gives read access to the current partner id string, never null.
 */
package com.avast.android.feed.internal.partner;

import android.support.annotation.NonNull;

public interface PartnerId {
    @NonNull String getPartnerId();
}
