/*
 * Checked I/O exception for envelope handling failures, with an optional cause.
 */
package com.avast.android.vaar.retrofit.client;

import java.io.IOException;

public class EnvelopeException extends IOException {

    public EnvelopeException(String message) {
        super(message);
    }

    public EnvelopeException(String message, Throwable cause) {
        super(message, cause);
    }
}
