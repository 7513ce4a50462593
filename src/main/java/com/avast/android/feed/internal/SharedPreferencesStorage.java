/*
 * Implements KeyValueStorage on a private preferences file named preferences-cards. Edits use
 * apply, so they reach disk asynchronously while later reads through the same SharedPreferences
 * see them at once.
 */
package com.avast.android.feed.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.avast.android.feed.utils.LH;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferencesStorage implements KeyValueStorage {
    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesStorage(@NonNull Context context) {
        mSharedPreferences = context.getSharedPreferences("preferences-cards", Context.MODE_PRIVATE);
    }

    @Override
    public void writeLong(@NonNull String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public long readLong(@NonNull String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    @Override
    @NonNull
    public Map<String, ?> getAll() {
        Map<String, ?> prefs;
        try {
            prefs = mSharedPreferences.getAll();
            // NPE may occur when calling SharedPreferences.getAll()
        } catch (NullPointerException e) {
            LH.feed.d(e, "Failed to get shared preferences values");
            prefs = new HashMap<>();
        }

        // Read-only view; after the caught exception an empty map is returned instead of null.
        return Collections.unmodifiableMap(prefs);
    }

    @Override
    public boolean remove(@NonNull String key) {
        // The contains check lets the result report whether the key existed, and no edit is opened
        // for a missing key.
        if (mSharedPreferences.contains(key)) {
            mSharedPreferences.edit().remove(key).apply();
            return true;
        }

        return false;
    }

    @Override
    public void remove(@NonNull List<String> keyList) {
        // One editor for the whole list means a single apply for all keys; absent keys are simply
        // ignored.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (String key : keyList) {
            editor.remove(key);
        }
        editor.apply();
    }
}
