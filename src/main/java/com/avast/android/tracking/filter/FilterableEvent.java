/*
 * Lets each event type judge whether its own fields match one rule.
 */
package com.avast.android.tracking.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface FilterableEvent {

    boolean match(@Nullable final String category, @NonNull final Rule rule);

}
