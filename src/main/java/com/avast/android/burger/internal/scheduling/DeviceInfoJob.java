package com.avast.android.burger.internal.scheduling;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.burger.event.DeviceInfoEvent;
import com.avast.android.burger.internal.BurgerMessageService;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.settings.DefaultSettings;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.crypto.HashUtils;
import com.evernote.android.job.Job;

import javax.inject.Inject;

import okio.ByteString;

/**
 * This job performs obtaining basic device information and sending them to ALF. Since these info
 * shouldn't change often, it tries to obtain their fingerprint and compares it with the previous one.
 * As soon as it's different - we log the new ones to the ALF.
 */
public final class DeviceInfoJob extends Job {

    public static final String TAG = "DeviceInfoJob";

    @Inject
    Settings mSettings;

    /**
     * Injection is best effort; a missing component leaves mSettings null, handled in onRunJob.
     */
    private void attemptInjection() {
        BurgerComponent component = ComponentHolder.getBurgerComponent();
        if (component != null) {
            component.injectDeviceInfoJob(this);
        }
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        attemptInjection();

        Context context = getContext();

        // fall back to default settings instead of failing
        if (mSettings == null) {
            LH.burger.v("DeviceInfoJob: DI failed for DeviceInfoJob, using default");
            // Default settings let the job still run and store its fingerprint without the
            // component.
            mSettings = new DefaultSettings(context);
        }

        DeviceInfoEvent event = DeviceInfoEvent.create(context);
        ByteString deviceInfoBytes = event.getEvent().blob;
        if (deviceInfoBytes == null) {
            // if there is no appropriate field, it must have failed
            LH.burger.v("DeviceInfoJob: Unable to get device info bytes");
            // A missing blob is treated as transient and retried.
            return Result.RESCHEDULE;
        }

        // build fingerprint
        String fingerprint = HashUtils.sha1AsHex(deviceInfoBytes.toByteArray());
        if (TextUtils.isEmpty(fingerprint)) {
            LH.burger.v("DeviceInfoJob: Unable to prepare fingerprint");
            // A hashing failure is not retried, since the same bytes would give the same result.
            return Result.FAILURE;
        }
        // The SHA-1 of the serialized info stands in for its content, so unchanged info is never
        // sent twice.
        if (!fingerprint.equals(mSettings.getDeviceInfoFingerprint())) {
            // log data to the ALF only when fingerprint is new and different
            BurgerMessageService.addEvent(context, event);

            // prevent next same logs by storing the new fingerprint
            mSettings.storeDeviceInfoFingerprint(fingerprint);
        }

        // we have successfully obtained a device info and prepared it for sending
        mSettings.setDeviceInfoDone();

        return Result.SUCCESS;
    }

}
