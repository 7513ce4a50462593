package com.talnorio.dialogs.interfaces;

/**
 * The dialog id passed in tells apart which dialog's negative button was pressed.
 */
public interface INegativeButtonDialogListener {
    /**
     * Callback that is called when negative button is clicked.
     */
    public void onNegativeButtonClicked(int dialogId);
}
