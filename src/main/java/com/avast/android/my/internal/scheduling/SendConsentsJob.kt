/*
 * Background job that sends consents once per run and turns the sender's result string into a job
 * result and a reschedule strategy. onRunJob stores that strategy in rescheduleStrategy, and
 * onReschedule reads it afterwards, so the two must run in that order. onReschedule asks
 * rescheduleSendConsentsJob whether the new request differs in a way that needs a fresh job. If
 * so, it schedules one through SendConsentsJobScheduler with that strategy.
 */
package com.avast.android.my.internal.scheduling

import android.Manifest
import android.content.Context
import android.support.annotation.RestrictTo
import com.avast.android.my.MyAvastConfig
import com.avast.android.my.MyAvastConsentsConfig
import com.avast.android.my.internal.LH.MY
import com.avast.android.my.internal.backend.MyAvastConsentSender
import com.avast.android.utils.device.NetworkUtils
import com.avast.android.utils.permission.PermissionUtils
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class SendConsentsJob(private val config: MyAvastConfig,
                               private val consentsConfig: MyAvastConsentsConfig?) : Job() {

    companion object {
        /**
         * Missing extras count as strategy 0. Example: stored 0 and new 2 gives true; both 0 with
         * an exact request while connected gives true; both 0 and not connected gives false.
         */
        internal fun JobRequest.rescheduleSendConsentsJob(newStrategy: Long, context: Context): Boolean {
            if (tag != SendConsentsJobScheduler.GDPR_SEND_JOB_NAME) {
                return false
            }

            val strategy = extras?.getLong(SendConsentsJobScheduler.EXTRA_KEY_RESCHEDULE_STRATEGY, 0L)
                ?: 0L
            val connected = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                && NetworkUtils.isConnected(context)

            // Need to reschedule if the strategy changes or we have previously tried and failed to call with network connection
            return newStrategy != strategy || (isExact && connected)
        }
    }

    /**
     * Written by onRunJob and read only by onReschedule; stays 0 if the run ended early because
     * there was no config.
     */
    private var rescheduleStrategy: Long = 0L

    override fun onRunJob(params: Params): Result {
        // With no config nothing can be sent, so the job returns FAILURE instead of RESCHEDULE.
        if (consentsConfig == null) {
            MY.e("Missing consents config for sending. Job terminated.")
            return Result.FAILURE
        }
        // Starts from the strategy this run was scheduled with, so a result not matched below
        // keeps that strategy.
        rescheduleStrategy = params.extras.getLong(SendConsentsJobScheduler.EXTRA_KEY_RESCHEDULE_STRATEGY, 0L)

        val result = MyAvastConsentSender().setConsents(config, consentsConfig)
        MY.d("Sending result: $result")

        // Strategies: 0 = default, 1 = after a client error, 2 = after a server error
        return when (result) {
            "Success" -> {
                rescheduleStrategy = 0L
                Result.SUCCESS
            }
            "Unhandled error" -> {
                // An unhandled error retries with the default strategy, not an error one.
                rescheduleStrategy = 0L
                Result.RESCHEDULE
            }
            "Client error" -> {
                rescheduleStrategy = 1L
                Result.RESCHEDULE
            }
            "Server error" -> {
                rescheduleStrategy = 2L
                Result.RESCHEDULE
            }
            else -> Result.RESCHEDULE
        }
    }

    override fun onReschedule(newJobId: Int) {
        val request = JobManager.instance().getJobRequest(newJobId)
        // The new job is scheduled without checking existing schedules, with the strategy set by
        // the last onRunJob.
        if (request.rescheduleSendConsentsJob(rescheduleStrategy, context)) {
            MY.v("Rescheduling job ${SendConsentsJobScheduler.GDPR_SEND_JOB_NAME} with strategy: $rescheduleStrategy")
            SendConsentsJobScheduler.scheduleSendJob(context, rescheduleStrategy)
        }
    }

}
