/*
 * Hosts the registration flow. onCreate creates the RegisterFragment, tags it with the SOURCE
 * extra if one is present, and registers on the default EventBus; onDestroy unregisters.
 * RegisterFragment callbacks swap in the email login or registration form on the back stack. Those
 * forms' input is validated here and handed to the account helper singleton, and the submission
 * time is recorded. Login progress, success and failure arrive as bus events. An in-progress event
 * shows a wait dialog only within a minute of an email submission. A success event logs analytics
 * and calls the subclass's postLogin.
 */
package com.talnorio.screens.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.events.UserLoggedInEvent;
import com.talnorio.events.UserLoggedInFailedEvent;
import com.talnorio.events.UserLoggedOutEvent;
import com.talnorio.events.UserLoginInProcessEvent;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public abstract class AbstractRegistrationActivity extends ProjectActivity implements EmailLoginFragment.EmailLoginListener, EmailRegistrationFragment.EmailRegistrationListener, RegisterFragment.RegisterFragmentListener {

    /**
     * Intent extra key whose string value becomes the register fragment's source for analytics.
     */
    public static final String SOURCE = "register_source";

    /**
     * At most one wait dialog is tracked; it is replaced on each shown progress and stays non-null
     * after being dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until an email login or registration is submitted, so in-progress events before that
     * show no wait dialog.
     */
    private DateTime lastRegisterTime;

    /**
     * Shared by login and registration: a 5-character password such as "abc12" is rejected, a
     * 6-character one passes.
     */
    private static final int MIN_PASS_LENGTH = 6;

    protected RegisterFragment registerFragment;

    /**
     * The Facebook LoginButton delivers its result only through this manager, which
     * onActivityResult feeds.
     */
    private final CallbackManager mFacebookCallbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new instance is made on every onCreate; setSource here also logs a screen-view event,
        // but only when the extra exists.
        registerFragment = new RegisterFragment();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SOURCE)) {
            String source = getIntent().getExtras().getString(SOURCE);
            registerFragment.setSource(source);
        }

        // Needed for the onEvent methods below to receive anything; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case AbstractRegisterFragment.DIALOG_GET_GOOGLE_PLAY_SERVICES:
                // The id is not inspected further; the fragment checks Play services again itself.
                return registerFragment.createLoginDialog(id);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two Play services codes go to the fragment; codes 1000 and 2000 started in
        // onEvent(UserLoggedInFailedEvent) fall through to the callback manager and super.
        if (requestCode == AbstractRegisterFragment.REQUEST_CODE_RESOLVE_ERR || requestCode == AbstractRegisterFragment.REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
            registerFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The Facebook LoginButton's login result completes only through a CallbackManager.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Check if fragment exists
                if (!getSupportFragmentManager().popBackStackImmediate())
                {
                    onBackPressed();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void loginWithEmail() {
        EmailLoginFragment newFragment = new EmailLoginFragment();
        // Replaces the whole content area; addToBackStack lets Up, back or the form's cancel
        // button return to the previous screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(android.R.id.content, newFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();

        Map<String, String> params = new HashMap<>();
        // getSource may be null here when no SOURCE extra was given.
        params.put("registration source", registerFragment.getSource());
        AnalyticsUtils.trackEventWithKISS("clicked login via email", params, true);
    }

    @Override
    public void applyEmailRLogin(String email, String password) {

        // Login only rejects an empty email, with no format check; the regex is applied only in
        // registration.
        if (email.equals("")) {
            Toast.makeText(this, R.string.register_invalid_email_alert, Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.length() < MIN_PASS_LENGTH) {
            Toast.makeText(this, R.string.register_password_too_short, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("registration source", registerFragment.getSource());
        AnalyticsUtils.trackEventWithKISS("submitted login via email", params, true);

        // Starts the one-minute window in which loginInProcess will show the wait dialog.
        lastRegisterTime = new DateTime(System.currentTimeMillis());

        TalnorioAccountHelper.getInstance().emailLogin(email, password);
        AndroidUtils.hideKeyboard(this);
    }

    /**
     * Dismisses the wait dialog first, then picks a recovery by exception type. A Play services
     * availability error shows the error dialog with request code 2000. A recoverable auth error
     * starts its intent with code 1000. Anything else, including a null exception since instanceof
     * is false for null, shows the generic failure message.
     */
    public void onEvent(UserLoggedInFailedEvent event) {
        loginProcessEnded();

        if (event.getException() instanceof GooglePlayServicesAvailabilityException) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                    ((GooglePlayServicesAvailabilityException) event.getException()).getConnectionStatusCode(),
                    this,
                    2000);
            dialog.show();
        } else if (event.getException() instanceof UserRecoverableAuthException) {
            startActivityForResult(
                    ((UserRecoverableAuthException) event.getException()).getIntent(),
                    1000);
        } else {
            MessageDialog dialog = new MessageDialog();
            dialog.setMsg(getString(R.string.login_failed_message));
            dialog.show(getSupportFragmentManager(), "login_failed");
        }
    }

    @Override
    public void registerWithEmail() {
        EmailRegistrationFragment newFragment = new EmailRegistrationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(android.R.id.content, newFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();

        Map<String, String> params = new HashMap<>();
        params.put("registration source", registerFragment.getSource());
        AnalyticsUtils.trackEventWithKISS("clicked signed up via email", params, true);
    }

    @Override
    public void applyEmailRegistration(String email, String name, String password) {

        // Checks run in order email, password, name, and only the first failure shows a toast.
        if (!isEmailValid(email)) {
            Toast.makeText(this, R.string.register_invalid_email_alert, Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.length() < MIN_PASS_LENGTH) {
            Toast.makeText(this, R.string.register_password_too_short, Toast.LENGTH_SHORT).show();
            return;
        }

        if (name.equals("")) {
            Toast.makeText(this, R.string.register_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("registration source", registerFragment.getSource());
        AnalyticsUtils.trackEventWithKISS("submitted sign up via email", params, true);

        lastRegisterTime = new DateTime(System.currentTimeMillis());

        // Here the keyboard is hidden before the request, the reverse of the login order.
        AndroidUtils.hideKeyboard(this);
        TalnorioAccountHelper.getInstance().emailRegister(email, name, password);

    }

    private boolean isEmailValid(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN =
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void skipRegister() {

    }

    private void loginInProcess() {

        // Shows the dialog only within a minute of the last email submission: an event 45 seconds
        // after submitting shows it, one 70 seconds after does not.
        if (lastRegisterTime != null && lastRegisterTime.plusMinutes(1).isAfter(System.currentTimeMillis())) {

            if (progressDialog != null) {
                // Dismissing any earlier dialog keeps only one on screen when several in-progress
                // events arrive.
                progressDialog.dismiss();
            }

            progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_popup_text), true);
        }
    }

    /**
     * Protected so subclasses can also close the wait dialog, for example before postLogin work.
     */
    protected void loginProcessEnded() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A logout ends any pending wait dialog just like a finished login.
     */
    public void onEvent(UserLoggedOutEvent loggedOutEvent) {
        loginProcessEnded();
    }

    public void onEvent(UserLoginInProcessEvent event) {
        loginInProcess();
    }

    public void onEvent(UserLoggedInEvent event) {

        Map<String, String> params = new HashMap<>();
        params.put("registration source", registerFragment.getSource());
        // For a type outside the three cases, action stays empty and that empty name is still
        // passed to tracking.
        String action = "";
        switch (event.getType()) {
            case FACEBOOK:
                action = "signed up via facebook";
                break;
            case GPLUS:
                action = "signed up via google";
                break;
            case EMAIL:
                action = "signed up via email";
                break;
        }

        // Both events are logged on every login event, whether it came from the email login or the
        // registration path.
        AnalyticsUtils.trackEventWithKISS("registered", params, true);
        AnalyticsUtils.trackEventWithKISS(action, params, true);

        loginProcessEnded();

        // Runs last, after analytics and after the wait dialog is dismissed.
        postLogin();
    }

    /**
     * Subclass hook called once per UserLoggedInEvent received.
     */
    protected abstract void postLogin();
}
