// Stand-in for com.mopub.nativeads.NativeErrorCode (MoPub native SDK): the failures the stand-ins
// report.
package com.mopub.nativeads;

/**
 * MoPub's NativeErrorCode defines many more codes than these three.
 */
public enum NativeErrorCode {
    EMPTY_AD_RESPONSE("Server returned empty response."),
    NETWORK_NO_FILL("No ad available from ad network."),
    NATIVE_RENDERER_CONFIGURATION("A required renderer was not registered for the CustomEventNative.");

    private final String mMessage;

    NativeErrorCode(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
