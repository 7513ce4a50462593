package com.talnorio.screens.register;

import android.accounts.Account;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.services.PicasaGalleryBuilderService;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.CustomEvent;

import eu.inmite.android.fw.DebugLog;

/**
 * Connects Google Photos: the user picks a Google account, the app gets an access token for the
 * Picasa Web Albums scope, keeps the session and starts reading the albums.
 */
public class CloudSignInActivity extends ProjectActivity implements CloudSignInFragment.CloudSignInFragmentListener {

    private static final int RC_SIGN_IN = 4100;

    public static final String PICASA_SCOPE = "https://picasaweb.google.com/data/";

    @Override
    protected Fragment onCreatePane() {
        return new CloudSignInFragment();
    }

    @Override
    public void picasaLogin() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(PICASA_SCOPE))
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            fetchToken(account.getAccount());
        } catch (ApiException e) {
            DebugLog.e("CloudSignInActivity.onActivityResult() - sign-in failed: " + e.getStatusCode());
            Toast.makeText(this, R.string.picasa_login_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The token is fetched off the main thread; with it the session is kept and the albums read.
     */
    private void fetchToken(final Account account) {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleAuthUtil.getToken(getApplicationContext(), account, "oauth2:" + PICASA_SCOPE);
                    PicasaSessionManager.getInstance().login(account.name, token);
                    mAppTracker.trackEvent(new CustomEvent(Categories.CLOUD, CustomEvent.Actions.CLOUD_CONNECTED));
                    AnalyticsUtils.trackEventWithKISS("connected to picasa");
                    PicasaGalleryBuilderService.start(getApplicationContext());
                    finish();
                } catch (Exception e) {
                    DebugLog.e("CloudSignInActivity.fetchToken() - no token", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CloudSignInActivity.this, R.string.picasa_login_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
