/*
 * Checked exception that carries only a message and no cause.
 */
package com.avast.android.feed.internal;

public class FeedConfigurationException  extends Exception {
    public FeedConfigurationException(String message) {
        super(message);
    }
}
