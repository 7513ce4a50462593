/*
 * Checked exception that wraps failures from the key utility methods.
 */
package com.avast.crypto;

public class KeyUtilityException extends Exception {

    private static final long serialVersionUID = 1669954034887653479L;

    public KeyUtilityException(Exception e) {
        super(e);
    }
}
