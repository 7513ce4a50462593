/*
 * Stand-in for Google Play services' Google+ sign-in screen, which a device opens as the resolution
 * of Plus.API's SIGN_IN_REQUIRED (the user picks a Google account and lets the app use Google+).
 * It signs the first Google account on the device (AccountManager, type "com.google") in to Google+
 * for the app, kept in the app's preferences as Play services keeps it, and answers RESULT_OK;
 * with no Google account it is cancelled. Plus.API's client connects with that account.
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PlusSignInActivity extends Activity {

    private static final String PREFERENCES = "com.google.android.gms.plus";
    private static final String ACCOUNT_NAME = "account_name";

    /** The account signed in to Google+ for the app, or null. */
    static String getSignedInAccount(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ACCOUNT_NAME, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.accounts.Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(ACCOUNT_NAME, accounts[0].name).commit();
            setResult(RESULT_OK);
        }
        finish();
    }
}
