/*
 * Immutable holder for an Ice license number; it rejects null and compares and hashes by that
 * number alone.
 */
package com.avast.android.my;

import org.jetbrains.annotations.NotNull;

abstract class $$AutoValue_IceProductLicense extends IceProductLicense {

    private final String licenseNumber;

    $$AutoValue_IceProductLicense(
            String licenseNumber) {
        if (licenseNumber == null) {
            throw new NullPointerException("Null licenseNumber");
        }
        this.licenseNumber = licenseNumber;
    }

    @Override
    @NotNull
    public String getLicenseNumber() {
        return licenseNumber;
    }

    @Override
    public String toString() {
        return "IceProductLicense{"
                + "licenseNumber=" + licenseNumber
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IceProductLicense) {
            IceProductLicense that = (IceProductLicense) o;
            // An IceProductLicense and a GoogleProductLicense holding the same string are never
            // equal, since each checks its own type.
            return (this.licenseNumber.equals(that.getLicenseNumber()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as the Google license, so licenseNumber "a" also hashes to 999970; equals,
        // not the hash, tells the two types apart.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.licenseNumber.hashCode();
        return h$;
    }

}
