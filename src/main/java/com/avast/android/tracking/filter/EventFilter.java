/*
 * Decides whether an event in a category passes the current rules, which can be replaced from raw
 * strings.
 */
package com.avast.android.tracking.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface EventFilter {

    boolean match(@Nullable final String category, @NonNull final FilterableEvent event);

    void updateRules(@NonNull List<String> rules);

}
