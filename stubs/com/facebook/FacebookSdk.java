// Stand-in for com.facebook.FacebookSdk of facebook-android-sdk 4.26.0 (a sign-in and social
// service): sdkInitialize keeps the application context, as the SDK's FacebookInitProvider has it
// do at the app's start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sApplicationContext != null;
    }

    /**
     * Gives null before sdkInitialize in this stub, unlike the SDK, which throws
     * FacebookSdkNotInitializedException.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
