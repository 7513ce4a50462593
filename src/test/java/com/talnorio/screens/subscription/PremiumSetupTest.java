/*
 * Checks that PremiumSetupActivity starts BackupService and finishes once the user has picked an
 * account and pressed done. The account row opens a chooser for result, and its answer is fed back
 * through Robolectric's shadow. Services queued earlier are drained, so the next service seen
 * comes from done.
 */
package com.talnorio.screens.subscription;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.talnorio.services.BackupService;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The premium setup after subscribing: choose the backup account, "done" → the
 * backup service is started and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumSetupTest {

    @Test
    public void doneWithAnAccountStartsTheBackup() {
        PremiumSetupActivity activity = Robolectric.buildActivity(PremiumSetupActivity.class).setup().get();

        activity.findViewById(R.id.account).performClick();
        // The account row starts an activity for result, and its intent is needed so receiveResult
        // routes the answer to that request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chosen account comes back under AccountManager.KEY_ACCOUNT_NAME, the key an account
        // chooser returns it under.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        // the services the application started at its start
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        activity.findViewById(R.id.done).performClick();
        // Runs what done posted to the main looper before the started services are read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
