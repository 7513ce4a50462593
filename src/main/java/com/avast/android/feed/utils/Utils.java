package com.avast.android.feed.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.variables.CardVariablesProvider;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;

/**
 * Static helpers shared by the feed: log level mapping, ${...} card variable parsing, density
 * names, UI thread posting and small string and list utilities.
 */
public class Utils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps 0, 1 and 2 to NONE, HEADERS and FULL; any other value, negative included, falls back to
     * NONE.
     */
    public static RestAdapter.LogLevel getRetrofitLogLevel(int logLevel) {
        switch (logLevel) {
            case 0:
                return RestAdapter.LogLevel.NONE;
            case 1:
                return RestAdapter.LogLevel.HEADERS;
            case 2:
                return RestAdapter.LogLevel.FULL;
            default:
                return RestAdapter.LogLevel.NONE;
        }
    }

    /**
     * Tries to find card variables in creativeId, prefixed by $ and embedded in { } characters.
     * e.g.: ${variableName}.
     * Multiple variable definitions might be present in creativeId.
     * This method also searches for escaped characters '\' and doesn't treat such variables as
     * actual variables.
     *
     * @return false if no card variable has been found, true otherwise
     */
    public static boolean collectCardVariables(@NonNull String string, @NonNull Card card, @NonNull OnCollectCardVariableListener listener) {
        // Scans once, tracking escape, '$' and '{' state; a backslash makes the next character
        // inert, so "\${a}" reports nothing.
        boolean found = false;

        boolean escaped = false;
        boolean found$ = false;
        boolean foundOpeningBrace = false;
        StringBuilder targetBuilder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            final char currentChar = string.charAt(i);
            if (escaped) {
                // do nothing - this char is escaped
                escaped = false;
            } else if (currentChar == '\\') {
                // escaped char, skip it
                escaped = true;
                // Skips the backslash itself; the following character reaches the escaped branch
                // and is ignored.
                continue;
            } else if (currentChar == '$') {
                // start found, waiting for the opening brace
                found$ = true;
                // A '$' resets nothing, so "$x{a}" still collects "a" because found$ stays set
                // until a closing brace.
                continue;
            } else if (found$ && currentChar == '{') {
                // opening brace found, waiting for the closing brace
                foundOpeningBrace = true;
                continue;
            } else if (found$ && foundOpeningBrace) {
                if (currentChar == '}') {
                    // stop found, hurray! card variable fully defined
                    final int targetLength = targetBuilder.length();
                    // An empty name like "${}" is not reported, but the state is still reset below
                    // so scanning continues.
                    if (targetLength > 0) {
                        final String target = targetBuilder.toString();

                        listener.collect(card, target);

                        targetBuilder = new StringBuilder();
                        found = true;
                    }
                    foundOpeningBrace = false;
                    found$ = false;
                    continue;
                } else {
                    // add current character to variable name
                    targetBuilder.append(currentChar);
                    continue;
                }
            }
        }

        // An unterminated "${abc" is never reported; its partial name is dropped at the end.
        return found;
    }

    /**
     * Replaces all card variables in the {@code string} and replaces them with values from {@code cardVariablesProvider}.
     *
     * Note: if any variable has an empty value, null is returned.
     *
     * @see #collectCardVariables(String, Card, OnCollectCardVariableListener)
     *
     * @param string source string containing variables
     * @param cardVariablesProvider provider of values for variables
     * @return input string with variables replaced by their values, or null if any value is empty
     */
    @Nullable
    public static String replaceCardVariables(@NonNull String string, @NonNull CardVariablesProvider cardVariablesProvider) {
        // Mirrors collectCardVariables so both agree on what counts as a variable; any change to
        // one parser needs the same change in the other.
        boolean escaped = false;
        boolean found$ = false;
        boolean foundOpeningBrace = false;
        StringBuilder whole = new StringBuilder();
        StringBuilder target = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            final char currentChar = string.charAt(i);
            if (escaped) {
                // escaped char, print it
                whole.append(currentChar);
                escaped = false;
            } else if (currentChar == '\\') {
                // escaped char, skip it
                escaped = true;
                continue;
            } else if (currentChar == '$') {
                // start found, waiting for the opening brace
                found$ = true;
                // The '$' is swallowed and never written out, so a lone "$5" becomes "5" unless
                // escaped as "\$5".
                continue;
            } else if (found$ && currentChar == '{') {
                // opening brace found, waiting for the closing brace
                foundOpeningBrace = true;
                continue;
            } else if (found$ && foundOpeningBrace) {
                if (currentChar == '}') {
                    // stop found, hurray! card variable fully defined, add variable value
                    final String targetString = target.toString();
                    // One empty variable voids the whole result, e.g. "Hi ${name}" with empty name
                    // gives null rather than "Hi ".
                    if (cardVariablesProvider.isValueEmpty(targetString)) {
                        // value is empty so return null to indicate the fact
                        return null;
                    } else {
                        whole.append(cardVariablesProvider.getStringValue(targetString));
                    }
                    target = new StringBuilder();
                    foundOpeningBrace = false;
                    found$ = false;
                    continue;
                } else {
                    // add current character to variable name
                    target.append(currentChar);
                    // An unterminated "${abc" at the end is dropped from the output without error.
                    continue;
                }
            } else {
                // add current character
                whole.append(currentChar);
            }
        }

        return whole.toString();
    }

    /**
     * Checks if given value is card variable name (${...}).
     *
     * @param value string value to be tested
     * @return name of the variable if value is valid card variable name, null otherwise
     */
    public static @Nullable String getCardVariableAsCreativeName(@NonNull String value) {
        // Checks only the ends, so "${a}b${c}" yields "a}b${c"; a two-character "${" fails
        // endsWith and gives null.
        final boolean hasCardVariableStart = value.startsWith("${");
        final boolean hasCardVariableEnd = value.endsWith("}");

        if (hasCardVariableStart && hasCardVariableEnd) {
            return value.substring(2, value.length() - 1);
        }

        return null;
    }

    @Nullable
    public static String getSwitchName(@NonNull String value) {
        // Same shape as card variables but with "!{"; "!{}" returns an empty name, not null.
        final boolean hasLabelsClaimedConditionStart = value.startsWith("!{");
        final boolean hasLabelsClaimedConditionEnd = value.endsWith("}");

        if (hasLabelsClaimedConditionStart && hasLabelsClaimedConditionEnd) {
            return value.substring(2, value.length() - 1);
        }

        return null;
    }

    @NonNull
    public static String getDensityString(@NonNull Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Only exact bucket values match; any in-between density such as 420 dpi falls to the
        // default "xxxhdpi".
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_TV:
                return "tvdpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
            default:
                return "xxxhdpi";
        }
    }

    public static boolean isOnUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Nullable
    public static String getStringFromStringArray(@Nullable String[] stringArray) {
        // Null and empty arrays both give null; a single element is returned as is, without a
        // separator.
        if (stringArray == null || stringArray.length == 0) {
            return null;
        }
        if (stringArray.length == 1) {
            return stringArray[0];
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stringArray.length; i++) {
            if (i > 0) {
                stringBuilder.append(';');
            }
            // Null elements are appended as the text "null", e.g. {"a", null} gives "a;null".
            stringBuilder.append(stringArray[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * Removes in place through the iterator, so the list must be mutable; the same instance is
     * returned.
     */
    public static <T> List<T> removeNulls(@NonNull List<T> list) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        return list;
    }

    public static String removeLineBreakers(@NonNull String text) {
        // Each run of CR/LF, optionally preceded by one space, collapses into a single space, e.g.
        // "a \r\n\r\nb" becomes "a b".
        return text.replaceAll("(( \\r\\n)+|( \\n\\r)+|(\\r\\n)+|(\\n\\r)+|(\\r)+|(\\n)+|( \\n)+|( \\r)+)", " ");
    }

    /**
     * The analytics name of a network reported by Heyzap mediation: Heyzap's own name, or "N/A"
     * (the wrappers' default) when it reports none.
     */
    @NonNull
    public static String heyzapToNetworkName(@Nullable String heyzapNetwork) {
        return TextUtils.isEmpty(heyzapNetwork) ? "N/A" : heyzapNetwork;
    }

    /**
     * Trims not only spaces but also not printable characters and double quotes.
     */
    public static String trim(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        int start = 0;
        int end = string.length();
        // Every char up to ' ' counts as blank, covering controls, tabs and newlines; quotes are
        // stripped too, so "\"x\"" becomes x.
        while (start < end && (string.charAt(start) <= ' ' || string.charAt(start) == '"')) {
            start++;
        }
        while (start < end && (string.charAt(end - 1) <= ' ' || string.charAt(end - 1) == '"')) {
            end--;
        }
        // Returns the same instance when nothing was trimmed, avoiding a copy.
        return (start > 0 || end < string.length()) ? string.substring(start, end) : string;
    }

    public static String getShortAnalyticsId(String analyticsId) {
        if (TextUtils.isEmpty(analyticsId)) {
            return analyticsId;
        }

        // Takes the third colon-separated part if present, else the second, else the whole string;
        // "a:b:c:d" gives "c".
        final String[] splitAnalyticsId = analyticsId.split(":");

        if (splitAnalyticsId.length > 2) {
            return splitAnalyticsId[2];
        } else if (splitAnalyticsId.length > 1) {
            return splitAnalyticsId[1];
        } else {
            return splitAnalyticsId[0];
        }
    }

    /**
     * Codes 0 to 3 get names; anything else keeps the raw number in the text for logging.
     */
    public static String getAdMobErrorDescription(int errorCode) {
        switch(errorCode) {
            case 0:
                return "internal_error";
            case 1:
                return "invalid_request";
            case 2:
                return "network_error";
            case 3:
                return "no_fill";
            default:
                return "unknown_error code: " + errorCode;
        }
    }

    /**
     * Runs synchronously on the main thread, so the caller cannot rely on the runnable running
     * after it returns.
     */
    public static void postToUIThread(Runnable runnable) {
        if (isOnUIThread()) {
            // If caller is already on the UI thread just run the runnable directly.
            runnable.run();
        } else {
            synchronized (sHandler) {
                sHandler.post(runnable);
            }
        }
    }

    /**
     * Compares two {@code long} values numerically.
     *
     * @param lhs the first {@code long} to compare
     * @param rhs the second {@code long} to compare
     * @return the value {@code 0} if {@code lhs == rhs};
     *         a value less than {@code 0} if {@code lhs < rhs}; and
     *         a value greater than {@code 0} if {@code lhs > rhs}
     */
    public static int compareLong(long lhs, long rhs) {
        // Long.compare exists only from API 19; older devices use the manual comparison with the
        // same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Long.compare(lhs, rhs);
        }

        return lhs < rhs ? -1 :
                (lhs == rhs ? 0 : 1);
    }

    /**
     * Creates a list out of varargs, ignoring any nulls.
     */
    @SafeVarargs
    public static @NonNull <T> List<T> listOf(@NonNull T... items) {
        // Always returns a new mutable ArrayList, empty when every item is null.
        final List<T> list = new ArrayList<>();
        for (T item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * This method converts pixels to density-independent pixels.
     * @param pixels Pixels to be converted.
     * @return The DP unit equivalent to the parameter.
     */
    public static int pxToDip(int pixels) {
        // Uses the system display density, not the context's, e.g. 300 px at density 3.0 gives
        // 100.
        return Math.round((float) pixels / Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Converts int cache type to string.
     */
    public static String cacheToString(int cache) {
        // 0 and every unknown value map to "none".
        switch (cache) {
            case 1:
                return "memory";
            case 2:
                return "filesystem";
            case 0:
            default:
                return "none";
        }
    }
}
