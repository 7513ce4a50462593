// Stand-in for com.facebook.FacebookRequestError of facebook-android-sdk 4.26.0: the Graph API's
// error of a request (HTTP status, Graph error code, type and message).
package com.facebook;

/**
 * Carries no sub-error code, category or exception, unlike the SDK's class, which derives these
 * from the Graph error JSON.
 */
public final class FacebookRequestError {

    private final int mRequestStatusCode;
    private final int mErrorCode;
    private final String mErrorType;
    private final String mErrorMessage;

    public FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
        mRequestStatusCode = requestStatusCode;
        mErrorCode = errorCode;
        mErrorType = errorType;
        mErrorMessage = errorMessage;
    }

    public int getRequestStatusCode() {
        return mRequestStatusCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + mRequestStatusCode + ", errorCode: " + mErrorCode + ", errorType: " + mErrorType
                + ", errorMessage: " + mErrorMessage + "}";
    }
}
