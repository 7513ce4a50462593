/*
 * Receives a tag and an already formatted message at six levels, each with and without a
 * Throwable; Alf's dispatcher implements it, and so does every registered logger.
 */
package com.avast.android.logging;

/**
 * Interface for logging implementations.
 */
public interface AlfLogger {

    void v(String tag, String msg);

    void v(String tag, Throwable t, String msg);

    void d(String tag, String msg);

    void d(String tag, Throwable t, String msg);

    void i(String tag, String msg);

    void i(String tag, Throwable t, String msg);

    void w(String tag, String msg);

    void w(String tag, Throwable t, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable t, String msg);

    void wtf(String tag, String msg);

    void wtf(String tag, Throwable t, String msg);

}
