/*
 * Immutable value holder for an Alpha license: an optional product edition, plus a wallet key and
 * a container id that are both required. toString, equals and hashCode are all based on these
 * values. The constructor rejects null for the two required fields, which keeps the NotNull
 * accessors true.
 */
package com.avast.android.my;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class $$AutoValue_AlphaProductLicense extends AlphaProductLicense {

    private final String productEdition;
    private final String walletKey;
    private final String containerId;

    $$AutoValue_AlphaProductLicense(
            @Nullable String productEdition,
            String walletKey,
            String containerId) {
        this.productEdition = productEdition;
        if (walletKey == null) {
            // Fails fast, so walletKey and containerId are never null afterwards; equals and
            // hashCode dereference them without checks.
            throw new NullPointerException("Null walletKey");
        }
        this.walletKey = walletKey;
        if (containerId == null) {
            throw new NullPointerException("Null containerId");
        }
        this.containerId = containerId;
    }

    @Override
    @Nullable
    public String getProductEdition() {
        return productEdition;
    }

    @Override
    @NotNull
    public String getWalletKey() {
        return walletKey;
    }

    @Override
    @NotNull
    public String getContainerId() {
        return containerId;
    }

    @Override
    public String toString() {
        return "AlphaProductLicense{"
                + "productEdition=" + productEdition + ", "
                + "walletKey=" + walletKey + ", "
                + "containerId=" + containerId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters, so any AlphaProductLicense with equal values matches,
        // whatever its concrete class; only productEdition needs a null-aware comparison.
        if (o instanceof AlphaProductLicense) {
            AlphaProductLicense that = (AlphaProductLicense) o;
            return ((this.productEdition == null) ? (that.getProductEdition() == null) : this.productEdition.equals(that.getProductEdition()))
                    && (this.walletKey.equals(that.getWalletKey()))
                    && (this.containerId.equals(that.getContainerId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as h = h * 1000003 ^ fieldHash, with a null productEdition
        // counting as 0; int overflow simply wraps.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (productEdition == null) ? 0 : this.productEdition.hashCode();
        h$ *= 1000003;
        h$ ^= this.walletKey.hashCode();
        h$ *= 1000003;
        h$ ^= this.containerId.hashCode();
        return h$;
    }

}
