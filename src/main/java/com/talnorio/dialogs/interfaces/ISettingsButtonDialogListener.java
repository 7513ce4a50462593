package com.talnorio.dialogs.interfaces;

/**
 * Kept separate from IDialogListener, so implementing that interface does not oblige a settings
 * handler.
 */
public interface ISettingsButtonDialogListener {
    /**
     * Callback that is called when settings button is clicked.
     */
    public void onSettingsButtonClicked(int dialogId);
}
