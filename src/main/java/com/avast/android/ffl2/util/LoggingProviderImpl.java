/*
 * Routes the ffl library's debug, info and warn calls to the shared FFL2 logger, which formats the
 * message only when parameters are given.
 */
package com.avast.android.ffl2.util;

import com.avast.android.ffl.LoggingProvider;

public class LoggingProviderImpl implements LoggingProvider {
    @Override
    public void debug(String format, Object... params) {
        LH.ffl2.d(format, params);
    }

    @Override
    public void info(String format, Object... params) {
        LH.ffl2.i(format, params);
    }

    @Override
    public void warn(String format, Object... params) {
        LH.ffl2.w(format, params);
    }
}
