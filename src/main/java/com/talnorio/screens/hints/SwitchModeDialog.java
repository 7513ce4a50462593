package com.talnorio.screens.hints;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.talnorio.talnorio.R;

/**
 * Tells the user that smart mode was just switched on or off, and what that changes.
 */
public class SwitchModeDialog extends DialogFragment {

    private static final String WAS_ON = "WAS_ON";

    /**
     * @param wasOn the smart mode state before the switch
     */
    public static void showDialog(FragmentActivity activity, boolean wasOn) {
        SwitchModeDialog dialog = new SwitchModeDialog();
        Bundle args = new Bundle();
        args.putBoolean(WAS_ON, wasOn);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "switch_mode");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean nowOn = !getArguments().getBoolean(WAS_ON);
        return new AlertDialog.Builder(getActivity())
                .setTitle(nowOn ? R.string.app_switch_mode_on_title : R.string.app_switch_mode_off_title)
                .setMessage(nowOn ? R.string.app_switch_mode_on_text : R.string.app_switch_mode_off_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
