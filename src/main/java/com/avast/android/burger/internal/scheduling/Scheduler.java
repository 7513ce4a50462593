/*
 * Schedules jobs by tag, either right away or regularly with a timeout value.
 */
package com.avast.android.burger.internal.scheduling;

import android.support.annotation.NonNull;

public interface Scheduler {

    boolean isRegularJobScheduled(@NonNull String jobTag);

    void scheduleImmediateJob(@NonNull String jobTag);

    void scheduleRegular(long timeout, @NonNull String jobTag);
}
