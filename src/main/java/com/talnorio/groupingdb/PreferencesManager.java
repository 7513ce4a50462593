/*
 * Stores the app's user settings, counters, timestamps and one-time flags as key/value pairs in
 * one private SharedPreferences file, through static getters and setters that hold no state of
 * their own. Each getter supplies its own default for a missing key, so a fresh install reads
 * defaults without any setup step. Some getters also write: the installation id, the promotion
 * number, the first-install version code and the exclude-folder list are created or migrated on
 * first read and stored for later calls. Setters save either with commit, which writes
 * synchronously, or with apply, which updates memory at once and writes to disk in the background.
 */
package com.talnorio.groupingdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;

import com.talnorio.managers.HintsManager;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.views.SortDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Used to get and store user preferences in a shared preference storage.
 */
public class PreferencesManager {

    /**
     * The string values, not the constant names, are the keys on disk, so changing a value makes
     * existing installs lose that setting and fall back to the default. Several names differ from
     * their values, for example NEW_MOMENT_NOTIFICATION_PREF_KEY is saved under
     * "NOTIFICATION_PREF_KEY" and FIRST_SESSION_HANDLED_KEY under "intro_displayed_3.0".
     */
    private static final String LAST_NOTIFICATION_DATE_KEY = "LAST_NOTIFICATION_DATE_KEY";
    private static final String LAST_NOTIFICATION_BEST_OF_DATE_KEY = "LAST_NOTIFICATION_BEST_OF_DATE_KEY";
    private static final String NEW_MOMENT_NOTIFICATION_PREF_KEY = "NOTIFICATION_PREF_KEY";
    private static final String LAST_BACKUP_DATE_KEY = "LAST_BACKUP_DATE_KEY";
    private static final String LAST_BACKUP_ALBUM_DATE_KEY = "LAST_BACKUP_ALBUM_DATE_KEY";
    private static final String FLAYVRS_WATCHED_COUNT_KEY = "flayvrs_watched_count";
    private static final String FLAYVRS_SHARED_COUNT_KEY = "flayvrs_shared_count";
    private static final String FULLSCREEN_WATCHED_COUNT_KEY = "fullscreen_watched_count";
    private static final String RATEUS_POPUP_SHOWED_KEY = "rateus_popup_showed_key";
    private static final String WHATS_NEW_POPUP_SHOWED_KEY_3_4_4 = "whats_new_popup_showed_3_4_4";
    private static final String INSTALLATION_UUID_PREF = "INSTALLATION_UUID_PREF";
    private static final String FIRST_INSTALL_VERSION_CODE_PREF = "FIRST_INSTALL_VERSION_CODE_PREF";
    /**
     * These three values are prefixes, not whole keys: a count is appended to build one boolean
     * key per count, for example "SENT_MOMENTS_VIEWED_COUNT_" plus 5 gives
     * "SENT_MOMENTS_VIEWED_COUNT_5".
     */
    private static final String SENT_MOMENTS_VIEWED_COUNT_KEY = "SENT_MOMENTS_VIEWED_COUNT_";
    private static final String SENT_FULLSCREEN_VIEW_COUNT_KEY = "SENT_FULLSCREEN_VIEW_COUNT_";
    private static final String SENT_MOMENTS_SHARED_COUNT_KEY = "SENT_MOMENTS_SHARED_COUNT_";
    private static final String FIRST_SESSION_HANDLED_KEY = "intro_displayed_3.0";
    private static final String NEW_PHOTOS_NOTIFICATION_PREF_KEY = "NEW_PHOTOS_NOTIFICATION_PREF";
    private static final String BEST_PHOTO_NOTIFICATION_PREF_KEY = "BEST_PHOTO_NOTIFICATION_PREF";
    /**
     * The old key holds excluded folder ids as a JSON array of strings, and the new key below
     * holds them as a JSON array of numbers; getExcludeAllFolder converts old data into the new
     * key on first read.
     */
    private static final String EXCLUDE_ALL_FOLDERS_KEY_OLD = "EXCLUDE_ALL_FOLDERS";
    private static final String EXCLUDE_ALL_FOLDERS_KEY = "EXCLUDE_ALL_FOLDERS_LONG";
    private static final String EXCLUDE_CHARGING_SCREEN_FOLDERS_KEY = "EXCLUDE_CHARGING_SCREEN_FOLDERS_KEY";
    private static final String DEFAULT_MUTE_KEY = "default_mute";
    private static final String FACEBOOK_ALBUM_PRIVACY_KEY = "FACEBOOK_ALBUM_PRIVACY";
    private static final String MIGRATED_DB_KEY = "MIGRATED_DB";
    private static final String MIGRATED_DB_KEY32 = "MIGRATED_DB_3.2";
    private static final String SESSIONS_COUNT_KEY = "SESSIONS_COUNT";
    /**
     * Log tag used by setWhatsNewPoped and getIntoDone; it is never used as a preference key.
     */
    private static final String TAG = "talnorio_pref_manager";
    private static final String FOLDER_SELECTION_ORDER_BY = "FOLDER_SELECTION_ORDER_BY";
    private static final String OPEN_ALL_FOLDERS_KEY = "OPEN_ALL_FOLDERS";
    private static final String CROSS_PROM_DISMISSED = "CROSS_PROM_DISMISSED";
    private static final String SHOULD_SHOW_CROSS_PROMOTION = "SHOULD_SHOW_CROSS_PROMOTION";
    private static final String SMART_MODE_ON = "SMART_MODE_ON";
    private static final String ANALYSIS_FINISHED = "ANALYSIS_FINISHED";
    private static final String START_ANALYSIS_TIME = "START_ANALYSIS_TIME";
    private static final String DID_VIEW_MINIMIZE_PHOTO_DIALOG = "DID_VIEW_MINIMIZE_PHOTO_DIALOG";
    private static final String BETA_USER_KEY = "BETA_USER";
    private static final String INTO_DONE = "INTO_DONE";
    private static final String CHARGING_SCREEN_FIRST_TIME_INIT = "CHARGING_SCREEN_FIRST_TIME_INIT";
    private static final String LAST_AD_DISPLAYED_TIMESTAMP = "LAST_AD_DISPLAYED_TIMESTAMP";
    private static final String OPEN_APP_COUNTER = "OPEN_APP_COUNTER";
    private static final String LAST_TIME_AD_POPUP_SHOWED_PREF = "LAST_TIME_AD_POPUP_SHOWED_PREF";
    private static final String CLEANER_CROSS_PROMOTION_NEXT_NOTIFICATION = "CLEANER_CROSS_PROMOTION_NEXT_NOTIFICATION";
    private static final String CLEANER_CROSS_PROMOTION_TIME_SLOT_INDEX = "CLEANER_CROSS_PROMOTION_TIME_SLOT_INDEX";
    private static final String STICKY_NOTIFICATION_PREF_KEY = "STICKY_NOTIFICATION_PREF_KEY";
    private static final String DUPLICATE_ANIMATION_MODE_ON = "DUPLICATE_ANIMATION_MODE_ON";
    private static final String ENLARGE_GOOD_PHOTOS_MODE_ON = "ENLARGE_GOOD_PHOTOS_MODE_ON";
    private static final String HIDE_BAD_PHOTOS = "HIDE_BAD_PHOTOS";
    private static final String HIDE_BAD_MOMENTS = "HIDE_BAD_MOMENTS";
    private static final String CENTER_ON_FACES = "CENTER_ON_FACES";
    private static final String SHOW_ALL_BEST_FOLDER = "SHOW_ALL_BEST_FOLDER";
    /**
     * Prefix joined with a HintsManager.HINT_TYPE constant name to build one flag key per hint
     * type, so renaming an enum constant resets that hint's shown state.
     */
    private static final String HINT_KEY = "HINT_";
    private static final String REMOVE_ADS_BUTTON_TAPPED_PREF = "REMOVE_ADS_BUTTON_TAPPED_PREF";
    private static final String NOTIFICATION_TIME_PROMO_3_DAYS_PREF = "NOTIFICATION_TIME_PROMO_3_DAYS_PREF";
    private static final String NOTIFICATION_TIME_PROMO_30_DAYS_PREF = "NOTIFICATION_TIME_PROMO_30_DAYS_PREF";
    private static final String NOTIFICATION_TIME_PROMO_3_DAYS_TAPPED_PREF
            = "NOTIFICATION_TIME_PROMO_3_DAYS_TAPPED_PREF";
    private static final String NOTIFICATION_TIME_PROMO_30_DAYS_TAPPED_PREF
            = "NOTIFICATION_TIME_PROMO_30_DAYS_TAPPED_PREF";
    private static final String AD_CONSENT_GRANTED = "AD_CONSENT_GRANTED";
    private static final String PREF_GDPR_CONSENTS_UPDATED_AT_LEAST_ONCE = "PREF_GDPR_CONSENTS_UPDATED_AT_LEAST_ONCE";
    private static final String PREF_GDPR_CONSENT_PRODUCT_MARKETING = "PREF_GDPR_CONSENT_PRODUCT_MARKETING";
    private static final String PREF_GDPR_CONSENT_THIRD_PARTY_ANALYTICS = "PREF_GDPR_CONSENT_THIRD_PARTY_ANALYTICS";
    private static final String PREF_ORDER_ID = "PREF_ORDER_ID";
    private static final String PREF_PREMIUM_ENABLED = "PREF_PREMIUM_ENABLED";
    private static final String BACKUP_ONLY_ON_WIFI = "BACKUP_ONLY_ON_WIFI";
    private static final String BACKUP_ONLY_WHEN_CHARGING = "BACKUP_ONLY_WHEN_CHARGING";
    private static final String MYROLL_CLOUD_START_SENT = "MYROLL_CLOUD_START_SENT";
    private static final String MYROLL_CLOUD_FINISHED_SENT = "MYROLL_CLOUD_FINISHED_SENT";
    private static final String RETURNING_USER_FOR_SUBSCRIPTION = "RETURNING_USER_FOR_SUBSCRIPTION";

    /**
     * Every accessor goes through here, so they all share the one file named by the app
     * configuration, opened in private mode; Android keeps one SharedPreferences instance per file
     * name, so repeated calls see the same in-memory values.
     */
    private static SharedPreferences getSharedPreferences() {
        return TalnorioApplication.getAppContext().
                getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE);
    }

    /**
     * Missing key reads as true, so new-moment notifications are on until the user turns them off.
     */
    public static boolean getNewMomentNotificationPref() {
        return getSharedPreferences().getBoolean(NEW_MOMENT_NOTIFICATION_PREF_KEY, true);
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws a NullPointerException
     * instead of clearing the key.
     */
    public static void setNewMomentNotificationPref(Boolean newValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEW_MOMENT_NOTIFICATION_PREF_KEY, newValue);
        editor.commit();
    }

    public static Date getLastNotificationDate() {
        // -1 marks "never set", so callers get null rather than a date at the epoch; a stored date
        // of exactly -1 ms would also read back as null.
        long value = getSharedPreferences().getLong(LAST_NOTIFICATION_DATE_KEY, -1);
        if (value == -1) {
            return null;
        }

        return new Date(value);
    }


    /**
     * The date must be non-null because getTime is called on it; the value is overwritten with no
     * ordering check, unlike the backup dates.
     */
    public static void setLastNotificationDate(Date date) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_NOTIFICATION_DATE_KEY, date.getTime());
        editor.commit();
    }

    public static Date getLastBackupDate() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // A missing key gives 0, so this returns the epoch date rather than null, and any real
        // backup date counts as later.
        long value = sharedPreferences.getLong(LAST_BACKUP_DATE_KEY, 0);
        return new Date(value);
    }

    public static void setLastBackupDate(Date date) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only move the stored date forward, never back
        Date lastSavedBackupDate = getLastBackupDate();
        // compareTo keeps the stored date when the new one is earlier or equal: stored 5000 ms and
        // new 4000 ms keeps 5000, new 6000 ms stores 6000.
        Date newDate = date.compareTo(lastSavedBackupDate) <= 0 ? lastSavedBackupDate : date;

        editor.putLong(LAST_BACKUP_DATE_KEY, newDate.getTime());
        editor.commit();
    }

    /**
     * Each album has its own key built as the base key, an underscore and the tag; tag "a1" gives
     * "LAST_BACKUP_ALBUM_DATE_KEY_a1", and a null tag becomes the literal text "null" in the key.
     */
    public static Date getLastBackupDateForAlbum(String tag) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long value = sharedPreferences.getLong(LAST_BACKUP_ALBUM_DATE_KEY + "_" + tag, 0);
        return new Date(value);
    }

    public static void setLastBackupDateForAlbum(Date date, String tag) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only move the stored date forward, never back
        Date lastSavedBackupDate = getLastBackupDateForAlbum(tag);
        // Same forward-only rule, applied to this tag's date alone, so one album's date never
        // changes another's.
        Date newDate = date.compareTo(lastSavedBackupDate) <= 0 ? lastSavedBackupDate : date;

        editor.putLong(LAST_BACKUP_ALBUM_DATE_KEY + "_" + tag, newDate.getTime());
        editor.commit();
    }

    public static Boolean getDefaultMute() {
        return getSharedPreferences().getBoolean(DEFAULT_MUTE_KEY, false);
    }

    public static void setDefaultMute(Boolean newValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DEFAULT_MUTE_KEY, newValue);
        editor.commit();
    }

    /**
     * Reads the same counter that increaseTalnorioWatchedCount writes; 0 when nothing was counted
     * yet.
     */
    public static int getFlayvrsWatchedCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(FLAYVRS_WATCHED_COUNT_KEY, 0);
    }

    /**
     * Reads the counter, adds one, saves it synchronously and returns the new value, so the first
     * call on a fresh install returns 1 and the next returns 2.
     */
    public static int increaseTalnorioWatchedCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int count = sharedPreferences.getInt(FLAYVRS_WATCHED_COUNT_KEY, 0);
        count++;
        editor.putInt(FLAYVRS_WATCHED_COUNT_KEY, count);
        editor.commit();
        return count;
    }

    public static int getFlayvrsSharedCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(FLAYVRS_SHARED_COUNT_KEY, 0);
    }

    /**
     * Same read-increment-write pattern as increaseTalnorioWatchedCount; returns the count after
     * incrementing.
     */
    public static int increaseTalnorioSharedCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int count = sharedPreferences.getInt(FLAYVRS_SHARED_COUNT_KEY, 0);
        count++;
        editor.putInt(FLAYVRS_SHARED_COUNT_KEY, count);
        editor.commit();
        return count;
    }

    /**
     * Counter written only by increaseFullscreenWatchedCount; reads 0 before its first call.
     */
    public static int getFullscreenWatchedCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(FULLSCREEN_WATCHED_COUNT_KEY, 0);
    }

    /**
     * Same read, add one and commit steps as the other counters; returns the count after this
     * call, starting at 1.
     */
    public static int increaseFullscreenWatchedCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int count = sharedPreferences.getInt(FULLSCREEN_WATCHED_COUNT_KEY, 0);
        count++;
        editor.putInt(FULLSCREEN_WATCHED_COUNT_KEY, count);
        editor.commit();
        return count;
    }

    /**
     * One-way flag: setRateusPoped only ever writes true, and no method here writes false.
     */
    public static boolean isRateusPoped() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(RATEUS_POPUP_SHOWED_KEY, false);
    }

    public static void setRateusPoped() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RATEUS_POPUP_SHOWED_KEY, true);
        editor.commit();
    }

    /**
     * Only checks that the key exists; the version code stored by setWhatsNewPoped is not
     * compared, so any stored value counts as shown.
     */
    public static boolean isWhatsNewPoped() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.contains(WHATS_NEW_POPUP_SHOWED_KEY_3_4_4);
    }

    public static void setWhatsNewPoped() {
        // The version code is read from the package manager for the running package; if that
        // lookup throws, the error is logged and nothing is stored, so isWhatsNewPoped keeps
        // returning false.
        try {
            Context context = TalnorioApplication.getAppContext();
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Opens the same file as getSharedPreferences, using the context already at hand.
            SharedPreferences sharedPreferences = context.
                    getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(WHATS_NEW_POPUP_SHOWED_KEY_3_4_4, versionCode);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * One-way migration flag, false until setMigratedDB writes true; MIGRATED_DB_KEY32 below is a
     * separate flag with its own key.
     */
    public static boolean isMigratedDB() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(MIGRATED_DB_KEY, false);
    }

    public static void setMigratedDB() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MIGRATED_DB_KEY, true);
        editor.commit();
    }

    public static boolean isMigratedDB32() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(MIGRATED_DB_KEY32, false);
    }

    public static void setMigratedDB32() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(MIGRATED_DB_KEY32, true);
        editor.commit();
    }

    /**
     * Returns 0 before the first setSessionsCount call; this class does not add to the value, the
     * caller passes the new total.
     */
    public static int getSessionsCount() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(SESSIONS_COUNT_KEY, 0);
    }

    public static void setSessionsCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SESSIONS_COUNT_KEY, count);
        editor.commit();
    }

    /**
     * The index is stored as given with no range check; 2 is returned when nothing was stored.
     */
    public static int getDefaultPrivacyIndex() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(FACEBOOK_ALBUM_PRIVACY_KEY, 2);
    }

    public static void setDefaultPrivacyIndex(int index) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(FACEBOOK_ALBUM_PRIVACY_KEY, index);
        editor.commit();
    }

    /**
     * True once setSentMomentsViewCount has run for this exact count; each count has its own key,
     * so marking 10 says nothing about 20.
     */
    public static boolean wasSentMomentsViewCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(SENT_MOMENTS_VIEWED_COUNT_KEY + count, false);
    }

    public static void setSentMomentsViewCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SENT_MOMENTS_VIEWED_COUNT_KEY + count, true);
        editor.commit();
    }

    /**
     * Same per-count flag scheme as the viewed counts, but under the shared-count prefix.
     */
    public static boolean wasSentMomentsSharedCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(SENT_MOMENTS_SHARED_COUNT_KEY + count, false);
    }

    public static void setSentMomentsSharedCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SENT_MOMENTS_SHARED_COUNT_KEY + count, true);
        editor.commit();
    }

    /**
     * Per-count flag under the fullscreen prefix; counts 3 and 30 are separate keys.
     */
    public static boolean wasSentFullscreenViewedCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(SENT_FULLSCREEN_VIEW_COUNT_KEY + count, false);
    }

    public static void setSentFullscreenViewedCount(int count) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SENT_FULLSCREEN_VIEW_COUNT_KEY + count, true);
        editor.commit();
    }

    /**
     * Flag stored under "intro_displayed_3.0"; false until setFirstSessionHandled runs.
     */
    public static boolean isFirstSessionHandled() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(FIRST_SESSION_HANDLED_KEY, false);
    }

    public static void setFirstSessionHandled() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_SESSION_HANDLED_KEY, true);
        editor.commit();
    }

    /**
     * Defaults to true, like the other notification switches here.
     */
    public static boolean getNewPhotosNotificationPref() {
        return getSharedPreferences().getBoolean(NEW_PHOTOS_NOTIFICATION_PREF_KEY, true);
    }

    public static void setNewPhotosNotificationPref(Boolean newValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEW_PHOTOS_NOTIFICATION_PREF_KEY, newValue);
        editor.commit();
    }

    @Deprecated
    private static Set<String> getExcludeAllFolderOld() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String excludedFoldersJson = sharedPreferences.getString(EXCLUDE_ALL_FOLDERS_KEY_OLD, null);
        if (excludedFoldersJson != null) {
            return new Gson().fromJson(excludedFoldersJson, new TypeToken<Set<String>>() {}.getType());
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Three cases: the new key is read as a set of longs; else old string data is converted and
     * saved under the new key; else an empty set is returned. After one conversion the new key
     * exists, so later calls take the first branch and the old key is no longer read.
     */
    public static Set<Long> getExcludeAllFolder() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String excludedFoldersJson = sharedPreferences.getString(EXCLUDE_ALL_FOLDERS_KEY, null);
        if (excludedFoldersJson != null) {
            return new Gson().fromJson(excludedFoldersJson, new TypeToken<Set<Long>>() {}.getType());
        } else if (sharedPreferences.contains(EXCLUDE_ALL_FOLDERS_KEY_OLD)) {
            // Every old entry must be a decimal number, because Long.parseLong throws
            // NumberFormatException otherwise; "12" and "7" become 12L and 7L.
            excludedFoldersJson = sharedPreferences.getString(EXCLUDE_ALL_FOLDERS_KEY_OLD, null);
            Set<String> oldFolders = new Gson().fromJson(excludedFoldersJson, new TypeToken<Set<String>>() {}.getType());
            Set<Long> result = new HashSet<>();
            for (String folder : oldFolders) {
                result.add(Long.parseLong(folder));
            }
            // Writing the converted set here is what stops this branch from running again; the old
            // key itself is left in place.
            setExcludeAllFolder(result);
            return result;
        } else {
            return new HashSet<>();
        }
    }

    /**
     * The whole set is stored as one JSON array string and replaces any previous list; the old
     * string-typed key is not touched.
     */
    public static void setExcludeAllFolder(Set<Long> excludeAllFolder) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EXCLUDE_ALL_FOLDERS_KEY, new Gson().toJson(excludeAllFolder));
        editor.commit();
    }

    /**
     * An empty set is returned when nothing was stored; stored JSON replaces it.
     */
    public static Set<Long> getExcludeChargingScreenFolders() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String excludedFoldersJson = sharedPreferences.getString(EXCLUDE_CHARGING_SCREEN_FOLDERS_KEY, null);
        Set<Long> result = new HashSet<>();
        if (excludedFoldersJson != null) {
            result = new Gson().fromJson(excludedFoldersJson, new TypeToken<Set<Long>>() {}.getType());
        }
        return result;
    }

    /**
     * Stores the set as one JSON array under its own key, separate from the all-folders exclusion
     * list.
     */
    public static void setExcludeChargingScreenFolders(Set<Long> prefs) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EXCLUDE_CHARGING_SCREEN_FOLDERS_KEY, new Gson().toJson(prefs));
        editor.commit();
    }

    /**
     * Best-photo notifications default to on.
     */
    public static boolean getBestPhotoNotificationPref() {
        return getSharedPreferences().getBoolean(BEST_PHOTO_NOTIFICATION_PREF_KEY, true);
    }

    public static void setBestPhotoNotificationPref(Boolean newValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BEST_PHOTO_NOTIFICATION_PREF_KEY, newValue);
        editor.commit();
    }

    /**
     * False until setChargingScreenInitialized stores a value; the setter can also store false.
     */
    public static boolean wasChargingScreenInitialized() {
        return getSharedPreferences().getBoolean(CHARGING_SCREEN_FIRST_TIME_INIT, false);
    }

    public static void setChargingScreenInitialized(Boolean initialized) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CHARGING_SCREEN_FIRST_TIME_INIT, initialized);
        editor.commit();
    }

    /**
     * Sticky notification defaults to on.
     */
    public static boolean getStickyNotificationPref() {
        return getSharedPreferences().getBoolean(STICKY_NOTIFICATION_PREF_KEY, true);
    }

    public static void setStickyNotificationPref(Boolean newValue) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(STICKY_NOTIFICATION_PREF_KEY, newValue);
        editor.commit();
    }

    /**
     * The enum is stored by ordinal, so the stored int must lie within OrderBy.values() and
     * reordering the enum constants changes what old stored values mean; COUNT is the default.
     */
    public static SortDialog.OrderBy getFolderSelectionOrderBy() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return SortDialog.OrderBy.values()[sharedPreferences.getInt(FOLDER_SELECTION_ORDER_BY,
                SortDialog.OrderBy.COUNT.ordinal())];
    }

    public static void setFolderSelectionOrderBy(SortDialog.OrderBy orderBy) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(FOLDER_SELECTION_ORDER_BY, orderBy.ordinal());
        editor.commit();
    }

    /**
     * One-way flag: only true is ever written, and the getter defaults to false.
     */
    public static void setCrossPromotionDismissed() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CROSS_PROM_DISMISSED, true);
        editor.commit();
    }

    public static Boolean isCrossPromotionDismissed() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getBoolean(CROSS_PROM_DISMISSED, false);

    }

    /**
     * Lazily picks a number and stores it, so each install keeps the same value on every later
     * call; -1 marks "not chosen yet".
     */
    public static int getShouldShowPromotionInt() {
        SharedPreferences preferences = getSharedPreferences();
        int result = preferences.getInt(SHOULD_SHOW_CROSS_PROMOTION, -1);
        if (result == -1) {
            // Math.random() * 100 is in [0, 100) and rounding gives 0 to 100 inclusive, for
            // example 0.437 gives 43.7 and then 44, so the -1 marker can never be produced.
            result = (int) Math.round(Math.random() * 100);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(SHOULD_SHOW_CROSS_PROMOTION, result);
            editor.commit();
        }
        return result;
    }

    /**
     * -1 means never set and yields null, separate from the last-notification date above.
     */
    public static Date getLastBestOfNotificationDate() {
        long value = getSharedPreferences().getLong(LAST_NOTIFICATION_BEST_OF_DATE_KEY, -1);
        if (value == -1) {
            return null;
        }

        return new Date(value);
    }


    /**
     * date must be non-null, since getTime is called on it.
     */
    public static void setLastBestOfNotificationDate(Date date) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_NOTIFICATION_BEST_OF_DATE_KEY, date.getTime());
        editor.commit();
    }

    public static void setSmartModeOn(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SMART_MODE_ON, enabled);
        editor.commit();
    }

    public static Boolean isSmartModeOn() {
        return getSharedPreferences().getBoolean(SMART_MODE_ON, false);
    }

    /**
     * Returns slot index 0 when nothing was stored; the index is saved as given by the setter
     * below.
     */
    public static int getCleanerCrossPromotionDelayTimeSlot() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getInt(CLEANER_CROSS_PROMOTION_TIME_SLOT_INDEX, 0);
    }

    public static void setCleanerCrossPromotionDelayTimeSlot(int timeSlotIndex) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CLEANER_CROSS_PROMOTION_TIME_SLOT_INDEX, timeSlotIndex);
        editor.commit();
    }

    /**
     * True only when smart mode is switched on and the analysis flag is also set; each read goes
     * to the preferences.
     */
    public static Boolean isSmartModeOnAndAvailable() {
        return isSmartModeOn() && isAnalysisFinished();
    }

    public static void setDuplicateAnimationModeOn(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DUPLICATE_ANIMATION_MODE_ON, enabled);
        editor.commit();
    }

    /**
     * The duplicate animation, enlarge, hide-bad, center-on-faces and show-all-best flags below
     * all default to true, so they are on until the user switches them off.
     */
    public static Boolean isDuplicateAnimationModeOn() {
        return getSharedPreferences().getBoolean(DUPLICATE_ANIMATION_MODE_ON, true);
    }

    public static void setEnlargeGoodPhotosModeOn(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ENLARGE_GOOD_PHOTOS_MODE_ON, enabled);
        editor.commit();
    }

    public static Boolean isEnlargeGoodPhotosModeOn() {
        return getSharedPreferences().getBoolean(ENLARGE_GOOD_PHOTOS_MODE_ON, true);
    }

    public static void setHideBadPhotosModeOn(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HIDE_BAD_PHOTOS, enabled);
        editor.commit();
    }

    public static Boolean isHideBadPhotosModeOn() {
        return getSharedPreferences().getBoolean(HIDE_BAD_PHOTOS, true);
    }


    public static void setHideBadMomentsModeOn(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HIDE_BAD_MOMENTS, enabled);
        editor.commit();
    }

    public static Boolean isHideBadMomentsModeOn() {
        return getSharedPreferences().getBoolean(HIDE_BAD_MOMENTS, true);
    }

    public static void setCenterOnFaces(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CENTER_ON_FACES, enabled);
        editor.commit();
    }

    public static Boolean isCenterOnFaces() {
        return getSharedPreferences().getBoolean(CENTER_ON_FACES, true);
    }

    public static void setShowAllBestFolder(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_ALL_BEST_FOLDER, enabled);
        editor.commit();
    }

    public static Boolean isShowAllBestFolder() {
        return getSharedPreferences().getBoolean(SHOW_ALL_BEST_FOLDER, true);
    }

    public static void setAnalysisFinished(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ANALYSIS_FINISHED, enabled);
        editor.commit();
    }

    /**
     * Defaults to false until setAnalysisFinished(true); isSmartModeOnAndAvailable depends on it.
     */
    public static Boolean isAnalysisFinished() {
        return getSharedPreferences().getBoolean(ANALYSIS_FINISHED, false);
    }

    /**
     * Reads the "HINT_" plus enum-name key first; for MOMENTS_TAB and MOMENT only, a false result
     * falls back to the legacy keys "moments_hint" and "moment_hint", so a hint marked shown under
     * either key stays shown.
     */
    public static boolean getSmartModeHintShown(HintsManager.HINT_TYPE hintType) {
        boolean value = false;
        SharedPreferences sharedPreferences = getSharedPreferences();
        value = sharedPreferences.getBoolean(HINT_KEY + hintType.name(), false);
        // The fallback runs only when the new key reads false, so a legacy true cannot be
        // overridden by the new key.
        if (!value && (hintType == HintsManager.HINT_TYPE.MOMENT || hintType == HintsManager.HINT_TYPE.MOMENTS_TAB)) {
            if (hintType == HintsManager.HINT_TYPE.MOMENTS_TAB) {
                value = sharedPreferences.getBoolean("moments_hint", false);
            } else if (hintType == HintsManager.HINT_TYPE.MOMENT) {
                value = sharedPreferences.getBoolean("moment_hint", false);
            }
        }

        return value;
    }

    /**
     * Writes only the new-style key; the legacy keys read by getSmartModeHintShown are never
     * written here.
     */
    public static void setHintShown(HintsManager.HINT_TYPE hintType) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(HINT_KEY + hintType.name(), true);
        editor.commit();
    }

    public static void setViewedMinimizePhotoDialog() {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DID_VIEW_MINIMIZE_PHOTO_DIALOG, true);
        editor.commit();
    }

    public static Boolean didViewMinimizePhotoDialog() {
        return getSharedPreferences().getBoolean(DID_VIEW_MINIMIZE_PHOTO_DIALOG, false);
    }

    /**
     * -1 means no start time was stored; any stored long, including 0, is returned as is.
     */
    public static long getAnalysisStartTime() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(START_ANALYSIS_TIME, -1);
    }


    public static void setAnalysisStartTime(long time) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(START_ANALYSIS_TIME, time);
        editor.commit();
    }

    public static void setOpenAllFolderOnStart(boolean enabled) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(OPEN_ALL_FOLDERS_KEY, enabled);
        editor.commit();
    }

    /**
     * Folders are not opened on start unless enabled.
     */
    public static boolean openAllFolderOnStart() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getBoolean(OPEN_ALL_FOLDERS_KEY, false);
    }

    public static boolean isBetaUser() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getBoolean(BETA_USER_KEY, false);
    }

    public static void setBetaUser() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(BETA_USER_KEY, true);
        editor.commit();
    }

    /**
     * 0 when nothing was stored, so the time since the last ad measured from now is the full epoch
     * offset.
     */
    public static long getLastAdDisplayTimeStamp() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(LAST_AD_DISPLAYED_TIMESTAMP, 0);
    }

    /**
     * Stores the current wall-clock time in milliseconds, not a value passed in.
     */
    public static void setLastAdDisplayTimeStamp() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_AD_DISPLAYED_TIMESTAMP, System.currentTimeMillis());
        editor.commit();
    }

    public static void setIntoDone() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(INTO_DONE, true);
        editor.commit();
    }

    /**
     * When the app was installed as an update, the intro flag is written and true is returned
     * without reading it; otherwise the stored flag, false by default, is returned.
     */
    public static boolean getIntoDone() {
        Log.d(TAG, "getIntoDone");
        SharedPreferences preferences = getSharedPreferences();
        if (isInstallFromUpdate()) {
            setIntoDone();
            return true;
        } else {
            return preferences.getBoolean(INTO_DONE, false);
        }
    }

    /**
     * Compares the package's first-install and last-update times; they are equal on a fresh
     * install, so unequal means the package has been updated since.
     */
    public static boolean isInstallFromUpdate() {
        boolean isInstallUpdate = false;
        try {
            long firstInstallDate = TalnorioApplication.getAppContext().getPackageManager()
                    .getPackageInfo(TalnorioApplication.getAppContext().getPackageName(), 0).firstInstallTime;
            long lastUpdateDate = TalnorioApplication.getAppContext().getPackageManager()
                    .getPackageInfo(TalnorioApplication.getAppContext().getPackageName(), 0).lastUpdateTime;
            // Example: first install at 1000 and last update at 1000 gives false; last update at
            // 5000 gives true; a failed package lookup leaves false.
            isInstallUpdate = firstInstallDate != lastUpdateDate;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstallUpdate;
    }

    /**
     * When no version code was ever stored, 128 is written and returned, so later calls return 128
     * until the public setter stores the real code.
     */
    public static int getAppFirstInstallVersionCode() {
        SharedPreferences preferences = getSharedPreferences();
        int firstInstallVersion = preferences.getInt(FIRST_INSTALL_VERSION_CODE_PREF, -1);
        if (firstInstallVersion == -1) {
            firstInstallVersion = 128;
            setAppFirstInstallVersionCode(firstInstallVersion);
        }
        return firstInstallVersion;
    }

    /**
     * Private overload that stores the given code as is; the public no-argument version below
     * supplies the installed code.
     */
    private static void setAppFirstInstallVersionCode(int firstInstallVersion) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FIRST_INSTALL_VERSION_CODE_PREF, firstInstallVersion);
        editor.commit();
    }

    /**
     * Overwrites any stored value with the running package's versionCode, or with 129 if the
     * package lookup throws.
     */
    public static void setAppFirstInstallVersionCode() {
        int firstInstallVersionCode;
        try {
            firstInstallVersionCode = TalnorioApplication.getAppContext().getPackageManager()
                    .getPackageInfo(TalnorioApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            firstInstallVersionCode = 129;
            e.printStackTrace();
        }
        setAppFirstInstallVersionCode(firstInstallVersionCode);
    }

    public static long getCleanerCrossPromotionNextNotification() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(CLEANER_CROSS_PROMOTION_NEXT_NOTIFICATION, 0);
    }

    /**
     * The value is stored unchanged with no conversion to an absolute time, so the getter returns
     * exactly what was passed and both sides must agree on the unit.
     */
    public static void setCleanerCrossPromotionNextNotification(long hoursFromNow) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(CLEANER_CROSS_PROMOTION_NEXT_NOTIFICATION, hoursFromNow);
        editor.commit();
    }

    /**
     * -1 tells "never set" apart from a counter of 0.
     */
    public static long getOpenAppCounter() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(OPEN_APP_COUNTER, -1);
    }

    public static void setOpenAppCounter(long counter) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(OPEN_APP_COUNTER, counter);
        editor.commit();
    }

    /**
     * The long is boxed to Long; 0 is returned when no popup time was stored.
     */
    public static Long getLastTimeAdPopupShowed() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(LAST_TIME_AD_POPUP_SHOWED_PREF, 0);
    }

    public static void setLastTimeAdPopupShowed() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_TIME_AD_POPUP_SHOWED_PREF, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Created on first call and stored, so the same id is returned for the life of the stored
     * data; it is a random UUID in canonical text form.
     */
    public static String getInstallationUUID() {
        SharedPreferences preferences = getSharedPreferences();
        String uuid = preferences.getString(INSTALLATION_UUID_PREF, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply updates the in-memory map at once, so a second call in the same process finds
            // the id even before the disk write ends.
            preferences.edit().putString(INSTALLATION_UUID_PREF, uuid).apply();
        }
        return uuid;
    }

    public static boolean isRemoveAdButtonTapped() {
        return getSharedPreferences().getBoolean(REMOVE_ADS_BUTTON_TAPPED_PREF, false);
    }

    /**
     * One-way flag saved with apply; nothing here resets it to false.
     */
    public static void setRemoveAdButtonTapped() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(REMOVE_ADS_BUTTON_TAPPED_PREF, true);
        editor.apply();
    }

    /**
     * 0 when no time was stored; the setter stores the value as given.
     */
    public static long getNotificationTimeForPromo3Days() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(NOTIFICATION_TIME_PROMO_3_DAYS_PREF, 0);
    }


    public static void setNotificationTimeForPromo3Days(long time) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NOTIFICATION_TIME_PROMO_3_DAYS_PREF, time);
        editor.apply();
    }

    public static long getNotificationTimeForPromo30Days() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getLong(NOTIFICATION_TIME_PROMO_30_DAYS_PREF, 0);
    }


    public static void setNotificationTimeForPromo30Days(long time) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NOTIFICATION_TIME_PROMO_30_DAYS_PREF, time);
        editor.apply();
    }

    /**
     * True only within one day after the stored tap time, and never when it is 0; tapped at T, now
     * T plus 23 hours gives true, T plus 25 hours gives false.
     */
    public static boolean isTimeForPromo3Days() {
        SharedPreferences preferences = getSharedPreferences();
        long time = preferences.getLong(NOTIFICATION_TIME_PROMO_3_DAYS_TAPPED_PREF, 0);
        return time != 0 && System.currentTimeMillis() <= time + DateUtils.DAY_IN_MILLIS;
    }

    public static void setNotificationTimeForPromo3DaysTapped(long time) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NOTIFICATION_TIME_PROMO_3_DAYS_TAPPED_PREF, time);
        editor.apply();
    }

    /**
     * Same one-day window as isTimeForPromo3Days, read from the 30-day tap key.
     */
    public static boolean isTimeForPromo30Days() {
        SharedPreferences preferences = getSharedPreferences();
        long time = preferences.getLong(NOTIFICATION_TIME_PROMO_30_DAYS_TAPPED_PREF, 0);
        return time != 0 && System.currentTimeMillis() <= time + DateUtils.DAY_IN_MILLIS;
    }

    public static void setNotificationTimeForPromo30DaysTapped(long time) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(NOTIFICATION_TIME_PROMO_30_DAYS_TAPPED_PREF, time);
        editor.apply();
    }


    /**
     * Premium overrides the stored flag: with premium enabled this is true even if consent was
     * never granted.
     */
    public static boolean isAdConsentGranted() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return isPremiumEnabled() || sharedPreferences.getBoolean(AD_CONSENT_GRANTED, false);
    }

    public static void setAdConsentGranted() {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(AD_CONSENT_GRANTED, true);
        editor.apply();
    }

    public static boolean isGdprConsentsUpdatedAtLeastOnce() {
        return getSharedPreferences().getBoolean(PREF_GDPR_CONSENTS_UPDATED_AT_LEAST_ONCE, false);
    }

    /**
     * One-way flag saved with apply; the getter reads false until this runs.
     */
    public static void setGdprConsentsUpdatedAtLeastOnce() {
        getSharedPreferences().edit().putBoolean(PREF_GDPR_CONSENTS_UPDATED_AT_LEAST_ONCE, true).apply();
    }

    /**
     * Returns the stored boolean, or null if nothing is stored under the key.
     */
    @Nullable
    private static Boolean getBooleanNullable(@NonNull String key) {
        if (getSharedPreferences().contains(key)) {
            return getSharedPreferences().getBoolean(key, true);
        } else {
            return null;
        }
    }

    /**
     * null removes the key, so getBooleanNullable returns null again and the public isEnabled
     * checks treat the consent as on.
     */
    private static void setBooleanNullable(@NonNull String key, @Nullable Boolean newValue) {
        if (newValue == null) {
            getSharedPreferences().edit().remove(key).apply();
        } else {
            getSharedPreferences().edit().putBoolean(key, newValue).apply();
        }
    }

    /**
     * Only an explicit stored false disables; no stored value (null) or true both return true.
     */
    public static boolean isGdprProductMarketingEnabled() {
        Boolean isEnabled = getGdprProductMarketingState();
        return isEnabled == null || isEnabled;
    }

    @Nullable
    public static Boolean getGdprProductMarketingState() {
        return getBooleanNullable(PREF_GDPR_CONSENT_PRODUCT_MARKETING);
    }

    public static void setGdprProductMarketingState(@Nullable Boolean newValue) {
        setBooleanNullable(PREF_GDPR_CONSENT_PRODUCT_MARKETING, newValue);
    }

    /**
     * Same rule as product marketing: unset or true means enabled.
     */
    public static boolean isGdprThirdPartyAnalyticsEnabled() {
        Boolean isEnabled = getGdprThirdPartyAnalyticsState();
        return isEnabled == null || isEnabled;
    }

    @Nullable
    public static Boolean getGdprThirdPartyAnalyticsState() {
        return getBooleanNullable(PREF_GDPR_CONSENT_THIRD_PARTY_ANALYTICS);
    }

    public static void setGdprThirdPartyAnalyticsState(@Nullable Boolean newValue) {
        setBooleanNullable(PREF_GDPR_CONSENT_THIRD_PARTY_ANALYTICS, newValue);
    }

    /**
     * Order id stored as given; getOrderId returns null until it is set.
     */
    public static void setOrderId(@NonNull String orderId) {
        getSharedPreferences().edit().putString(PREF_ORDER_ID, orderId).apply();
    }

    @Nullable
    public static String getOrderId() {
        return getSharedPreferences().getString(PREF_ORDER_ID, null);
    }

    public static void setPremiumEnabled(boolean premiumEnabled) {
        getSharedPreferences().edit().putBoolean(PREF_PREMIUM_ENABLED, premiumEnabled).apply();
    }

    /**
     * Defaults to false; isAdConsentGranted also depends on this flag.
     */
    public static boolean isPremiumEnabled() {
        return getSharedPreferences().getBoolean(PREF_PREMIUM_ENABLED, false);
    }

    /**
     * Backup waits for Wi-Fi unless the user allowed cellular data (default: Wi-Fi only).
     */
    public static boolean backUpOnlyOnWifi() {
        return getSharedPreferences().getBoolean(BACKUP_ONLY_ON_WIFI, true);
    }

    /**
     * Saved with commit, so the value is on disk before this returns.
     */
    public static void setBackUpOnlyOnWifi(boolean onlyOnWifi) {
        getSharedPreferences().edit().putBoolean(BACKUP_ONLY_ON_WIFI, onlyOnWifi).commit();
    }

    /**
     * No screen sets it, so backup never waits for a charger unless it was stored before.
     */
    public static boolean backUpOnlyWhenCharging() {
        return getSharedPreferences().getBoolean(BACKUP_ONLY_WHEN_CHARGING, false);
    }

    /**
     * One-way flags: their setters only write true, and both read false until then.
     */
    public static boolean wasMyrollCloudStartSent() {
        return getSharedPreferences().getBoolean(MYROLL_CLOUD_START_SENT, false);
    }

    public static void setMyrollCloudStartSent() {
        getSharedPreferences().edit().putBoolean(MYROLL_CLOUD_START_SENT, true).commit();
    }

    public static boolean wasMyrollCloudFinihedSent() {
        return getSharedPreferences().getBoolean(MYROLL_CLOUD_FINISHED_SENT, false);
    }

    public static void setMyrollCloudFinihedSent() {
        getSharedPreferences().edit().putBoolean(MYROLL_CLOUD_FINISHED_SENT, true).commit();
    }

    /**
     * False until the setter stores a value; the setter can store either value.
     */
    public static boolean isReturningUserForSubscription() {
        return getSharedPreferences().getBoolean(RETURNING_USER_FOR_SUBSCRIPTION, false);
    }

    public static void setIsReturningUserForSubscription(boolean returningUser) {
        getSharedPreferences().edit().putBoolean(RETURNING_USER_FOR_SUBSCRIPTION, returningUser).commit();
    }
}
