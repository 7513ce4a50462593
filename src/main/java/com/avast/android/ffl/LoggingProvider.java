package com.avast.android.ffl;

/**
 * Allows enabling and customizing logging in FFL.
 * <p>
 * {@code format} may contain %s placeholders that are filled with {@code args}.
 */
public interface LoggingProvider {
    /**
     * Arguments are filled into %s placeholders in order. Implementations decide whether and where
     * the text goes.
     */
    void debug(final String format, final Object... args);
    void info(final String format, final Object... args);
    void warn(final String format, final Object... args);
}
