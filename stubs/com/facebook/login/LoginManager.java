// Stand-in for com.facebook.login.LoginManager of facebook-android-sdk 4.26.0: a login starts the
// login screen (com.facebook.FacebookActivity) for a result with the permissions asked for; the
// result, handed to a CallbackManager, makes its token and the user's profile current and reaches
// the registered FacebookCallback. logOut clears them.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalFacebook;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static volatile LoginManager sInstance;

    private Set<String> mPendingPermissions = new HashSet<>();

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void startLogin(Activity activity, Collection<String> permissions) {
        mPendingPermissions = new HashSet<>(permissions != null ? permissions : new HashSet<String>());
        CallbackManagerImpl.registerStaticCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, null);
                    }
                });
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(mPendingPermissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        AccessToken token = data != null ? LocalFacebook.token(data.getStringExtra(FacebookActivity.EXTRA_TOKEN)) : null;
        if (token == null) {
            if (callback != null) {
                String error = data != null ? data.getStringExtra(FacebookActivity.EXTRA_ERROR) : null;
                callback.onError(new FacebookException(error != null ? error : "Unexpected call to LoginManager.onActivityResult"));
            }
            return true;
        }
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(LocalFacebook.profile());
        if (callback != null) {
            Set<String> granted = new HashSet<>(mPendingPermissions);
            granted.retainAll(token.getPermissions());
            Set<String> denied = new HashSet<>(mPendingPermissions);
            denied.removeAll(token.getPermissions());
            callback.onSuccess(new LoginResult(token, granted, denied));
        }
        return true;
    }
}
