/*
 * The contract for listing and clearing stored card states by uid. PersistentCardsManager
 * implements it over prefixed storage keys.
 */
package com.avast.android.feed.conditions;

import android.support.annotation.NonNull;

import java.util.List;

public interface PersistentConditionsAccess {
    @NonNull
    List<String> getAll();
    void resetAll();

    boolean exists(@NonNull String uuid);
    boolean reset(@NonNull String uuid);
    void resetBatch(@NonNull String uuidRegex);
}
