/*
 * Stand-in for Google Play services' token service behind GoogleAuthUtil (play-services-auth-base),
 * which on a device asks Play services for an OAuth access token. It issues a token for a Google
 * account on the device (AccountManager, type "com.google") and the scope asked for: "ya29.stand-in."
 * with the account name and the scope, Base64 (URL-safe); an account not on the device is refused
 * with GoogleAuthException("BadUsername"), as Play services does. Its compiled class replaces the
 * AAR's in target/classes.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * No server is contacted and neither IOException nor UserRecoverableAuthException is ever
     * thrown; the token is built locally and no consent is asked.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account onDevice : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (onDevice.name.equals(account.name)) {
                return "ya29.stand-in." + Base64.encodeToString((account.name + " " + scope).getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return getToken(context, new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
    }
}
