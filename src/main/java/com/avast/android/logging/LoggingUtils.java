/*
 * Null-or-empty string check, which Alf uses to reject empty tags with IllegalArgumentException;
 * whitespace counts as non-empty.
 */
package com.avast.android.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LoggingUtils {

    static void validateTag(@NonNull String tag) {
        if (isEmpty(tag)) {
            throw new IllegalArgumentException("Tag cannot be empty.");
        }
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

}
