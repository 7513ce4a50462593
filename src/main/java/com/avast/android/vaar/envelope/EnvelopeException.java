package com.avast.android.vaar.envelope;

import java.io.IOException;

/**
 * An EnvelopeException is thrown during:
 * <ul>
 * <li>converting the VAAR message to an envelope protocol buffer,</li>
 * <li>parsing the VAAR envelope response protocol buffer</li>
 * </ul>
 */
public class EnvelopeException extends IOException {

    public EnvelopeException(String message) {
        super(message);
    }

    public EnvelopeException(String message, Throwable cause) {
        super(message, cause);
    }
}
