/*
 * Abstracts a string-keyed store of long values, with reads falling back to a caller default, a
 * snapshot of all entries, and single or bulk removal.
 */
package com.avast.android.feed.internal;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

public interface KeyValueStorage {
    void writeLong(@NonNull final String key, final long value);

    long readLong(@NonNull final String key, final long defValue);

    @NonNull
    Map<String, ?> getAll();

    boolean remove(@NonNull final String key);

    void remove(@NonNull final List<String> keyList);
}
