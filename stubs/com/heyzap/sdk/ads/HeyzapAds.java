// Stand-in for com.heyzap.sdk.ads.HeyzapAds (Heyzap SDK, not served on Maven Central): only the
// native ad error type its listeners receive.
package com.heyzap.sdk.ads;

public class HeyzapAds {

    private HeyzapAds() {
    }

    /** A failed native ad load, as given to {@link NativeListener#onError(NativeError)}. */
    public static class NativeError {

        private final String mErrorMessage;

        public NativeError(String errorMessage) {
            mErrorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }
}
