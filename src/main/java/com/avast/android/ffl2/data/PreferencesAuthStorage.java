package com.avast.android.ffl2.data;

import com.avast.android.ffl.v2.AuthStorage;

/**
 * Same as {@link AuthStorage} but in addition has some functionality required in the context
 * of shared preferences.
 */
public interface PreferencesAuthStorage extends AuthStorage {
    /**
     * Removes the stored identities and keys.
     */
    void clear();
    /**
     * Returns true only if a test write to the preferences commits.
     */
    boolean sharedPreferencesCheck();
}
