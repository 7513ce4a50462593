/*
 * Builds an AlertDialog from values the caller sets before the fragment is shown. The setters only
 * store fields, and onCreateDialog reads them when the dialog is made, so a value set after that
 * has no effect on the dialog already built. Only the message is written to the saved state.
 * Title, view, button text and listeners live in fields only, so after a recreation they are back
 * to their defaults. onDismiss hands the event on to the caller's dismiss listener.
 */
package com.talnorio.myrollshared.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A message (with an optional title and a view of the caller's) with an OK button, and a Cancel button when a
 * negative listener is set. The listeners are run when their button is tapped; the dismiss
 * listener whenever the dialog goes away.
 */
public class MessageDialog extends DialogFragment {

    /**
     * Bundle key that onSaveInstanceState writes the message under and onCreateDialog reads it
     * back from.
     */
    private static final String MSG = "msg";

    private String mTitle;
    private String mMsg;
    private String mPositiveText;
    private View mView;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The positive button's label instead of OK.
     */
    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
    }

    public void setNegetiveListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment starts with empty fields, so the message is taken from the bundle.
        // A message already set on this instance is kept over the saved one.
        if (savedInstanceState != null && mMsg == null) {
            mMsg = savedInstanceState.getString(MSG);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mMsg != null) {
            builder.setMessage(mMsg);
        }
        if (mView != null) {
            builder.setView(mView);
        }
        // The positive button is always added. With no text set it shows the platform OK string.
        // With a null listener, tapping it only closes the dialog.
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        } else {
            builder.setPositiveButton(android.R.string.ok, mPositiveListener);
        }
        // Cancel shows only when setNegetiveListener was given a non-null listener.
        if (mNegativeListener != null) {
            builder.setNegativeButton(android.R.string.cancel, mNegativeListener);
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null message is stored as null, and on restore it gives a dialog with no message.
        outState.putString(MSG, mMsg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs before the caller's listener. A null listener
        // is skipped.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }
}
