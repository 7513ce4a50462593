/*
 * Account authenticator that turns away every account operation the system may request for its
 * account type. Adding an account returns an error bundle, credential and feature queries answer
 * null or false, and property editing, token requests and credential updates throw. The context is
 * kept only to read the localized error message.
 */
package com.avast.android.ffl2.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.avast.android.ffl2.R;

/**
 * Authenticator of the ffl2 account type. The library creates its account itself
 * (PreferencesAuthStorageImpl uses addAccountExplicitly and keeps the ids in the account's user
 * data), so adding one from the system settings is refused and there are no credentials or tokens.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Property editing is not offered for this account type, so the call fails instead of
        // returning a bundle.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Answering with KEY_ERROR_CODE and KEY_ERROR_MESSAGE instead of throwing lets
        // AccountManager pass the refusal and its message to whoever asked to add an account.
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, mContext.getString(R.string.error_account_creation));
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query answers false, whatever account or features are passed.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
