// Stand-in for com.mopub.nativeads.RequestParameters (MoPub native SDK): the assets a request asks
// for.
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {

    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING
    }

    private final EnumSet<NativeAdAsset> mDesiredAssets;

    private RequestParameters(Builder builder) {
        mDesiredAssets = builder.mDesiredAssets;
    }

    /** The assets asked for; all of them when none were named. */
    public EnumSet<NativeAdAsset> getDesiredAssets() {
        // MoPub returns the names comma-joined, empty when none were named; this stub returns a
        // set.
        return mDesiredAssets != null ? EnumSet.copyOf(mDesiredAssets) : EnumSet.allOf(NativeAdAsset.class);
    }

    public static final class Builder {
        private EnumSet<NativeAdAsset> mDesiredAssets;

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            mDesiredAssets = desiredAssets != null && !desiredAssets.isEmpty() ? EnumSet.copyOf(desiredAssets) : null;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
