/*
 * Carries the server time from a 443 reply, so executeWithKey can update the clock offset and
 * retry.
 */
package com.avast.android.ffl.v2;

import java.io.IOException;

public class InvalidRequestTimeException extends IOException {
    private final long serverTime;

    public InvalidRequestTimeException(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getServerTime() {
        return serverTime;
    }
}
