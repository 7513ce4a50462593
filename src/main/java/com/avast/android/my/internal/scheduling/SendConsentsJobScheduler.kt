package com.avast.android.my.internal.scheduling

import android.Manifest
import android.content.Context
import android.support.annotation.RestrictTo
import android.support.annotation.VisibleForTesting
import android.support.annotation.WorkerThread
import com.avast.android.my.internal.LH.MY
import com.avast.android.utils.device.NetworkUtils
import com.avast.android.utils.permission.PermissionUtils
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import java.util.concurrent.TimeUnit

/**
 * This class wraps the [JobManager] and manages sending jobs.
 *
 *
 * A job carries a reschedule strategy: 0 is the default, 1 is used after a client error
 * and 2 after a server error.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object SendConsentsJobScheduler {

    /**
     * Schedules the job with the given reschedule strategy, synchronously and without
     * checking existing schedules.
     *
     * @param context    the context
     * @param strategyId the reschedule strategy
     */
    @WorkerThread
    fun scheduleSendJob(context: Context, strategyId: Long) {
        // Synchronous, with no existing-schedule check. onReschedule uses this path.
        scheduleSendJob(context, strategyId, false, false)
    }

    /**
     * Schedules job with default reschedule strategy.
     */
    fun scheduleSendJob(context: Context) {
        // Asynchronous, and existing schedules are checked first, so an error-driven schedule is
        // not overwritten.
        scheduleSendJob(context, 0L, true, true)
    }

    /**
     * Schedules new job `now` with default reschedule strategy.
     */
    internal fun scheduleSendJobForNow() {
        // Runs immediately with the default strategy and skips every network and existing-schedule
        // check.
        val builder = jobBuilderProvider.provideJobRequestBuilder(GDPR_SEND_JOB_NAME)
            .setUpdateCurrent(true)
        val extras = PersistableBundleCompat()
        extras.putLong(EXTRA_KEY_RESCHEDULE_STRATEGY, 0L)
        builder.addExtras(extras)
        builder
            .startNow()
            .build()
            .schedule()
    }

    /**
     * Schedules the job.
     * <br></br>
     * If specified you can choose the reschedule strategy and if this schedule operation shall happen
     * synchronously, i.e. in the current thread.
     *
     * @param context      the context
     * @param strategyId   the reschedule strategy
     * @param preScheduled whether existing schedules for the job are checked first
     * @param async        if we schedule the job asynchronous or in the current thread, to avoid blocking
     */
    @VisibleForTesting
    internal fun scheduleSendJob(context: Context, strategyId: Long, preScheduled: Boolean, async: Boolean) {
        val permission = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
        val connected = permission && NetworkUtils.isConnected(context)
        val builder = jobBuilderProvider.provideJobRequestBuilder(GDPR_SEND_JOB_NAME)
            .setUpdateCurrent(true)

        // When this is false, the new request is built without looking at current ones.
        if (preScheduled) {
            // If a schedule triggered by an error already exists, it is kept
            try {
                val requests = JobManager.instance().getAllJobRequestsForTag(GDPR_SEND_JOB_NAME)
                if (!requests.isEmpty()) {
                    val existsErrorRequest = requests.any {
                        val type = it.extras.getLong(EXTRA_KEY_RESCHEDULE_STRATEGY, 0L)
                        type == 1L || type == 2L
                    }
                    if (existsErrorRequest) {
                        MY.d("Sending job not scheduled, there is already existing schedule triggered by error.")
                        return
                    }

                    // When connected, an exact job that has not failed yet is already pending, so no new one is scheduled
                    if (connected) {
                        val isJobRunning = requests.any { it.isExact && it.failureCount < 1 }
                        if (isJobRunning) {
                            MY.d("Sending job is already scheduled")
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                // If the existing schedules cannot be read, scheduling goes ahead anyway.
                MY.e(e, "Failed to check existing schedules")
            }
        }

        val extras = PersistableBundleCompat()
        extras.putLong(EXTRA_KEY_RESCHEDULE_STRATEGY, strategyId)
        builder.addExtras(extras)
        // The stored strategy lets onReschedule detect a change. Requirements are enforced only
        // with ACCESS_NETWORK_STATE, since connectivity can't be checked without it.
        if (strategyId == 1L) {
            // client error: retried within fifty to seventy minutes
            builder
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExecutionWindow(TimeUnit.MINUTES.toMillis(50), TimeUnit.MINUTES.toMillis(70))
                .setBackoffCriteria(TimeUnit.HOURS.toMillis(1), JobRequest.BackoffPolicy.LINEAR)
                .setRequirementsEnforced(permission)
        } else if (strategyId == 2L) {
            // server error: retried within twenty-three to twenty-five hours
            builder
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExecutionWindow(TimeUnit.HOURS.toMillis(23), TimeUnit.HOURS.toMillis(25))
                .setRequirementsEnforced(permission)
        } else {
            // When online, the job runs within one minute (60,000 ms) with no network requirement.
            if (connected) {
                // max waiting time before scheduling job in existing network
                builder.setExact(TimeUnit.MINUTES.toMillis(1))
            } else {
                // When offline, the job waits for a connection, with a window from
                // JobRequest.MIN_INTERVAL up to one hour.
                builder
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExecutionWindow(JobRequest.MIN_INTERVAL, TimeUnit.HOURS.toMillis(1))
                    .setRequirementsEnforced(permission)
            }
        }

        // build or schedule may throw on an invalid setup. The error is logged and no job is
        // scheduled.
        try {
            val request = builder.build()
            scheduleJob(request, async)
        } catch (e: Exception) {
            MY.e(e, "Failed to schedule job: $GDPR_SEND_JOB_NAME")
        }
    }

    private fun scheduleJob(request: JobRequest, async: Boolean) {
        if (async) {
            // Scheduling errors only reach this callback and are logged. Nothing is retried.
            request.scheduleAsync(JobRequest.JobScheduledCallback { jobId, tag, e ->
                if (e != null) {
                    MY.e(e, "Failed to schedule job in async, id: $jobId, tag: $tag")
                }
            })
        } else {
            request.schedule()
        }
    }

    /**
     * Mutable so tests can swap in a custom builder provider.
     */
    internal var jobBuilderProvider=JobBuilderProvider()

    internal const val GDPR_SEND_JOB_NAME = "GDPR_SEND_JOB"
    internal const val EXTRA_KEY_RESCHEDULE_STRATEGY = "RESCHEDULE_STRATEGY"

    /**
     * Open so tests can subclass it and return their own builders.
     */
    internal open class JobBuilderProvider{
        public fun provideJobRequestBuilder(tag : String) = JobRequest.Builder(tag)
    }

}
