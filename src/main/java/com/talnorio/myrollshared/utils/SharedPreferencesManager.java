/*
 * Typed getters and setters over one SharedPreferences file, whose name comes from
 * AppConfiguration. Every call looks the file up again instead of caching it. Each setter commits
 * with apply(), so the write reaches disk in the background, but a following getter already sees
 * the new value.
 */
package com.talnorio.myrollshared.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;

/**
 * Preferences of the shared module, kept in the application's preference file.
 */
public class SharedPreferencesManager {
    /**
     * The "shared_" prefix keeps these keys apart from other keys in the same file. Renaming a key
     * makes its stored value unreadable, and the getters then return their defaults.
     */
    private static final String GALLERY_BUILDER_RUN_KEY = "shared_gallery_builder_run";
    private static final String PICASA_FEED_LOADED_KEY = "shared_picasa_feed_loaded";
    private static final String DEBUG_PREMIUM_KEY = "shared_debug_premium";
    private static final String BACKUP_CLOUD_EMAIL_KEY = "shared_backup_cloud_email";

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences getSharedPreferences() {
        return TalnorioApplication.getAppContext()
                .getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE);
    }

    /** Whether the gallery builder has filled the database from the device's media at least once. */
    public static boolean galleryBuilderRun() {
        // Defaults to false, so a fresh install reports that the builder has not run.
        return getSharedPreferences().getBoolean(GALLERY_BUILDER_RUN_KEY, false);
    }

    public static void setGalleryBuilderRun(boolean run) {
        // apply() does not report failure; the in-memory preferences change at once and the disk
        // write follows.
        getSharedPreferences().edit().putBoolean(GALLERY_BUILDER_RUN_KEY, run).apply();
    }

    /** Whether the Picasa albums have been read at least once. */
    public static boolean hasPicasaFeedLoaded() {
        return getSharedPreferences().getBoolean(PICASA_FEED_LOADED_KEY, false);
    }

    public static void setPicasaFeedLoaded(boolean loaded) {
        getSharedPreferences().edit().putBoolean(PICASA_FEED_LOADED_KEY, loaded).apply();
    }

    public static void setDebugPremium(boolean premium) {
        getSharedPreferences().edit().putBoolean(DEBUG_PREMIUM_KEY, premium).apply();
    }

    public static void setBackupCloudEmail(String email) {
        getSharedPreferences().edit().putString(BACKUP_CLOUD_EMAIL_KEY, email).apply();
    }
}
