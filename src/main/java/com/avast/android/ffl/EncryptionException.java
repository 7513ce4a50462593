package com.avast.android.ffl;

import java.io.IOException;

/**
 * Indicates that some part of the encryption or decryption failed.
 */
public class EncryptionException extends IOException {
    /**
     * Carries only a message, for failures found by this library itself, such as a missing ETEK.
     */
    public EncryptionException(String message) {
        super(message);
    }

    /**
     * Wraps a crypto library exception so callers only need to handle IOException.
     */
    public EncryptionException(Throwable cause) {
        super(cause);
    }

    /**
     * Note the order is cause first, then message, which is unlike the IOException constructor.
     */
    public EncryptionException(Throwable cause, String message) {
        super(message, cause);
    }
}
