/*
 * Base fragment for sign-up screens that sets up the Google sign-in button. A click on that button
 * logs analytics for the current source and then calls signIn. signIn first checks that Google
 * Play services are available. If they are not, it asks the host activity to show
 * DIALOG_GET_GOOGLE_PLAY_SERVICES, which AbstractRegistrationActivity routes back to
 * createLoginDialog. If they are, signIn starts resolution of the account helper's stored
 * connection failure. Results for either request code come back through onActivityResult, which
 * reconnects the account on success.
 */
package com.talnorio.screens.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.widget.LoginButton;
import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.ServerUtils;
import com.talnorio.util.FacebookUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;

import java.util.HashMap;
import java.util.Map;

public class AbstractRegisterFragment extends Fragment {

    /**
     * Request code given to the Play services error dialog; onActivityResult treats RESULT_OK for
     * it as a cue to reconnect.
     */
    public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    /**
     * Dialog id passed to Activity.showDialog; the host's onCreateDialog must map it to
     * createLoginDialog for anything to appear.
     */
    public static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Request code for startResolutionForResult; handled in onActivityResult the same way as the
     * Play services code.
     */
    public static final int REQUEST_CODE_RESOLVE_ERR = 3;

    /**
     * Shared singleton, so connection state read here is the same one the rest of the app sees.
     */
    protected TalnorioAccountHelper account = TalnorioAccountHelper.getInstance();

    /**
     * Null until setSource is called; while null, Google button clicks skip all analytics.
     */
    private String source;

    protected void initFBButton(LoginButton btn) {
        btn.setReadPermissions(FacebookUtils.FACEBOOK_READ_PERMISSIONS);
    }

    protected void initGplusButton(SignInButton gplusBtn) {
        gplusBtn.setSize(SignInButton.SIZE_WIDE);
        gplusBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (source != null) {
                    ServerUtils.createAppEventWithABVersionAsync("gplus_clicked", source);
                    Map<String, String> params = new HashMap<>();
                    params.put("registration source", source);
                    AnalyticsUtils.trackEventWithKISS("clicked signed up via google", params, true);
                    // A static field on the helper, so the value outlives this fragment and is
                    // overwritten by each click.
                    TalnorioAccountHelper.LOGGEDIN_SOURCE = source;
                }
                // Runs whether or not a source was set.
                signIn(view);
            }
        });
    }

    public void signIn(View v) {
        int avail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Any status other than SUCCESS stops here, before the clicked view's id is even examined.
        if (avail != ConnectionResult.SUCCESS) {
            ServerUtils.createAppEventAsync("gplus_play_services_unavailable");

            getActivity().showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
            return;
        }

        switch (v.getId()) {
            case R.id.gplus_sign_in_button: /* Handle the sign-in button click */
                // Resolution is attempted only when the account is not connected and a failed
                // ConnectionResult is held; with no stored result the click does nothing.
                if (!account.isConnected() && account.getConnectionResult() != null) {
                    try {
                        account.getConnectionResult().startResolutionForResult(getActivity(), REQUEST_CODE_RESOLVE_ERR);
                    } catch (IntentSender.SendIntentException e) {
                        /* The intent was canceled before it was sent, return to the default
                         * state and attempt to connect to get an updated ConnectionResult.
                         */
                        account.connect();
                    }
                }
                break;
        }
    }

    /**
     * Create a Dialog for handling Google Play services errors
     * if the user needs to install or update Google Play services.
     */
    public Dialog createLoginDialog(int id) {
        // Determine which Google Play services error occurred
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (errorCode == ConnectionResult.SUCCESS) {
            // There is no dialog for success
            return null;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // Create a dialog using the error code and location where
            // the dialog should be attached
            return GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(),
                    REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
        }

        // Reached for error codes the user cannot recover from; shows a cancelable dialog with
        // fixed text.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .content("Unkown error")
                .cancelable(true).build();
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reconnects only after a successful result for either code, and only when no connection
        // is live or already starting, so connect is not called twice.
        if ((requestCode == REQUEST_CODE_RESOLVE_ERR || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
                && resultCode == Activity.RESULT_OK && !account.isConnected() && !account.isConnecting()) {
            account.connect();
        }
    }

    public String getSource() {
        return source;
    }

    /**
     * Each call also logs a "viewed sign up screen" event; a null source is put into the params
     * map unchanged.
     */
    public void setSource(String source) {
        this.source = source;

        Map<String, String> params = new HashMap<>();
        params.put("registration source", source);
        AnalyticsUtils.trackEventWithKISS("viewed sign up screen", params, true);
    }
}
