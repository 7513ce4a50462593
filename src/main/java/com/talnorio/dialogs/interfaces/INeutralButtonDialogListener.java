package com.talnorio.dialogs.interfaces;

/**
 * The dialog id passed in tells apart which dialog's neutral button was pressed.
 */
public interface INeutralButtonDialogListener {
    /**
     * Callback that is called when neutral button is clicked.
     */
    public void onNeutralButtonClicked(int dialogId);
}
