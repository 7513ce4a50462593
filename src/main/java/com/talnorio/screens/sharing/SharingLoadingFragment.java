/*
 * Builds an indeterminate ProgressDialog in onCreateDialog; callers such as SharingActivity show
 * it and dismiss it themselves when their work ends.
 */
package com.talnorio.screens.sharing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Progress dialog shown while items are prepared for sharing (downloaded or uploaded); the text
 * comes from the LOADING_TEXT argument. It cannot be cancelled by the user.
 */
public class SharingLoadingFragment extends DialogFragment {

    public static final String LOADING_TEXT = "LOADING_TEXT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it is in place before the dialog is made; back presses and outside
        // taps are then ignored.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // Without the argument the dialog shows the spinner alone.
        if (getArguments() != null && getArguments().getString(LOADING_TEXT) != null) {
            dialog.setMessage(getArguments().getString(LOADING_TEXT));
        }
        return dialog;
    }
}
