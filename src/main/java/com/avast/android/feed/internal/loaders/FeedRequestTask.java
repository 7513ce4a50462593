package com.avast.android.feed.internal.loaders;

import android.support.annotation.NonNull;

import com.avast.android.feed.internal.server.FeedApi;
import com.avast.android.feed.utils.LH;
import com.avast.android.utils.async.ThreadPoolTask;
import com.avast.feed.FeedProto;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit.RetrofitError;

/**
 * Class for loading feed data from a backend.
 */
public class FeedRequestTask implements Future<String> {

    private final FeedApi mRestApi;
    private final FeedProto.FeedRequest mRequest;

    // This is used both for storing the result, and finishing this future when the request is executed on a background thread
    private final BlockingQueue<String> mQueue = new ArrayBlockingQueue<String>(1);

    /**
     * This flag is not volatile. The timed get() sets it on the calling thread, so only that
     * thread is certain to see the change.
     */
    private boolean mIsDone = false;

    private RetrofitError mRetrofitError = null;

    public FeedRequestTask(@NonNull FeedProto.FeedRequest request, @NonNull FeedApi restApi) {
        mRestApi = restApi;
        mRequest = request;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancellation is not supported
        return false;
    }

    @Override
    public boolean isCancelled() {
        // Cancellation is not supported
        return false;
    }

    @Override
    public boolean isDone() {
        return mIsDone;
    }

    @Override
    public String get() throws InterruptedException, ExecutionException, RetrofitError {
        // The untimed get() runs the request on the caller's thread and blocks until it finishes.
        String ret = loadInternal();
        mIsDone = true;

        return ret;
    }

    @Override
    public String get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException,
            RetrofitError {
        // A timeout of zero or less, or a null unit, falls back to the blocking untimed get().
        if (timeout <= 0 || unit == null) {
            return get();
        }

        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                try {
                    String ret = loadInternal();
                    // Pass result to the waiting thread
                    mQueue.add(ret);
                } catch (RetrofitError e) {
                    // The error is passed back through the field and the queue gets nothing, so
                    // the waiting poll ends only when it times out.
                    mRetrofitError = e;
                }
            }
        }.start();

        // Waits at most the given timeout. The background request keeps running after a timeout,
        // and its late result stays in the queue.
        String res = mQueue.poll(timeout, unit);
        mIsDone = true;

        // Handle exceptions thrown in loadInternal()
        if (mRetrofitError != null) {
            throw mRetrofitError;
        } else if (res == null) {
            LH.feed.d("Feed request TIMEOUT!");

            // Return null on timeout
            return null;
        }

        // Returns data from network
        return res;
    }

    /**
     * Decodes the feed bytes of the response as UTF-8.
     */
    private String loadInternal() throws RetrofitError {
        // Executes the request and returns data from network
        return mRestApi.getFeed(mRequest).getFeed().toStringUtf8();
    }
}
