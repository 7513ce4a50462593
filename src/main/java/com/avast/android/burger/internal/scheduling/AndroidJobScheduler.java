package com.avast.android.burger.internal.scheduling;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.async.ThreadPoolTask;
import com.avast.android.utils.device.DeviceUtils;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Maps job tags to job requests; unknown tags are ignored rather than scheduled.
 */
public final class AndroidJobScheduler implements Scheduler {

    /**
     * Minimal delay between attempt to send data, if a short interval is enabled.
     */
    private static final long ONE_MINUTE = TimeUnit.MINUTES.toMillis(1);

    /**
     * Minimal delay between attempt to send data, if short interval is disabled.
     */
    private static final long FIFTEEN_MINUTES = TimeUnit.MINUTES.toMillis(15);

    private final Context mContext;

    private final BurgerConfigProvider mConfigProvider;

    /**
     * Written by a background thread and read in scheduleImmediateJob without synchronization;
     * null means the default execution window is used.
     */
    private Long mDeviceInfoDelay;

    /**
     * Inits job scheduler
     * @param context application context
     * @param burgerConfigProvider provider of the Burger configuration
     */
    public AndroidJobScheduler(@NonNull Context context, @NonNull BurgerConfigProvider burgerConfigProvider) {
        mContext = context;
        mConfigProvider = burgerConfigProvider;

        // Reading shell properties is done off the calling thread; until it finishes the delay
        // stays null.
        new ThreadPoolTask() {

            @Override
            public void inBackground() {
                Map<String, String> deviceProperties = DeviceUtils.getDevicePropertiesFromShell();

                String delay = deviceProperties.get("log.avast.delay.deviceinfo");
                try {
                    // isDigitsOnly blocks signs, but values too large for a long still throw,
                    // which the catch turns into null.
                    if (!TextUtils.isEmpty(delay) && TextUtils.isDigitsOnly(delay)) {
                        mDeviceInfoDelay = Long.valueOf(delay);
                    }
                } catch (Exception e) {
                    mDeviceInfoDelay = null;
                }
            };
        }.start();
    }

    /**
     * Clamps instead of throwing so a bad configured value still schedules a job; valueName only names
     * the value in the log.
     */
    private static long checkArgumentInRange(long value, long min, long max, @NonNull String valueName) {
        if (value < min) {
            LH.burger.w("%s is out of range of [%d, %d] (too low). Using minimum. Check configuration", valueName, min, max);
            return min;
        }

        if (value > max) {
            LH.burger.w("%s is out of range of [%d, %d] (too high). Using maximum. Check configuration", valueName, min, max);
            return max;
        }

        return value;
    }

    @Override
    public void scheduleRegular(long intervalInMillis, @NonNull String jobTag) {
        LH.burger.v("sRJ: %d, %s", intervalInMillis, jobTag);

        JobRequest.Builder builder;

        switch (jobTag) {
            case BurgerJob.TAG: {
                // keep the interval in an allowed range
                intervalInMillis = checkArgumentInRange(intervalInMillis, 1, 3074457345618258602L, "interval");
                long end = intervalInMillis + BurgerJob.EXECUTION_WINDOW_SIZE;
                builder = prepareJobRequestBuilder(jobTag)
                        // allow in almost any connected network (see JobRequest.NetworkType)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        // execute within the execution window, optimally start as early as possible
                        .setExecutionWindow(intervalInMillis, end)
                        // back-off in the case it failed
                        .setBackoffCriteria(TimeUnit.HOURS.toMillis(1), JobRequest.BackoffPolicy.LINEAR)
                ;
                break;
            }
            case "BurgerRetryJob": {
                // avoid too small or negative intervals
                intervalInMillis = checkArgumentInRange(intervalInMillis, 1, 3074457345618258602L, "interval");

                builder = prepareJobRequestBuilder(jobTag)
                        // executed at a given time (an exact job can't require a network)
                        .setExecutionWindow(intervalInMillis, intervalInMillis)
                        // allow in almost any connected network (see JobRequest.NetworkType)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setRequirementsEnforced(true)
                ;
                break;
            }
            case "HeartBeatJob": {
                // keep the interval in an allowed range
                intervalInMillis = checkArgumentInRange(intervalInMillis, mConfigProvider.getConfig().isAllowShortIntervals() ? ONE_MINUTE : FIFTEEN_MINUTES, 3074457345618258602L, "interval");
                builder = prepareJobRequestBuilder(jobTag)
                        // schedule repeatedly every interval [ms]
                        .setPeriodic(intervalInMillis)
                ;
                break;
            }
            default:
                return; // IGNORE
        }
        JobRequest request = builder.build();

        request.schedule();
    }

    @NonNull
    private JobRequest.Builder prepareJobRequestBuilder(@NonNull String jobTag) {
        // Update-current replaces an existing request with the same tag instead of adding a
        // duplicate.
        return new JobRequest.Builder(jobTag)
            .setUpdateCurrent(true);
    }

    @Override
    public void scheduleImmediateJob(@NonNull String tag) {
        LH.burger.v("sIJ: %s", tag);

        JobRequest request;

        switch (tag) {
            case BurgerJob.TAG: {
                request = new JobRequest.Builder(BurgerJob.TAG)
                    // executed exactly after a given amount of time
                    .setExact(1L)
                    .setUpdateCurrent(true)
                    .build();
                break;
            }
            case "HeartBeatJob": {
                request = new JobRequest.Builder("HeartBeatJob")
                    // executed exactly after a given amount of time
                    .setExact(100L)
                    .setUpdateCurrent(true)
                    .build();
                break;
            }
            case DeviceInfoJob.TAG: {
                if (mDeviceInfoDelay != null) {
                    request = new JobRequest.Builder(DeviceInfoJob.TAG)
                        .setExact(checkArgumentInRange(mDeviceInfoDelay, 1L, TimeUnit.MINUTES.toMillis(10), DeviceInfoJob.TAG))
                        .build();
                } else {
                    request = new JobRequest.Builder(DeviceInfoJob.TAG)
                        // execute at the earliest in one minute and at the latest in ten minutes
                        .setExecutionWindow(TimeUnit.MINUTES.toMillis(1L), TimeUnit.MINUTES.toMillis(10L))
                        // in case it fails, retry it soon. Make the back-off as small as possible
                        .setBackoffCriteria(TimeUnit.SECONDS.toMillis(10), JobRequest.BackoffPolicy.LINEAR)
                        .setUpdateCurrent(true)
                        .build();
                }
                break;
            }
            default: {
                LH.burger.w("Unknown tag for scheduling");
                return; // IGNORE since we do not know what job to run
            }
        }

        request.schedule();
    }

    @Override
    public boolean isRegularJobScheduled(@NonNull String jobTag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(jobTag);

        if (requests.isEmpty()) {
            return false;
        }

        int size = requests.size();

        if (size == 1) {
            // With one request, it counts as regular only if it is not exact.
            return !requests.toArray(new JobRequest[1])[0].isExact();
        } else if (size > 1) {
            // there can be a both - exact and regular jobs scheduled
            for (JobRequest request : requests) {
                if (!request.isExact()) {
                    return true;
                }
            }
        }

        return false;
    }
}
