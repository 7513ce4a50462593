// Stand-in for com.facebook.login.LoginResult of facebook-android-sdk 4.26.0: a successful login's
// token and the permissions of the request that were granted and denied.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

    private final AccessToken mAccessToken;
    private final Set<String> mRecentlyGrantedPermissions;
    private final Set<String> mRecentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
        mAccessToken = accessToken;
        mRecentlyGrantedPermissions = recentlyGrantedPermissions;
        mRecentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return mRecentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return mRecentlyDeniedPermissions;
    }
}
