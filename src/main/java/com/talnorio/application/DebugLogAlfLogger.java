/*
 * Forwards every AlfLogger call to DebugLog.log at the matching level, keeping the caller's tag
 * and message and passing the throwable, or null, as the last argument. Verbose through error map
 * one to one, and wtf maps to ASSERT. The private constructor leaves INSTANCE as the only object.
 */
package com.talnorio.application;

import com.avast.android.logging.AlfLogger;

import eu.inmite.android.fw.DebugLog;

/**
 * Passes the SDK modules' logs (Alf) to the app's logging, under their own tags and at the app's
 * logging level.
 */
public final class DebugLogAlfLogger implements AlfLogger {

    /**
     * The logger holds no state and only forwards, so this one shared instance can be handed to
     * anything that takes an AlfLogger.
     */
    public static final DebugLogAlfLogger INSTANCE = new DebugLogAlfLogger();

    private DebugLogAlfLogger() {
    }

    @Override
    public void v(String tag, String msg) {
        DebugLog.log(DebugLog.Level.VERBOSE, tag, msg, null);
    }

    @Override
    public void v(String tag, Throwable t, String msg) {
        // The AlfLogger overloads take the throwable before the message, while DebugLog.log takes
        // it last; the same swap is made in every two-argument overload below.
        DebugLog.log(DebugLog.Level.VERBOSE, tag, msg, t);
    }

    @Override
    public void d(String tag, String msg) {
        DebugLog.log(DebugLog.Level.DEBUG, tag, msg, null);
    }

    @Override
    public void d(String tag, Throwable t, String msg) {
        DebugLog.log(DebugLog.Level.DEBUG, tag, msg, t);
    }

    @Override
    public void i(String tag, String msg) {
        DebugLog.log(DebugLog.Level.INFO, tag, msg, null);
    }

    @Override
    public void i(String tag, Throwable t, String msg) {
        DebugLog.log(DebugLog.Level.INFO, tag, msg, t);
    }

    @Override
    public void w(String tag, String msg) {
        DebugLog.log(DebugLog.Level.WARN, tag, msg, null);
    }

    @Override
    public void w(String tag, Throwable t, String msg) {
        DebugLog.log(DebugLog.Level.WARN, tag, msg, t);
    }

    @Override
    public void e(String tag, String msg) {
        DebugLog.log(DebugLog.Level.ERROR, tag, msg, null);
    }

    @Override
    public void e(String tag, Throwable t, String msg) {
        DebugLog.log(DebugLog.Level.ERROR, tag, msg, t);
    }

    @Override
    public void wtf(String tag, String msg) {
        DebugLog.log(DebugLog.Level.ASSERT, tag, msg, null);
    }

    @Override
    public void wtf(String tag, Throwable t, String msg) {
        DebugLog.log(DebugLog.Level.ASSERT, tag, msg, t);
    }
}
