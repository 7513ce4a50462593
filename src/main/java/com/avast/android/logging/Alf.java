/*
 * Formats a message once and sends it, with the instance's tag, to every logger in a static list
 * shared by all instances. Each level method builds the text with formatString and hands it to
 * sCoreLogger, which loops over sLoggerList and calls the same level on each registered AlfLogger.
 * Loggers join the list through addLogger. With none registered, a message is still formatted and
 * then dropped.
 */
package com.avast.android.logging;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Formats log statements and passes them to all registered loggers.
 */
public class Alf {

    /**
     * Tag used by the no-argument constructor; no shown code changes it.
     */
    private static String sDefaultLogTag = "Alf";

    /**
     * A copy-on-write list, so logging threads can read it while addLogger appends. addLogger
     * casts it back to CopyOnWriteArrayList to call addIfAbsent, so the runtime type must stay.
     */
    static final List<AlfLogger> sLoggerList = new CopyOnWriteArrayList<>();

    /**
     * Fixed per instance and checked non-empty in the constructor; every message from this
     * instance carries it.
     */
    private final String mTag;

    /**
     * Dispatches every log call to all registered loggers.
     */
    private static final AlfLogger sCoreLogger = new AlfLogger() {

        @Override
        public void v(String tag, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            // The size is read once, so a logger that addLogger appends during this loop is not
            // called for the current message; each method below repeats this loop.
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).v(tag, msg);
            }
        }

        @Override
        public void v(String tag, Throwable t, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).v(tag, t, msg);
            }
        }

        @Override
        public void d(String tag, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).d(tag, msg);
            }
        }

        @Override
        public void d(String tag, Throwable t, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).d(tag, t, msg);
            }
        }

        @Override
        public void i(String tag, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).i(tag, msg);
            }
        }

        @Override
        public void i(String tag, Throwable t, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).i(tag, t, msg);
            }
        }

        @Override
        public void w(String tag, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).w(tag, msg);
            }
        }

        @Override
        public void w(String tag, Throwable t, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).w(tag, t, msg);
            }
        }

        @Override
        public void e(String tag, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).e(tag, msg);
            }
        }

        @Override
        public void e(String tag, Throwable t, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).e(tag, t, msg);
            }
        }

        @Override
        public void wtf(String tag, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).wtf(tag, msg);
            }
        }

        @Override
        public void wtf(String tag, Throwable t, String msg) {
            final List<AlfLogger> snapshot = sLoggerList;
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                snapshot.get(i).wtf(tag, t, msg);
            }
        }
    };

    /**
     * Registers a logger that receives every log call from now on (once, if added again).
     */
    public static void addLogger(@NonNull AlfLogger logger) {
        ((CopyOnWriteArrayList<AlfLogger>) sLoggerList).addIfAbsent(logger);
    }

    /**
     * Create Alf with default tag.
     */
    public Alf() {
        this(sDefaultLogTag);
    }

    /**
     * Create Alf with custom tag.
     *
     * @param tag the log tag, must not be empty
     */
    public Alf(@NonNull String tag) {
        // Throws IllegalArgumentException for a null or empty tag, so no instance exists without a
        // usable tag.
        LoggingUtils.validateTag(tag);
        mTag = tag;
    }

    @NonNull
    private static String formatString(@NonNull String format, Object... args) {
        // String.format runs only when arguments are passed, so d("100%") logs "100%" unchanged,
        // while d("%d%%", 5) logs "5%". A malformed format with arguments throws from the log call
        // itself.
        if (args.length != 0) {
            return String.format(format, args);
        }
        else {
            return format;
        }
    }

    /**
     * Every level method formats first, then hands the finished text and mTag to sCoreLogger; the
     * Throwable variants pass t along without touching it.
     */
    public void v(String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.v(mTag, message);
    }

    public void v(Throwable t, String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.v(mTag, t, message);
    }

    public void d(String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.d(mTag, message);
    }

    public void d(Throwable t, String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.d(mTag, t, message);
    }

    public void i(String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.i(mTag, message);
    }

    public void i(Throwable t, String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.i(mTag, t, message);
    }

    public void w(String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.w(mTag, message);
    }

    public void w(Throwable t, String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.w(mTag, t, message);
    }

    public void e(String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.e(mTag, message);
    }

    public void e(Throwable t, String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.e(mTag, t, message);
    }

    /**
     * wtf is dispatched like the other levels; what it does is up to each registered logger.
     */
    public void wtf(String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.wtf(mTag, message);
    }

    public void wtf(Throwable t, String format, Object... args) {
        final String message = formatString(format, args);
        sCoreLogger.wtf(mTag, t, message);
    }

}
