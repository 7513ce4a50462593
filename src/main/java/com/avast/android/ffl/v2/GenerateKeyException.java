package com.avast.android.ffl.v2;

import java.io.IOException;

/**
 * Indicates that something wrong happened during key generation.
 */
public class GenerateKeyException extends IOException {

    /**
     * Thrown for a status other than 200 or 409, or for a response that cannot be parsed.
     */
    public GenerateKeyException(String s) {
        super(s);
    }

    public GenerateKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
