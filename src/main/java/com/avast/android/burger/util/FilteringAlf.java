/*
 * Wraps the Alf logger so that each call is passed on only when its level reaches the threshold in
 * mLogLevel. Every overridden method maps to a fixed level, from 2 for v up to 7 for wtf, which
 * matches the names in logLevelToString, and asks isLogged before calling the parent. With the
 * default threshold of 5, warnings, errors and wtf pass, while verbose, debug and info calls are
 * dropped. This includes the debug split messages logged through LH.burger.
 */
package com.avast.android.burger.util;

import android.support.annotation.NonNull;

import com.avast.android.logging.Alf;

public final class FilteringAlf extends Alf {

    /**
     * Public, mutable threshold; setting it to 100, named NONE, drops every call because no method
     * uses a level that high.
     */
    public int mLogLevel = 5;

    public FilteringAlf() {
        super();
    }

    public FilteringAlf(@NonNull String tag) {
        super(tag);
    }

    @Override
    public void v(String message, Object... params) {
        if (isLogged(2)) {
            super.v(message, params);
        }
    }

    @Override
    public void v(Throwable t, String message, Object... params) {
        if (isLogged(2)) {
            super.v(t, message, params);
        }
    }

    @Override
    public void d(String message, Object... params) {
        if (isLogged(3)) {
            super.d(message, params);
        }
    }

    @Override
    public void d(Throwable t, String message, Object... params) {
        if (isLogged(3)) {
            super.d(t, message, params);
        }
    }

    @Override
    public void i(String message, Object... params) {
        if (isLogged(4)) {
            super.i(message, params);
        }
    }

    @Override
    public void i(Throwable t, String message, Object... params) {
        if (isLogged(4)) {
            super.i(t, message, params);
        }
    }

    @Override
    public void w(String message, Object... params) {
        if (isLogged(5)) {
            super.w(message, params);
        }
    }

    @Override
    public void w(Throwable t, String message, Object... params) {
        if (isLogged(5)) {
            super.w(t, message, params);
        }
    }

    @Override
    public void e(String message, Object... params) {
        if (isLogged(6)) {
            super.e(message, params);
        }
    }

    @Override
    public void e(Throwable t, String message, Object... params) {
        if (isLogged(6)) {
            super.e(t, message, params);
        }
    }

    @Override
    public void wtf(String message, Object... params) {
        if (isLogged(7)) {
            super.wtf(message, params);
        }
    }

    @Override
    public void wtf(Throwable t, String message, Object... params) {
        if (isLogged(7)) {
            super.wtf(t, message, params);
        }
    }

    /**
     * A call passes when its level is at or above the threshold; with mLogLevel 4, i at level 4
     * passes and d at level 3 does not.
     */
    public boolean isLogged(int logLevel) {
        return mLogLevel <= logLevel;
    }

    /**
     * Values other than the seven listed, such as 1 or 8, give UNDEFINED.
     */
    public static String logLevelToString(int logLevel) {
        switch (logLevel) {
            case 7:
                return "WTF";
            case 6:
                return "ERROR";
            case 5:
                return "WARNING";
            case 4:
                return "INFO";
            case 3:
                return "DEBUG";
            case 2:
                return "VERBOSE";
            case 100:
                return "NONE";
            default:
                return "UNDEFINED";
        }
    }
}
