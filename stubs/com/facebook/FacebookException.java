// Stand-in for com.facebook.FacebookException of facebook-android-sdk 4.26.0.
package com.facebook;

public class FacebookException extends RuntimeException {

    /**
     * Only the message constructor here; the SDK's class also has ones taking a cause, a format
     * with arguments, or nothing.
     */
    public FacebookException(String message) {
        super(message);
    }
}
