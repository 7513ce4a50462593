/*
 * Gives every call the same per-install user id. It reads the id from the configured shared
 * preferences file and creates and saves a new random UUID the first time none is stored.
 */
package com.talnorio.myrollshared.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;

import java.util.UUID;

/**
 * The app user's id for the backend: a random UUID made on first use and kept in the shared
 * preferences.
 */
public class UserManager {

    private static final String USER_ID_KEY = "user_uuid";

    private static UserManager sInstance;

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /**
     * Synchronized so two first calls cannot each make and store a different UUID; apply writes to
     * disk later, but the preferences object already returns the new id to the next read.
     */
    public synchronized String getUserId() {
        SharedPreferences preferences = TalnorioApplication.getAppContext().getSharedPreferences(
                AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE);
        String userId = preferences.getString(USER_ID_KEY, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(USER_ID_KEY, userId).apply();
        }
        return userId;
    }
}
