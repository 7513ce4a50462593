/*
 * Keeps the partner id and two completion flags, one for backup and one for restore, in the given
 * SharedPreferences. Getters fall back to false, or to an empty default for the id, when nothing
 * was stored. Each setter writes one key and commits synchronously, returning whether the write
 * reached storage.
 */
package com.avast.android.partner.internal.util;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class Settings {

    private SharedPreferences mSharedPreferencess;

    public Settings(SharedPreferences sharedPreferences) {
        mSharedPreferencess = sharedPreferences;
    }

    public boolean isBackupPartnerIdComplete() {
        return mSharedPreferencess.getBoolean("PARTNER_ID_BACKUP_COMPLETE", false);
    }

    /**
     * The flag can only be set to true here, and nothing in this class clears it.
     */
    public boolean setBackupPartnerIdIsComplete() {
        SharedPreferences.Editor editor = mSharedPreferencess.edit();
        editor.putBoolean("PARTNER_ID_BACKUP_COMPLETE", true);
        return editor.commit();
    }

    public boolean isPartnerIdRestoreComplete() {
        return mSharedPreferencess.getBoolean("PARTNER_ID_RESTORED", false);
    }

    public boolean setPartnerIdRestoreIsComplete() {
        SharedPreferences.Editor editor = mSharedPreferencess.edit();
        editor.putBoolean("PARTNER_ID_RESTORED", true);
        return editor.commit();
    }

    @NonNull
    public String getPartnerId() {
        return mSharedPreferencess.getString("partner_id", "");
    }

    public boolean setPartnerId(@NonNull String partnerId) {
        SharedPreferences.Editor editor = mSharedPreferencess.edit();
        editor.putString("partner_id", partnerId);
        return editor.commit();
    }
}
