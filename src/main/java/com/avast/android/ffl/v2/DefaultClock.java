/*
 * Clock that adds a fixed offset to local time to approximate server time in milliseconds.
 */
package com.avast.android.ffl.v2;

public class DefaultClock implements AuthClock {

    private final long offsetToServerTime;

    public DefaultClock(long offsetToServerTime) {
        this.offsetToServerTime = offsetToServerTime;
    }

    @Override
    public long now() {
        return System.currentTimeMillis() + offsetToServerTime;
    }

    /**
     * Example: server time 1,000,500 and local time 1,000,000 give offset 500.
     */
    public static long offsetFromServerTime(long serverTime) {
        return serverTime - System.currentTimeMillis();
    }
}
