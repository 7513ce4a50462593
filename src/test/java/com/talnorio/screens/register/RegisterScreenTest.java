package com.talnorio.screens.register;

import android.app.Activity;
import android.widget.EditText;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.server.LocalTalnorioServer;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with email from the register screen (J21): "sign up with email", the fields, "sign up"
 * → the account is registered on the backend and the screen returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {

    @Test
    public void emailSignUpRegistersAndReturnsOk() throws Exception {
        LocalTalnorioServer backend = new LocalTalnorioServer(30);
        backend.start();
        System.setProperty(AppConfiguration.SERVER_URL_PROPERTY, backend.getUrl());
        try {
            RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            activity.findViewById(R.id.register_with_email).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) activity.findViewById(R.id.register_name_field)).setText("Ann");
            ((EditText) activity.findViewById(R.id.register_email_field)).setText("ann@example.com");
            ((EditText) activity.findViewById(R.id.register_password_field)).setText("secret1");
            activity.findViewById(R.id.register_sign_up).performClick();

            long end = System.currentTimeMillis() + 20000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("ann@example.com", backend.getRequests("users/register_email").get(0).get("email"));
        } finally {
            backend.stop();
            System.clearProperty(AppConfiguration.SERVER_URL_PROPERTY);
        }
    }
}
