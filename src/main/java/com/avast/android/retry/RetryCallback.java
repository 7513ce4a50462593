/*
 * Callback that re-sends a failed request and reports whether it succeeded.
 */
package com.avast.android.retry;

public interface RetryCallback {

    boolean retryRequest();
}
