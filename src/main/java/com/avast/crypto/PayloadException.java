/*
 * Checked exception for payload errors, built either from a message or by wrapping another
 * exception.
 */
package com.avast.crypto;

public class PayloadException extends Exception {

    private static final long serialVersionUID = 6782121759601873189L;

    public PayloadException(Exception e) {
        super(e);
    }

    public PayloadException(String msg) { super(msg); }
}
