/*
 * Wraps one batch of preference values as a Callable, so PreferencesAuthStorageImpl can commit it
 * on its executor and wait for the result with a timeout.
 */
package com.avast.android.ffl2.data;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;

public class StorageChecker implements Callable<Boolean> {

    private PreferencesAuthStorageImpl mPreferenceAuthStorage;
    private ContentValues mContentValues;

    public StorageChecker(@NonNull PreferencesAuthStorageImpl preferencesAuthStorage, @NonNull ContentValues contentValues) {
        mPreferenceAuthStorage = preferencesAuthStorage;
        mContentValues = contentValues;
    }

    @Override
    public Boolean call() throws Exception {
        boolean result = mPreferenceAuthStorage.storeLocalAuthDataBackground(mContentValues);
        // Drops both references after the write, so the finished task holds neither the storage
        // nor the data.
        mPreferenceAuthStorage = null;
        mContentValues = null;
        return result;
    }
}
