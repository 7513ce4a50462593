/*
 * Persists a retry attempt count for each callback in a private SharedPreferences file named
 * retry-state, behind a lazily created singleton. Each count is stored as an int under attempts-
 * followed by the callback id.
 */
package com.avast.android.retry.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public final class State {

    private static State sInstance;

    private final SharedPreferences mPreferences;

    private State(Context context) {
        mPreferences = context.getSharedPreferences("retry-state", Context.MODE_PRIVATE);
    }

    @NonNull
    public static State getInstance(Context context) {
        if (sInstance == null) {
            synchronized (State.class) {
                if (sInstance == null) {
                    // The context from the first call is kept, and contexts passed by later
                    // callers are ignored.
                    sInstance = new State(context);
                }
            }
        }

        return sInstance;
    }

    public int getPeriodicRetryAttempts(@NonNull String callbackId) {
        return getInt("attempts-" + callbackId);
    }

    public void setPeriodicRetryAttempts(@NonNull String callbackId, int value) {
        set("attempts-" + callbackId, value);
    }

    private void set(@NonNull String name, int value) {
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        mPreferences.edit().putInt(name, value).apply();
    }

    private int getInt(@NonNull String name) {
        // An id with no stored count reads as 0.
        return mPreferences.getInt(name, 0);
    }

}
