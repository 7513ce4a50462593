/*
 * Small static helpers of the shared module that read device state from Android system services,
 * split paths and format dates. None keeps state between calls: each looks up what it needs, from
 * the given context or the application's, when it is called. The date helpers create their
 * formatters per call and use the default locale, except the server format, which is fixed to UTC
 * and Locale.US.
 */
package com.talnorio.myrollshared.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Device, file and date helpers of the shared module.
 */
public class AndroidUtils {

    /** Countries (ISO 3166 codes, upper case) the app does not run in: those under US trade embargo. */
    public static final Set<String> FORBIDDEN_COUNTRIES = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList("CU", "IR", "KP", "SD", "SY")));

    /** The country of the SIM, else of the network, else of the locale, in upper case. */
    public static boolean isForbiddenCountry(Context context) {
        // With no telephony manager, or an empty SIM and network country, the locale decides.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (country == null || country.length() == 0) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cased in Locale.US so a lower-case code such as "ir" matches "IR" even under a
        // default locale with other case rules; a locale without a country gives "" and so false.
        return country != null && FORBIDDEN_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    /** The country of the device's locale (ISO 3166, upper case). */
    public static String getCountryCode() {
        // Locale.US for the same reason as above; the result is empty when the locale names no
        // country.
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /** The app's version name. */
    public static String getAppVersion() {
        Context context = TalnorioApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name rather than null when the package lookup fails.
            return "";
        }
    }

    /** The Wear OS companion app, which pairs the phone with watches. */
    private static final String WEAR_COMPANION_PACKAGE = "com.google.android.wearable.app";

    /** Whether the user pairs watches with this phone: the Wear OS companion app is installed. */
    public static boolean hasWear() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is the false case below.
            TalnorioApplication.getAppContext().getPackageManager().getPackageInfo(WEAR_COMPANION_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity manager or no active network counts as not on Wi-Fi; only the active
        // network is checked, not any other connected one.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isChargerConnected(Context context) {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery and a nonzero plug type on AC, USB or wireless power.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8 on this list holds only the caller's own services, so the check works for
        // this app's services only.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The external cache directory, or the internal one when there is no external storage. */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir() returns null when shared storage is unavailable, so callers always
        // get a directory.
        return dir != null ? dir : context.getCacheDir();
    }

    /** The extension of the path's file name without the dot; empty when it has none. */
    public static String getFileExtenstion(String path) {
        if (path == null) {
            return "";
        }
        // Comparing with the last slash keeps a dot in a directory name out: "a.b/c" gives "",
        // "a/c.jpg" gives "jpg", "a/c." gives "" and "a/.nomedia" gives "nomedia".
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    /** The server's date form: UTC, yyyy-MM-dd HH:mm:ss. */
    public static DateFormat getServerDateFormat() {
        // A new formatter on each call because SimpleDateFormat is not safe to share across
        // threads; Locale.US keeps the digits ASCII in any locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** One day in the locale's medium form, e.g. "Jan 5, 2015". */
    public static String getDateStr(Date date) {
        // A null date gives an empty string instead of a formatting error.
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * A span of days: "Jan 5" for one day, "Jan 5 - 7" within a month, "Jan 30 - Feb 2" across
     * months; withYear adds the (end) year, and a span across years always shows both years.
     */
    public static String getDateStr(Date start, Date end, boolean withYear) {
        if (start == null && end == null) {
            return "";
        }
        // A span with one end missing becomes a one-day span of the other end.
        if (start == null) {
            start = end;
        }
        if (end == null) {
            end = start;
        }
        // Both calendars use the default time zone, so day boundaries are local ones.
        Calendar s = Calendar.getInstance();
        s.setTime(start);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        Locale locale = Locale.getDefault();
        // Each test builds on the one before, so same month means the same month of the same year
        // and same day the same calendar day; times of day are ignored.
        boolean sameYear = s.get(Calendar.YEAR) == e.get(Calendar.YEAR);
        boolean sameMonth = sameYear && s.get(Calendar.MONTH) == e.get(Calendar.MONTH);
        boolean sameDay = sameMonth && s.get(Calendar.DAY_OF_MONTH) == e.get(Calendar.DAY_OF_MONTH);
        // The end's year; in the one-day, same-month and same-year cases that is also the start's
        // year.
        String yearSuffix = withYear ? ", " + e.get(Calendar.YEAR) : "";
        if (sameDay) {
            return new SimpleDateFormat("MMM d", locale).format(start) + yearSuffix;
        }
        if (sameMonth) {
            return new SimpleDateFormat("MMM d", locale).format(start) + " - "
                    + new SimpleDateFormat("d", locale).format(end) + yearSuffix;
        }
        // E.g. the 30th of January to the 2nd of February of one year gives "Jan 30 - Feb 2", plus
        // the year when withYear is set.
        if (sameYear) {
            return new SimpleDateFormat("MMM d", locale).format(start) + " - "
                    + new SimpleDateFormat("MMM d", locale).format(end) + yearSuffix;
        }
        // Reached only for spans across years, where each end shows its own year whatever withYear
        // says; the dates are not reordered, so a start after the end is printed first as given.
        return new SimpleDateFormat("MMM d, yyyy", locale).format(start) + " - "
                + new SimpleDateFormat("MMM d, yyyy", locale).format(end);
    }

    public static void copy(File src, File dst) throws IOException {
        // Commons IO copies the content and overwrites an existing destination.
        org.apache.commons.io.FileUtils.copyFile(src, dst);
    }

    /** Moves the item's file to dst: a rename, or a copy and delete across file systems. */
    public static void move(MediaItem item, File dst) throws IOException {
        File src = new File(item.getPath());
        // renameTo returns false rather than throwing, e.g. when dst is on another file system.
        if (!src.renameTo(dst)) {
            copy(src, dst);
            // If the source cannot be deleted after the copy, the exception leaves the file
            // present in both places.
            if (!src.delete()) {
                throw new IOException("could not delete " + src);
            }
        }
    }
}
