/*
 * Resolves host names for OkHttp through the system resolver while capping how long the caller
 * waits. Each lookup submits InetAddress.getAllByName to this instance's thread pool and blocks on
 * the Future for at most the configured timeout. A timeout, an interrupt or a resolver failure all
 * surface as the same UnknownHostException. The task is cancelled once the wait ends.
 */
package com.avast.android.utils.okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * Dns that gives up resolving a host name after the given timeout.
 */
public final class TimeoutDns implements Dns {

    /**
     * Together with mTimeUnit, this is passed straight to Future.get, so it bounds each lookup's
     * wait, not the resolution itself.
     */
    private final long mTimeout;

    private final TimeUnit mTimeUnit;

    /**
     * Shared by every lookup of this instance; a cached pool reuses an idle thread or starts a new
     * one, so concurrent lookups resolve in parallel.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();


    public TimeoutDns(long timeout, TimeUnit timeUnit) {
        mTimeout = timeout;
        mTimeUnit = timeUnit;

    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        final  Callable<List<InetAddress>> callable = new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws UnknownHostException {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
        };

        final Future<List<InetAddress>> call = mExecutor.submit(callable);
        try {
            // Resolver errors such as an unknown host arrive wrapped in ExecutionException and are
            // folded into the single error below, without the cause.
            return call.get(mTimeout, mTimeUnit);
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            // We are looking for a single error code, not multiple. So we are returning one instance of "the error"
            throw new UnknownHostException("Broken dns service");
        } finally {
            // Runs on every path; cancel(true) asks the worker to stop if it is still resolving
            // after a timeout, and has no effect once the task has finished.
            call.cancel(true);
        }
    }


}
