/*
 * Compares lists for change; with no old list, only a non-empty new list counts as changed.
 */
package com.avast.android.tracking;

import android.support.annotation.Nullable;

import java.util.List;

public final class Utils {

    public static boolean isListChanged(@Nullable List newList, @Nullable List oldList) {
        return oldList != null ? !oldList.equals(newList) : (newList != null && !newList.isEmpty());
    }
}
