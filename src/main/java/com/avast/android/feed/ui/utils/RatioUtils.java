/*
 * Gives a value's position in a range as a fraction from 0 to 1, e.g. ratio(10, 20, 15) = 5 / 10 =
 * 0.5.
 */
package com.avast.android.feed.ui.utils;

public class RatioUtils {

    public static float ratio(int valueFrom, int valueTo, int value) {

        if (value < valueFrom || value > valueTo) {
            throw new IllegalArgumentException("value must be between valueFrom and valueTo.");
        }

        // With equal bounds this throws, so the division never gets a zero divisor.
        if (valueFrom >= valueTo) {
            throw new IllegalArgumentException("valueFrom must be less than valueTo.");
        }

        return ((float)(value - valueFrom)) / ((float)(valueTo - valueFrom));
    }

}
