/*
 * Registers and logs in through the real register screens against a local backend started before
 * each test. The backend records every request it receives. Each test types into the screen's
 * fields, taps its buttons and then polls while draining the main looper until the activity
 * finishes or an expected dialog appears. The Google+ test also installs Play services and passes
 * sign-in results back by hand. The server URL reaches the app through a system property that is
 * set in setUp and cleared in tearDown.
 */
package com.talnorio.screens.register;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.screens.sharing.SharingRegisterActivity;
import com.talnorio.screens.sharing.pojos.TalnorioGplusFriend;
import com.talnorio.server.LocalTalnorioServer;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register and log in from the register screens, as the code starts them: RegisterActivity and
 * the sharing flow's register step SharingRegisterActivity, against the backend's loopback stand-in
 * (email and Google+) and the Google+ stand-in (and Play services' availability).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {

    private LocalTalnorioServer mBackend;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any activity is built, so its URL can be put into the
        // system property the app configuration reads.
        mBackend = new LocalTalnorioServer(30);
        mBackend.start();
        System.setProperty(AppConfiguration.SERVER_URL_PROPERTY, mBackend.getUrl());
    }

    @After
    public void tearDown() {
        mBackend.stop();
        // Clearing the property stops later tests from reaching a server that has been stopped.
        System.clearProperty(AppConfiguration.SERVER_URL_PROPERTY);
    }

    /**
     * Polls the condition for up to 20 seconds, sleeping 50 ms and then draining the main looper,
     * so that callbacks posted by background network work can run. The final assertion fails if
     * the time ran out before the condition held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void emailSignUpRegistersAndReturnsOk() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist.
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.register_with_email).performClick();
        // Idling runs the fragment transaction that shows the email form before its fields are
        // filled.
        ShadowLooper.idleMainLooper();
        type(activity, R.id.register_name_field, "Ann");
        type(activity, R.id.register_email_field, "ann@example.com");
        type(activity, R.id.register_password_field, "secret1");
        activity.findViewById(R.id.register_sign_up).performClick();

        // Finishing marks a completed registration; the result code must then be RESULT_OK.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The backend keeps each request's fields, so the first register_email call must carry the
        // typed address.
        assertEquals("ann@example.com", mBackend.getRequests("users/register_email").get(0).get("email"));
    }

    @Test
    public void emailLoginInTheSharingFlowRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
        // Registers the account directly over HTTP first, so the login screen has an existing user
        // to reject and then accept.
        HttpURLConnection connection = (HttpURLConnection) new URL(mBackend.getUrl() + "users/register_email").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"email\":\"bob@example.com\",\"name\":\"Bob\",\"password\":\"secret2\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());

        final SharingRegisterActivity activity = Robolectric.buildActivity(SharingRegisterActivity.class).setup().get();
        activity.findViewById(R.id.login_with_email).performClick();
        ShadowLooper.idleMainLooper();
        type(activity, R.id.register_login_email_field, "bob@example.com");
        type(activity, R.id.register_login_password_field, "wrong22");
        activity.findViewById(R.id.register_sign_up).performClick();
        // A wrong password adds the fragment tagged login_failed and leaves the activity open for
        // a second try.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("login_failed") != null);
        assertFalse(activity.isFinishing());

        type(activity, R.id.register_login_password_field, "secret2");
        activity.findViewById(R.id.register_sign_up).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A successful login leaves the account id in the account helper singleton.
        assertEquals("a1", TalnorioAccountHelper.getInstance().getUserAccountId());
    }

    @Test
    public void googlePlusSignInGetsPlayServicesThenSignsTheDevicesAccountInAndRegistersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds a Google account to the device's AccountManager; the Google+ sign-in later signs in
        // this account.
        shadowOf(AccountManager.get(app)).addAccount(new Account("carol@example.com", "com.google"));
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Carol first tries an email login she has no account for, closes the failure and goes back
        activity.findViewById(R.id.login_with_email).performClick();
        ShadowLooper.idleMainLooper();
        type(activity, R.id.register_login_email_field, "carol@example.com");
        type(activity, R.id.register_login_password_field, "secret3");
        activity.findViewById(R.id.register_sign_up).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("login_failed") != null);
        // Confirms the failure dialog, then pops the login form so that the first screen and its
        // sign-in button are back.
        FromStart.confirm(activity, "login_failed");
        activity.getSupportFragmentManager().popBackStackImmediate();
        // SignInButton passes the taps of its inner button on to its listener
        View button = ((ViewGroup) activity.findViewById(R.id.gplus_sign_in_button)).getChildAt(0);
        button.performClick();
        // Play services are not installed yet, so the tap reports an event to events/create. The
        // wait ends as soon as one event has arrived.
        waitFor(() -> !mBackend.getRequests("events/create").isEmpty());
        assertEquals("gplus_play_services_unavailable", mBackend.getRequests("events/create").get(0).get("event"));

        // The dialog's button gets Play services; its result connects Google+, which wants sign-in
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        // Installs a package with Play services' own name and version code, so the availability
        // check passes before the result is delivered.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE;
        playServices.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        final TalnorioAccountHelper account = TalnorioAccountHelper.getInstance();
        // The connect attempt reports asking for sign-in. The wait lasts until a connection result
        // has been recorded.
        waitFor(() -> account.getConnectionResult() != null);
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, account.getConnectionResult().getErrorCode());
        // Sign-in wanted is no failure: the login's progress ends without a "login failed" message
        FromStart.idle();
        // Every progress dialog that was shown must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("progress still showing", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("login_failed"));

        // Now the tap opens the sign-in screen; the account it signs in connects and is registered
        button.performClick();
        // The second tap starts an intent sender for sign-in. Its request code is kept so that the
        // result can be passed back by hand.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Activity signIn = FromStart.open(shadowOf(app).getNextStartedActivity());
        // The result of the opened sign-in activity is handed to onActivityResult directly, with
        // the recorded request code.
        activity.onActivityResult(requestCode, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        waitFor(activity::isFinishing);
        FromStart.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(account.isConnected());
        // The backend maps the signed-in Google+ id to the address it registered, which must be
        // the device account's.
        assertEquals("carol@example.com", mBackend.getGplusMail(((TalnorioGplusFriend) account.getUser()).getGplusId()));
        assertEquals(TalnorioAccountHelper.LOGIN_STATUS.LOGGEDIN, account.getStatus());
    }
}
