package com.talnorio.myrollshared.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.TalnorioApplication;

import eu.inmite.android.fw.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The app's KISSmetrics events and person properties. No KISSmetrics SDK is in the build, so the
 * events are recorded here (newest last, the last MAX_EVENTS kept) and written to the debug log.
 */
public class AnalyticsUtils {

    private static final int MAX_EVENTS = 500;

    private static final String ONCE_PREFIX = "kiss_once_";

    /**
     * One recorded event: its name and the properties sent with it.
     */
    public static final class KissEvent {
        public final String name;
        public final Map<String, String> properties;

        KissEvent(String name, Map<String, String> properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + (properties.isEmpty() ? "" : " " + properties);
        }
    }

    private static final LinkedList<KissEvent> sEvents = new LinkedList<>();

    private static final Map<String, String> sProperties = new HashMap<>();

    public static void trackEventWithKISS(String event) {
        trackEventWithKISS(event, null, false);
    }

    public static void trackEventWithKISS(String event, Map<String, String> properties) {
        trackEventWithKISS(event, properties, false);
    }

    /**
     * @param includePersonProperties also send the person properties set with setKISSProperties
     */
    public static void trackEventWithKISS(String event, Map<String, String> properties, boolean includePersonProperties) {
        Map<String, String> sent = new HashMap<>();
        synchronized (sEvents) {
            if (includePersonProperties) {
                sent.putAll(sProperties);
            }
            if (properties != null) {
                sent.putAll(properties);
            }
            KissEvent kissEvent = new KissEvent(event, Collections.unmodifiableMap(sent));
            sEvents.add(kissEvent);
            if (sEvents.size() > MAX_EVENTS) {
                sEvents.removeFirst();
            }
            DebugLog.d("AnalyticsUtils - KISS event: " + kissEvent);
        }
    }

    public static void trackEventWithKISSOnce(String event) {
        trackEventWithKISSOnce(event, null);
    }

    /**
     * Sends the event only the first time on this installation.
     */
    public static void trackEventWithKISSOnce(String event, Map<String, String> properties) {
        SharedPreferences preferences = TalnorioApplication.getAppContext()
                .getSharedPreferences("talnorio-shared-preferences", Context.MODE_PRIVATE);
        synchronized (sEvents) {
            if (preferences.getBoolean(ONCE_PREFIX + event, false)) {
                return;
            }
            preferences.edit().putBoolean(ONCE_PREFIX + event, true).apply();
        }
        trackEventWithKISS(event, properties, false);
    }

    public static void setKISSProperties(Map<String, String> properties) {
        synchronized (sEvents) {
            sProperties.putAll(properties);
            DebugLog.d("AnalyticsUtils - KISS properties: " + properties);
        }
    }

    public static List<KissEvent> getTrackedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static Map<String, String> getKISSProperties() {
        synchronized (sEvents) {
            return new HashMap<>(sProperties);
        }
    }
}
