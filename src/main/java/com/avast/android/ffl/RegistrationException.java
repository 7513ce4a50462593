/*
 * Signals a failed client registration, either with a message or by wrapping another exception.
 */
package com.avast.android.ffl;

import java.io.IOException;

/**
 * Indicates that something wrong happened during client registration.
 */
public class RegistrationException extends IOException {

    public RegistrationException(String s) {
        super(s);
    }

    public RegistrationException(Throwable cause) {
        super(cause);
    }

    public RegistrationException(Throwable cause, String message) {
        // The cause is set after construction, so getCause returns it.
        super(message);
        initCause(cause);
    }
}
