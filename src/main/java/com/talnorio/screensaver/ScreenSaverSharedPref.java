/*
 * Stores the screen saver's flags and dates in the app's default SharedPreferences: enabled and
 * activated flags, a first-install time and the time the last notification was shown. Each
 * instance reads the application context, so it can be created anywhere, and each setter commits
 * synchronously. Setting enabled also sets activated to the same value. Unset booleans read as
 * false and unset dates as 0.
 */
package com.talnorio.screensaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talnorio.application.ProjectApp;

public class ScreenSaverSharedPref {
    final private static String PREFERENCE_ENABLED = "PREFERENCE_ENABLED";
    private static final String PREFERENCE_ACTIVATED = "PREFERENCE_ACTIVATED";
    private final static String PREFERENCE_INSTALL_DATE="PREFERENCE_INSTALL_DATE";
    private final static String PREFERENCE_NOTIFICATION_LAST_DATE ="PREFERENCE_NOTIFICATION_LAST_DATE";


    /**
     * The app's default preferences file, shared with any other code that uses the default
     * preferences.
     */
    private final SharedPreferences preferences;

    public ScreenSaverSharedPref() {
        Context context = ProjectApp.getAppContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public boolean isEnabled() {
        return preferences.getBoolean(PREFERENCE_ENABLED, false);
    }

    public void setEnabled(boolean enable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCE_ENABLED, enable);
        // setActivated commits its own edit first; the enabled value is committed afterwards by
        // this editor.
        setActivated(enable);
        editor.commit();
    }

    public boolean isActivated() {
        return preferences.getBoolean(PREFERENCE_ACTIVATED, false);
    }

    public void setActivated(boolean activated) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCE_ACTIVATED, activated);
        editor.commit();
    }

    public void setInstallDate(){
        SharedPreferences.Editor editor = preferences.edit();
        // Only writes when nothing is stored (0), so the time from the first call is kept on later
        // calls.
        if (preferences.getLong(PREFERENCE_INSTALL_DATE,0)==0){
            editor.putLong(PREFERENCE_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.commit();
    }
    public long getInstallDate(){
        return preferences.getLong(PREFERENCE_INSTALL_DATE, 0);
    }

    /**
     * Returns 0 when no notification time has been recorded yet.
     */
    public long getLastDateNotificationShown() {
        return preferences.getLong(PREFERENCE_NOTIFICATION_LAST_DATE, 0);
    }
    public void setLastDateNotificationShown(long dateTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREFERENCE_NOTIFICATION_LAST_DATE ,dateTime);
        editor.commit();
    }

}
