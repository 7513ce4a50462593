// Stand-in for com.facebook.FacebookActivity of facebook-android-sdk 4.26.0 (declared in the
// manifest, as the SDK asks): the login screen that LoginManager starts for a result. The local
// Facebook's test user logs in at once with the permissions asked for (LocalFacebook), and the
// screen finishes with the result, which the caller hands to its CallbackManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_ERROR = "com.facebook.error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        Intent result = new Intent();
        // Shows no login screen, unlike the SDK's FacebookActivity, which hosts a login dialog;
        // this one answers at once and finishes in onCreate.
        try {
            AccessToken token = LocalFacebook.logIn(permissions != null ? permissions : new ArrayList<String>());
            if (token == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, result.putExtra(EXTRA_TOKEN, token.getToken()));
            }
        } catch (FacebookException e) {
            setResult(RESULT_OK, result.putExtra(EXTRA_ERROR, e.getMessage()));
        }
        finish();
    }
}
