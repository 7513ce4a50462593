/*
 * Raised when another installed app registers the same account type under a different signing
 * certificate.
 */
package com.avast.android.ffl2.account;

public class AccountTypeConflictException extends Exception {

    private final String packageName;

    public AccountTypeConflictException(String details) {
        super(details);
        this.packageName = details;
    }

}
