/*
 * Stand-in for the AWS Android SDK's AmazonClientException (aws-android-sdk-core): a transfer that
 * could not be made.
 */
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
