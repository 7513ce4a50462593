/*
 * Stand-in for Google Play services' sign-in screen (play-services-auth's SignInHubActivity, which
 * on a device asks Play services to pick and authorise a Google account). It signs in the first
 * Google account on the device (AccountManager, type "com.google") with the scopes asked for and
 * answers as the real screen does (extra "googleSignInAccount"); with no Google account it is
 * cancelled. Its compiled class replaces the AAR's in target/classes.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        SignInConfiguration config = getIntent().getBundleExtra("config") != null
                ? getIntent().getBundleExtra("config").<SignInConfiguration>getParcelable("config") : null;
        JSONArray scopes = new JSONArray();
        GoogleSignInOptions options = config != null ? config.zzm() : null;
        if (options != null) {
            for (Scope scope : options.getScopes()) {
                scopes.put(scope.getScopeUri());
            }
        }
        try {
            String email = accounts[0].name;
            // The id is the email's hashCode in hex rather than a Google account id, and no ID
            // token or server auth code is added even when the options request them.
            GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                    .put("id", Integer.toHexString(email.hashCode()))
                    .put("email", email)
                    .put("displayName", email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')))
                    .put("expirationTime", Long.toString(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", Integer.toHexString(email.hashCode()))
                    .put("grantedScopes", scopes)
                    .toString());
            setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
