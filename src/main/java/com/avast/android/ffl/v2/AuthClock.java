package com.avast.android.ffl.v2;

/**
 * Provides time in milliseconds.
 */
public interface AuthClock {
    /**
     * Returns epoch milliseconds. In this library that means local time corrected toward server
     * time.
     */
    long now();
}
