/*
 * Parses the integer status header of an OkHttp response and compares it with an expected value.
 */
package com.avast.android.vaar.okhttp3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.Response;

/**
 * Reads the VAAR status that a backend in VAAR header mode returns in the {@code Vaar-Status}
 * response header (0 = OK, 1 = UNKNOWN_APPLICATION, 2 = UNFEASIBLE_OPERATION).
 */
public final class VaarStatusOkHttp3Helper {

    public static final String HEADER_VAAR_STATUS = "Vaar-Status";

    private VaarStatusOkHttp3Helper() {
    }

    /**
     * @return the status from the {@code Vaar-Status} header, or null when it is absent or not a number
     */
    @Nullable
    public static Integer getVaarStatus(@NonNull Response response) {
        String value = response.header(HEADER_VAAR_STATUS);
        if (value == null) {
            return null;
        }
        try {
            // Surrounding whitespace is dropped first, so " 2 " gives 2, while "ok" gives null.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return true only if the response carries a {@code Vaar-Status} equal to the expected one
     */
    public static boolean checkVaarStatus(@NonNull Response response, int expectedStatus) {
        Integer status = getVaarStatus(response);
        // A missing or unparsable header never matches; the null check comes first so the unboxing
        // cannot throw.
        return status != null && status == expectedStatus;
    }
}
