package com.talnorio.dialogs.interfaces;

/**
 * The dialog id passed in tells apart which dialog's positive button was pressed.
 */
public interface IPositiveButtonDialogListener {
    /**
     * Callback that is called when positive button is clicked.
     */
    public void onPositiveButtonClicked(int dialogId);
}
