package com.avast.android.burger.internal.scheduling;

import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.event.ClientTelemetryEvent;
import com.avast.android.burger.internal.AutoSenderBroadcastReceiver;
import com.avast.android.burger.internal.BurgerMessageService;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.internal.util.PackageManagerUtils;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.device.NetworkUtils;
import com.evernote.android.job.Job;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * This job is responsible for sending data by DataSender if there's connection to the Internet.
 */
public final class BurgerJob extends Job {

    public static final String TAG = "BurgerJob";

    /**
     * Width of the window after the interval during which the regular job may run.
     */
    public static final long EXECUTION_WINDOW_SIZE = TimeUnit.HOURS.toMillis(1);

    /**
     * If last time of job execution exceeds stale time, data are stale.
     */
    private static final long DATA_STALE_TIME = EXECUTION_WINDOW_SIZE + TimeUnit.HOURS.toMillis(12);

    @Inject
    DataSenderHelper mHelper;

    @Inject
    Settings mSettings;

    @Inject
    BurgerConfig mConfig;

    @Inject
    Scheduler mScheduler;

    /**
     * Starts appropriate {@code BurgerJob}. The job will be started after regular sending interval
     * no matter what. If the next job should be executed immediately or sooner than after regular
     * sending interval, then {@code BurgerJob} with tag {@code BurgerRetryJob} should be used.
     *
     * @param component of Burger's dependencies
     */
    public static void scheduleRegularBurgerJob(BurgerComponent component) {
        if (component == null) {
            return;
        }

        BurgerConfig burgerConfig = component.getBurgerConfigProvider().getConfig();

        long sendingInterval = burgerConfig.getSendingInterval();
        long lastSendTime = component.getSettings().getRegularBurgerJobSendTime();
        // The delay is relative to now, not an absolute time.
        long nextSendTime = getNextBurgerJobSendTime(sendingInterval, lastSendTime);
        component.getScheduler().scheduleRegular(nextSendTime, BurgerJob.TAG);
    }

    /**
     * Computes time when next {@code BurgerJob} should be executed in case that last job wasn't
     * executed at last planned time. In normal case this number is the sending interval; if last
     * time for job execution has beed missed, this number represents time how long to wait for next
     * job execution.
     *
     * @param sendingInterval How often jom should be executed
     * @param lastSendTime Last time when job was planned
     * @return number in milliseconds for next job planning
     */
    private static long getNextBurgerJobSendTime(long sendingInterval, long lastSendTime) {
        final long currentTime = System.currentTimeMillis();
        final long correctPlannedTime = lastSendTime + sendingInterval;
        final long result;

        if (correctPlannedTime < currentTime) {
            // planned time is already in the past
            long missedSendTime = currentTime - lastSendTime;
            // Example: interval 60 min, last send 150 min ago; 150 % 60 = 30, so the next run is
            // in 30 min, realigned to the original schedule.
            long missedRestIntervals = missedSendTime % sendingInterval;
            result = sendingInterval - missedRestIntervals;
        } else if (correctPlannedTime == currentTime) {
            // now
            result = 1; // should be immediately next time
        } else {
            // nearest future
            result = correctPlannedTime - currentTime;
        }

        return result;
    }

    public static boolean areDataStale(long lastSendTime) {
        long currentTime = System.currentTimeMillis();
        long staleTime = lastSendTime + DATA_STALE_TIME;

        // Strictly later than last send plus 13 hours; exactly at the boundary still counts as
        // fresh.
        return currentTime > staleTime;
    }

    /**
     * Changes AutoSenderBroadcastReceiver's component state
     * @param context context used to access the package manager
     * @param enable true for enable, false for disable
     */
    private static void changeAutoSenderReceiver(@NonNull Context context, boolean enable) {
        ComponentName receiver = new ComponentName(context, AutoSenderBroadcastReceiver.class);
        PackageManagerUtils.changeComponentState(context, enable, receiver);
    }

    private boolean attemptInjection() {
        BurgerComponent component = ComponentHolder.getBurgerComponent();
        if (component != null) {
            component.injectBurgerJob(this);
            // mScheduler is not checked, yet the RESCHEDULE path uses it.
            return mHelper != null
                    && mSettings != null
                    && mConfig != null;
        }

        return false;
    }

    @Override
    @NonNull
    @SuppressFBWarnings(justification = "Fallthrough is intended", value = "SF_SWITCH_FALLTHROUGH")
    protected Result onRunJob(Params params) {
        // inject dependencies
        if (!attemptInjection()) {
            LH.burger.v("Job DI failed. " + toString());
            // Without dependencies nothing can be sent, so the job asks to run again.
            return Result.RESCHEDULE;
        }

        int response = 0;
        Result result = null;

        Context context = getContext();
        if (mConfig.isSilentMode()) {
            // is silent mode enabled? If yes, the data won't be sent
            result = Result.SUCCESS;
            response = 2;
        } else if (!NetworkUtils.isConnected(context)) {
            // is the Internet connection alive?
            if (areDataStale(mSettings.getBurgerJobSendTime())) {
                addTelemetryEvent(1, context);
            }
            result = Result.RESCHEDULE;
            response = 8;
        }

        // try to send data
        if (result == null) {
            // Only reached when neither silent mode nor the offline branch set a result.
            response = mHelper.sendData();

            // default result
            result = Result.RESCHEDULE;

            // what's the response from DataSenderHelper?
            switch (response) {
                case 1:
                case 2:
                case 3:
                    // we're ok
                    result = Result.SUCCESS;
                    break;

                case 4:
                    addTelemetryEvent(2, context);
                    result = Result.SUCCESS;
                    break;

                case 6:
                    addTelemetryEvent(4, context);
                    break;

                case 7:
                    addTelemetryEvent(5, context);
                    break;

                case 8:
                    addTelemetryEvent(6, context);
                    break;

                case 9:
                    addTelemetryEvent(7, context);
                    break;

                case 10:
                    addTelemetryEvent(8, context);
                    result = Result.FAILURE; // no useful next step
                    break;

                default:
                    addTelemetryEvent(0, context);

                    // we have failed
                    result = Result.FAILURE;
                    break;

            }
        }

        switch (result) {
            case FAILURE:
                break;

            case SUCCESS:
                // Regular runs advance the regular send time that scheduleRegularBurgerJob builds
                // on; exact and retry runs only update the general send time.
                if (!params.isExact() && !"BurgerRetryJob".equals(params.getTag())) {
                    // if the job was regular - we should rewrite lastJobSendTime
                    mSettings.setRegularBurgerJobSendTime();
                } else {
                    // if the job wasn't regular - don't rewrite lastJobSendTime
                    mSettings.setBurgerJobSendTime();
                }

                // After a successful send the auto-sender receiver is no longer needed.
                changeAutoSenderReceiver(context, false);
                break;

            case RESCHEDULE:
                // we should disable or enable BroadcastReceiver for next run
                if (areDataStale(mSettings.getBurgerJobSendTime())) {
                    // Stale data enables the receiver so sending can be triggered again; it is
                    // never disabled on this path.
                    changeAutoSenderReceiver(context, true);
                }

                switch (params.getTag()) {
                    case BurgerJob.TAG: {
                        // schedule the retry job unless the response was 6 or a retry job is already scheduled
                        if (response != 6 && !mScheduler.isRegularJobScheduled("BurgerRetryJob")) {
                            // Schedules the retry ten seconds out, at most one at a time.
                            mScheduler.scheduleRegular(10000L, "BurgerRetryJob");
                        }
                        break;
                    }
                    case "BurgerRetryJob": {
                        // The retry job gives up as FAILURE after more than five failures.
                        if (params.getFailureCount() > 5) {
                            LH.burger.i("bRJ: Reached max number of retries.");
                            result = Result.FAILURE;
                        }
                        break;
                    }
                }
                break;
        }
        return result;
    }

    private void addTelemetryEvent(int event, Context context) {
        ClientTelemetryEvent telemetryEvent = ClientTelemetryEvent.create(event);

        LH.burger.v("bJR: " + telemetryEvent.toString());

        // The event is built and logged even when client telemetry is off; it just is not queued.
        if (mConfig.isClientTelemetryEnabled()) {
            BurgerMessageService.addEvent(context, telemetryEvent);
        }
    }

}
