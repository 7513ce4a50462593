package com.avast.android.ffl.v2;

import java.io.IOException;

/**
 * Is thrown when executing a request with an app client ID that is not derived from the root
 * client ID.
 */
public class AppClientIdMismatchException extends IOException {
    /**
     * Thrown by execute when the stored app Client ID is not an extension of the stored root
     * Client ID.
     */
    public AppClientIdMismatchException(String message) {
        super(message);
    }
}
