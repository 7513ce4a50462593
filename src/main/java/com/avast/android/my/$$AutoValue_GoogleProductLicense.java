/*
 * Immutable holder for a Google license's order id; it rejects null and compares and hashes by
 * that id alone.
 */
package com.avast.android.my;

import org.jetbrains.annotations.NotNull;

abstract class $$AutoValue_GoogleProductLicense extends GoogleProductLicense {

    private final String orderId;

    $$AutoValue_GoogleProductLicense(
            String orderId) {
        if (orderId == null) {
            throw new NullPointerException("Null orderId");
        }
        this.orderId = orderId;
    }

    @Override
    @NotNull
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "GoogleProductLicense{"
                + "orderId=" + orderId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GoogleProductLicense) {
            GoogleProductLicense that = (GoogleProductLicense) o;
            // Matches any GoogleProductLicense by order id, whatever its concrete class.
            return (this.orderId.equals(that.getOrderId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For orderId "a" (hash 97): 1 * 1000003 = 1000003, then 1000003 ^ 97 = 999970.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.orderId.hashCode();
        return h$;
    }

}
