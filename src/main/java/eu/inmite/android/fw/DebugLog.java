/*
 * Static logging front over android.util.Log. Every helper passes a level and tag to log, which
 * drops messages below the current minimum level and prints the rest, appending any throwable's
 * stack trace. The minimum level and the default tag are process-wide static state.
 */
package eu.inmite.android.fw;

import android.util.Log;

/**
 * The app's logging front: writes to logcat under a default tag (or the tag given), dropping
 * messages below the current level. Debug builds log everything.
 */
public final class DebugLog {

    /**
     * Logging levels, by the names of {@link Log}'s priorities.
     */
    public enum Level {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT);

        private final int mPriority;

        Level(int priority) {
            mPriority = priority;
        }
    }

    private static String sDefaultTag = "DebugLog";
    /**
     * Default minimum is WARN: d() (priority 3) is dropped, while e() (priority 6) prints.
     */
    private static Level sLevel = Level.WARN;

    private DebugLog() {
    }

    public static void setDebugLoggingEnabled(boolean enabled) {
        // Switching off goes back to WARN, overriding any level set by setLoggingLevel.
        sLevel = enabled ? Level.VERBOSE : Level.WARN;
    }

    public static void setLoggingLevel(Level level) {
        sLevel = level;
    }

    public static void setDefaultLogTag(String tag) {
        sDefaultTag = tag;
    }

    public static void v(String msg) {
        log(Level.VERBOSE, sDefaultTag, msg, null);
    }

    public static void d(String msg) {
        log(Level.DEBUG, sDefaultTag, msg, null);
    }

    public static void i(String msg) {
        log(Level.INFO, sDefaultTag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Level.INFO, tag, msg, null);
    }

    public static void e(String msg) {
        log(Level.ERROR, sDefaultTag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Level.ERROR, tag, msg, null);
    }

    public static void e(String msg, Throwable t) {
        log(Level.ERROR, sDefaultTag, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Level.ERROR, tag, msg, t);
    }

    public static void wtf(String msg) {
        log(Level.ASSERT, sDefaultTag, msg, null);
    }

    public static void wtf(String tag, String msg) {
        log(Level.ASSERT, tag, msg, null);
    }

    public static void wtf(String msg, Throwable t) {
        log(Level.ASSERT, sDefaultTag, msg, t);
    }

    /**
     * Logs under the given tag at the given level (also the entry for other loggers' messages).
     */
    public static void log(Level level, String tag, String msg, Throwable t) {
        // A lower priority means less severe, so messages at or above the minimum are kept.
        if (level.mPriority < sLevel.mPriority) {
            return;
        }
        // A null msg prints as "null"; with a throwable, the trace follows on new lines.
        String text = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        // println is used for every level, so wtf messages go out at ASSERT priority rather than
        // through Log.wtf.
        Log.println(level.mPriority, tag, text);
    }
}
