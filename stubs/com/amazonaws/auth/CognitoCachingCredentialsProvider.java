/*
 * Stand-in for the AWS Android SDK's CognitoCachingCredentialsProvider (aws-android-sdk-core),
 * which on a device gets an identity of the Cognito identity pool and its temporary credentials
 * from Amazon Cognito. Amazon's services cannot be had here: the identity
 * ("region:uuid") is made once per pool and cached in the app's preferences as the real provider
 * caches it; the storage replacement (LocalS3Server) takes it as the uploader.
 */
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {

    private static final String PREFERENCES = "com.amazonaws.android.auth";

    private final Context mContext;
    private final String mIdentityPoolId;
    private final Regions mRegion;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        mContext = context.getApplicationContext();
        mIdentityPoolId = identityPoolId;
        mRegion = region;
    }

    public synchronized String getIdentityId() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = mIdentityPoolId + ".identityId";
        String identity = preferences.getString(key, null);
        if (identity == null) {
            identity = mRegion.getName() + ":" + UUID.randomUUID();
            preferences.edit().putString(key, identity).apply();
        }
        return identity;
    }
}
