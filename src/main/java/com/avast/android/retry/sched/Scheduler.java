package com.avast.android.retry.sched;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.avast.android.retry.data.State;
import com.avast.android.retry.util.LH;
import com.evernote.android.job.JobRequest;

import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public final class Scheduler {

    private final Context mContext;

    public Scheduler(Context context) {
        mContext = context;
    }

    /**
     * Does nothing once maxAttempts is reached or when the error is not retryable.
     */
    public void possiblySchedule(@NonNull RetrofitError exception, String callbackId, int stepSeconds, int maxAttempts) {
        int attempts = State.getInstance(mContext).getPeriodicRetryAttempts(callbackId);

        if (attempts >= maxAttempts) {
            LH.retry.v("Maximum attempts (" + maxAttempts + ") reached, not rescheduling.");
            return;
        }

        Integer retryTime = getRetryTime(exception, attempts, stepSeconds);
        if (retryTime != null) {
            // The counter is raised before scheduling, so each scheduled job uses up one attempt.
            State.getInstance(mContext).setPeriodicRetryAttempts(callbackId, attempts + 1);
            schedule(retryTime, callbackId);
            LH.retry.v("Retry request scheduled in min " + (getWindowStartDelay(retryTime) / 1000) +
                    " seconds, max " + retryTime + " seconds.");
        } else {
            LH.retry.v("Unable to set retry for " + exception.getKind() + " " + exception.getMessage());
        }
    }

    /**
     * The tag carries the callback id; the job runs only with network (android-job keeps every job persisted).
     */
    private void schedule(int timeToRetry, String callbackId) {
        // window runs from two thirds of the retry time up to the full retry time
        new JobRequest.Builder("retry-" + callbackId)
                .setExecutionWindow(getWindowStartDelay(timeToRetry), timeToRetry * 1000)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .build()
                .schedule();
    }

    /**
     * Integer division floors first: 10 seconds gives 3 * 2 * 1000 = 6000 ms.
     */
    private long getWindowStartDelay(long timeToRetry) {
        return (timeToRetry / 3) * 2 * 1000;
    }

    @Nullable
    @VisibleForTesting
    Integer getRetryTime(@NonNull RetrofitError exception, int attempts, int stepSeconds) {
        /*
         * If the connection failure occurred in 5XX range error or in network problem
         * exponential backoff is applied, otherwise no retry schedule will be made.
         */
        Response response = exception.getResponse();
        Integer result = null;
        if ((response != null && response.getStatus() >= 500) || exception.getKind() == RetrofitError.Kind.NETWORK) {
            // A server Retry-After value replaces stepSeconds as the base delay, but is still
            // doubled per attempt.
            Integer retryAfter = getRetryAfterFromResponse(response);
            if (retryAfter == null) {
                retryAfter = stepSeconds;
            }

            // Doubling per attempt: step 30 gives 30, 60, 120 seconds for attempts 0, 1, 2.
            int seconds = (int) Math.round(Math.pow(2, attempts));
            result = retryAfter * seconds;
        }

        return result;
    }

    @Nullable
    private Integer getRetryAfterFromResponse(@Nullable Response response) {
        if (response != null) {
            for (Header header : response.getHeaders()) {
                // Header names are compared case-insensitively; only the first match counts.
                if (header.getName().toLowerCase(Locale.US).equals("retry-after")) {
                    // Only whole seconds are supported; an HTTP date or other text is ignored.
                    try {
                        return Integer.parseInt(header.getValue());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }

        return null;
    }

}
