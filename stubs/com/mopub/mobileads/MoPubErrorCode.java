// Stand-in for com.mopub.mobileads.MoPubErrorCode (MoPub SDK): the banner failure codes the
// MoPubView stand-in reports.
package com.mopub.mobileads;

/**
 * Only two of the SDK's error codes are defined in this stub.
 */
public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    MISSING_AD_UNIT_ID("Unable to serve ad due to missing or invalid ad unit ID.");

    private final String mMessage;

    MoPubErrorCode(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
