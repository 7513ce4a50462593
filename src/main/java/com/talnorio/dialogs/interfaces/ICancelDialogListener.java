package com.talnorio.dialogs.interfaces;

/**
 * Receives the id of the dialog whose cancel action fired, so one listener can serve several
 * dialogs.
 */
public interface ICancelDialogListener {
    /**
     * Callback that is called when cancel action id triggered
     */
    public void onCancelled(int dialogId);
}
