package com.avast.android.ffl;

import java.io.IOException;

/**
 * Indicates that key used to encrypt the request has expired and must be renewed.
 */
public class KeyExpiredException extends IOException {
    /**
     * Thrown when the server answers with status 442. The caller is expected to fetch a new key
     * and retry.
     */
    public KeyExpiredException(String message) {
        super(message);
    }
}
