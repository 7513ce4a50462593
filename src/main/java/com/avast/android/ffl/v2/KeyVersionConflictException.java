package com.avast.android.ffl.v2;

import java.io.IOException;

/**
 * Indicates that user tried to request a new key, but the version was already used.
 */
public class KeyVersionConflictException extends IOException {

    /**
     * Thrown on status 409 from the key endpoint.
     */
    public KeyVersionConflictException(String s) {
        super(s);
    }
}
