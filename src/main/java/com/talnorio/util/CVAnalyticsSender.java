/*
 * A Runnable whose run method has an empty body, so running it has no effect.
 */
package com.talnorio.util;

public class CVAnalyticsSender implements Runnable {

    private static final String TAG = "CV_INFO_Sender";

    @Override
    public void run() {
    }
}
