// Stand-in for com.kissmetrics.sdk.KISSmetricsAPI (KISSmetrics Android SDK, not served on Maven
// Central): an analytics SDK that records what it is sent (events, properties, identity) in
// memory and logs it, instead of sending it to the KISSmetrics servers.
package com.kissmetrics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KISSmetricsAPI {

    private static final String TAG = "KISSmetricsAPI";
    private static final String PREFS = "KISSmetricsAPI";
    private static KISSmetricsAPI sSharedAPI;

    private final String mApiKey;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final List<Event> mEvents = new ArrayList<>();
    private final Map<String, String> mProperties = new HashMap<>();

    /** How often an event is recorded. */
    public enum RecordCondition {
        RECORD_ALWAYS,
        RECORD_ONCE_PER_INSTALL,
        RECORD_ONCE_PER_IDENTITY
    }

    /** One recorded event with its properties. */
    public static final class Event {
        public final String name;
        public final Map<String, String> properties;
        public final String identity;

        Event(String name, Map<String, String> properties, String identity) {
            this.name = name;
            this.properties = properties;
            this.identity = identity;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    private KISSmetricsAPI(String apiKey, Context context) {
        mApiKey = apiKey;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Creates the shared instance on the first call; later calls return it unchanged. */
    public static synchronized KISSmetricsAPI sharedAPI(String apiKey, Context context) {
        if (sSharedAPI == null) {
            sSharedAPI = new KISSmetricsAPI(apiKey, context);
        }
        return sSharedAPI;
    }

    /** The shared instance; null until {@link #sharedAPI(String, Context)} has been called. */
    public static synchronized KISSmetricsAPI sharedAPI() {
        if (sSharedAPI == null) {
            Log.w(TAG, "KISSmetricsAPI: sharedAPI(apiKey, context) must be called first");
        }
        return sSharedAPI;
    }

    public synchronized void identify(String identity) {
        Log.d(TAG, "identify " + identity);
        mPreferences.edit().putString("identity", identity).apply();
    }

    public synchronized String identity() {
        return mPreferences.getString("identity", null);
    }

    public void record(String name) {
        record(name, null, RecordCondition.RECORD_ALWAYS);
    }

    public void record(String name, Map<String, String> properties) {
        record(name, properties, RecordCondition.RECORD_ALWAYS);
    }

    public synchronized void record(String name, Map<String, String> properties, RecordCondition condition) {
        String identity = identity();
        if (condition != RecordCondition.RECORD_ALWAYS) {
            String onceKey = "once:" + (condition == RecordCondition.RECORD_ONCE_PER_IDENTITY ? identity + ":" : "") + name;
            if (mPreferences.getBoolean(onceKey, false)) {
                return;
            }
            mPreferences.edit().putBoolean(onceKey, true).apply();
        }
        Map<String, String> copy = properties != null ? new HashMap<>(properties) : new HashMap<String, String>();
        mEvents.add(new Event(name, Collections.unmodifiableMap(copy), identity));
        Log.d(TAG, "record " + name + " " + copy);
    }

    public synchronized void set(Map<String, String> properties) {
        mProperties.putAll(properties);
        Log.d(TAG, "set " + properties);
    }

    /** Sets the app's version name and code as properties. */
    public void autoSetAppProperties() {
        Map<String, String> properties = new HashMap<>();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            properties.put("App Version", String.valueOf(info.versionName));
            properties.put("App Build", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
        }
        set(properties);
    }

    /** Sets the device's maker, model and system version as properties. */
    public void autoSetHardwareProperties() {
        Map<String, String> properties = new HashMap<>();
        properties.put("Device Manufacturer", Build.MANUFACTURER);
        properties.put("Device Model", Build.MODEL);
        properties.put("System Name", "Android");
        properties.put("System Version", Build.VERSION.RELEASE);
        set(properties);
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<Event> getRecordedEvents() {
        return new ArrayList<>(mEvents);
    }

    /** The properties set so far. */
    public synchronized Map<String, String> getProperties() {
        return new HashMap<>(mProperties);
    }

    public String getApiKey() {
        return mApiKey;
    }
}
