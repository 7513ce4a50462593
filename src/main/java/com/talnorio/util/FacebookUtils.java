/*
 * Holds the Facebook permission names the app uses and checks the SDK's current access token
 * against them.
 */
package com.talnorio.util;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.List;

public class FacebookUtils {

    public static final String FACEBOOK_EMAIL_PERMISSIONS = "email";

    public static final String FACEBOOK_PHOTOS_PERMISSIONS = "user_photos";

    public static final String FACEBOOK_PUBLISH_PERMISSIONS = "publish_actions";

    /**
     * The read list leaves out the publish permission.
     */
    public static final List<String> FACEBOOK_READ_PERMISSIONS = Arrays.asList(FACEBOOK_EMAIL_PERMISSIONS, FACEBOOK_PHOTOS_PERMISSIONS);

    public static final List<String> FACEBOOK_ALL_PERMISSIONS = Arrays.asList(FACEBOOK_EMAIL_PERMISSIONS, FACEBOOK_PHOTOS_PERMISSIONS, FACEBOOK_PUBLISH_PERMISSIONS);

    /**
     * Valid only when the token exists, has a token string, is unexpired and grants all three
     * permissions; a token with only email and user_photos fails here but passes
     * isReadPermissionAllowed.
     */
    public static boolean isFacebookLoginValid() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getToken() != null && !accessToken.isExpired() &&
                accessToken.getPermissions().containsAll(FACEBOOK_ALL_PERMISSIONS);
    }

    public static boolean isReadPermissionAllowed() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getToken() != null && !accessToken.isExpired() &&
                accessToken.getPermissions().containsAll(FACEBOOK_READ_PERMISSIONS);
    }

    public static final int FACEBOOK_ERROR_INVALID_TOKEN = 190;
    public static final int FACEBOOK_ERROR_MISSING_PERMISSION = 10;
}
