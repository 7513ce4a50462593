/*
 * Immutable set of four consent flags, each TRUE, FALSE or null for no answer, built through the
 * nested Builder. Each accessor carries a short SerializedName key. equals and hashCode treat null
 * as a value of its own, so an unanswered consent differs from an explicit FALSE.
 */
package com.avast.android.my;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

abstract class $$AutoValue_MyAvastConsents extends MyAvastConsents {

    /**
     * Null means no answer was recorded; the class never replaces it with a default.
     */
    private final Boolean productMarketing;
    private final Boolean productDevelopment;
    private final Boolean thirdPartyApplications;
    private final Boolean thirdPartyAnalytics;

    /**
     * No argument is checked, so any flag may be null.
     */
    $$AutoValue_MyAvastConsents(
            @Nullable Boolean productMarketing,
            @Nullable Boolean productDevelopment,
            @Nullable Boolean thirdPartyApplications,
            @Nullable Boolean thirdPartyAnalytics) {
        this.productMarketing = productMarketing;
        this.productDevelopment = productDevelopment;
        this.thirdPartyApplications = thirdPartyApplications;
        this.thirdPartyAnalytics = thirdPartyAnalytics;
    }

    @SerializedName("prodMkt")
    @Nullable
    @Override
    public Boolean productMarketing() {
        return productMarketing;
    }

    @SerializedName("prodDev")
    @Nullable
    @Override
    public Boolean productDevelopment() {
        return productDevelopment;
    }

    @SerializedName("3rdPartyApps")
    @Nullable
    @Override
    public Boolean thirdPartyApplications() {
        return thirdPartyApplications;
    }

    @SerializedName("3rdPartyAnalyt")
    @Nullable
    @Override
    public Boolean thirdPartyAnalytics() {
        return thirdPartyAnalytics;
    }

    @Override
    public String toString() {
        return "MyAvastConsents{"
                + "productMarketing=" + productMarketing + ", "
                + "productDevelopment=" + productDevelopment + ", "
                + "thirdPartyApplications=" + thirdPartyApplications + ", "
                + "thirdPartyAnalytics=" + thirdPartyAnalytics
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MyAvastConsents) {
            MyAvastConsents that = (MyAvastConsents) o;
            // Each flag is compared null-aware through the accessors, so two instances are equal
            // only if every flag matches, with null matching only null.
            return ((this.productMarketing == null) ? (that.productMarketing() == null) : this.productMarketing.equals(that.productMarketing()))
                    && ((this.productDevelopment == null) ? (that.productDevelopment() == null) : this.productDevelopment.equals(that.productDevelopment()))
                    && ((this.thirdPartyApplications == null) ? (that.thirdPartyApplications() == null) : this.thirdPartyApplications.equals(that.thirdPartyApplications()))
                    && ((this.thirdPartyAnalytics == null) ? (that.thirdPartyAnalytics() == null) : this.thirdPartyAnalytics.equals(that.thirdPartyAnalytics()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each flag is folded in as h = h * 1000003 ^ flagHash; null adds 0, Boolean TRUE adds
        // 1231 and FALSE adds 1237, so null and FALSE hash differently.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (productMarketing == null) ? 0 : this.productMarketing.hashCode();
        h$ *= 1000003;
        h$ ^= (productDevelopment == null) ? 0 : this.productDevelopment.hashCode();
        h$ *= 1000003;
        h$ ^= (thirdPartyApplications == null) ? 0 : this.thirdPartyApplications.hashCode();
        h$ *= 1000003;
        h$ ^= (thirdPartyAnalytics == null) ? 0 : this.thirdPartyAnalytics.hashCode();
        return h$;
    }

    /**
     * Mutable builder whose fields start as null, so a flag that is never set reaches build as
     * null; setters return the builder for chaining.
     */
    static final class Builder extends MyAvastConsents.Builder {
        private Boolean productMarketing;
        private Boolean productDevelopment;
        private Boolean thirdPartyApplications;
        private Boolean thirdPartyAnalytics;
        Builder() {
        }
        /**
         * Setting a flag again overwrites the earlier value, and passing null clears it.
         */
        @Override
        public MyAvastConsents.Builder setProductMarketing(@Nullable Boolean productMarketing) {
            this.productMarketing = productMarketing;
            return this;
        }
        @Override
        public MyAvastConsents.Builder setProductDevelopment(@Nullable Boolean productDevelopment) {
            this.productDevelopment = productDevelopment;
            return this;
        }
        @Override
        public MyAvastConsents.Builder setThirdPartyApplications(@Nullable Boolean thirdPartyApplications) {
            this.thirdPartyApplications = thirdPartyApplications;
            return this;
        }
        @Override
        public MyAvastConsents.Builder setThirdPartyAnalytics(@Nullable Boolean thirdPartyAnalytics) {
            this.thirdPartyAnalytics = thirdPartyAnalytics;
            return this;
        }
        /**
         * Each call makes a new AutoValue_MyAvastConsents from the current flags. One builder can
         * therefore produce several instances, and later setter calls leave the ones already built
         * unchanged.
         */
        @Override
        public MyAvastConsents build() {
            return new AutoValue_MyAvastConsents(
                    this.productMarketing,
                    this.productDevelopment,
                    this.thirdPartyApplications,
                    this.thirdPartyAnalytics);
        }
    }

}
