package com.talnorio.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import eu.inmite.android.fw.DebugLog;

/**
 * Helper for simple activity start proces.
 *
 * Optional: You can easily build backstack. See the callAndRecreateBackStack methods.
 */
public class ActivityHelper {

    @NonNull
    private final Context mContext;
    @NonNull
    private final Class<? extends Activity> mTargetClass;

    /**
     * Create activity helper with no backstack as default.
     */
    public ActivityHelper(@NonNull Context context,
                          @NonNull Class<? extends Activity> targetClazz
    ) {
        mContext = context;
        mTargetClass = targetClazz;
    }

    /**
     * Call activity
     */
    public void call() {
        // Plain start with no back stack; the new activity joins the caller's task, or a new task
        // for non-Activity contexts.
        mContext.startActivity(buildIntent(null, null));
    }

    /**
     * Call activity and show fragment
     */
    public void call(@NonNull Class<? extends Fragment> clazz) {
        mContext.startActivity(buildIntent(clazz, null));
    }

    public void call(@NonNull Bundle data) {
        mContext.startActivity(buildIntent(null, data));
    }
    /**
     * Call activity with optional data bundle.
     */
    public void call(@NonNull Class<? extends Fragment> clazz, @NonNull Bundle data) {
        mContext.startActivity(buildIntent(clazz, data));
    }

    /**
     * Call activity and build back stack. Uses internally {@link TaskStackBuilder}.
     */
    public void callAndRecreateBackStack() {
        buildBackStackAndStartCompat(buildIntent(null, null));
    }

    public void callAndRecreateBackStack(@NonNull Class<? extends Fragment> clazz) {
        buildBackStackAndStartCompat(buildIntent(clazz, null));
    }

    /**
     * Call activity and build back stack. Uses internally {@link TaskStackBuilder}.
     * @param data optional bundle with activity arguments
     */
    public void callAndRecreateBackStack(@NonNull Bundle data) {
        buildBackStackAndStartCompat(buildIntent(null, data));
    }

    /**
     * Build pending intent. See {@link #buildPendingIntent(int, Bundle, int)}.
     */
    @NonNull
    public PendingIntent buildPendingIntent(int requestCode, int flags) {
        return buildPendingIntent(requestCode, null, flags);
    }

    /**
     * Build pending intent. Pending intent has backstack and can be easily used in application.
     * @param requestCode request code of the pending intent
     * @param data optional bundle with activity arguments
     * @param flags pending intent flags
     */
    @NonNull
    public PendingIntent buildPendingIntent(int requestCode, @Nullable Bundle data, int flags) {
        // Unlike the call methods, this path never adds a fragment class, only the optional
        // bundle.
        final TaskStackBuilder stackBuilder = buildBackStack(buildIntent(null, data));
        return stackBuilder.getPendingIntent(requestCode, flags);
    }

    /**
     * Base builder for activity creation.
     *
     * @param data can be null if you don't want optional data
     */
    @NonNull
    public Intent buildIntent(@Nullable Class<? extends Fragment> clazz, @Nullable Bundle data) {
        final Intent intent = new Intent(mContext, mTargetClass);
        // Starting an activity from a non-Activity context (service, application) requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws; an Activity context joins its
        // own task instead.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (data != null) {
            // Extras from the bundle are copied in before "targetClass", so a "targetClass" entry
            // in the bundle is overwritten by clazz when clazz is given.
            intent.putExtras(data);
        }
        if (clazz != null) {
            // The fragment class is stored as a Serializable extra under "targetClass"; the
            // receiving activity must read that exact key.
            intent.putExtra("targetClass", clazz);
        }

        return intent;
    }

    /**
     * Build implicit parent back stack and prepend it to calling intent. Uses target activity with current intent as start point.
     */
    private void buildBackStackAndStartCompat(@NonNull Intent intent) {
        TaskStackBuilder stackBuilder = buildBackStack(intent);

        // Request code 0 with FLAG_ONE_SHOT: the pending intent can be sent only once, which
        // matches a single immediate send below.
        final PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled pending intent means nothing was started; the failure is only logged, so
            // callers get no signal.
            DebugLog.wtf("We were unable to start activity with backstack (compat).", e);
        }

    }

    @NonNull
    private TaskStackBuilder buildBackStack(@NonNull Intent intent) {
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        // Parents come from the target's declared parent activity chain; the target intent must be
        // added last so it sits on top of that stack.
        stackBuilder.addParentStack(mTargetClass);
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }
}
