/*
 * Immutable event that carries the billing error code and its optional cause from the billing
 * callback to subscribers.
 */
package com.talnorio.myrollshared.events;

/**
 * Posted when the billing library reports an error (its error code and cause, which may be null).
 */
public class IABOnBillingError {

    private final int mErrorCode;

    private final Throwable mError;

    public IABOnBillingError(int errorCode, Throwable error) {
        mErrorCode = errorCode;
        mError = error;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Throwable getError() {
        return mError;
    }
}
