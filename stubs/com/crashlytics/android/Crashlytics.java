// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK, served only on
// maven.fabric.io): a crash reporting kit that keeps what it is sent in a readable in-memory list
// and writes each entry to the log.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final List<String> sRecorded = new ArrayList<>();

    public Crashlytics() {
    }

    private static void record(String entry, Throwable throwable) {
        synchronized (sRecorded) {
            sRecorded.add(entry);
        }
        Log.i(TAG, entry, throwable);
    }

    public static void logException(Throwable throwable) {
        record("exception: " + throwable, throwable);
    }

    public static void log(String message) {
        record("log: " + message, null);
    }

    public static void setBool(String key, boolean value) {
        record("bool: " + key + "=" + value, null);
    }

    public static void setString(String key, String value) {
        record("string: " + key + "=" + value, null);
    }

    /** Everything sent so far, oldest first, e.g. "exception: java.io.IOException: gone" or "log: text". */
    public static List<String> getRecorded() {
        synchronized (sRecorded) {
            return new ArrayList<>(sRecorded);
        }
    }
}
