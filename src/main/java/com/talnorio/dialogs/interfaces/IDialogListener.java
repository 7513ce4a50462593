/*
 * Single listener type combining the negative, neutral and positive button callbacks.
 */
package com.talnorio.dialogs.interfaces;

public interface IDialogListener extends INegativeButtonDialogListener, INeutralButtonDialogListener, IPositiveButtonDialogListener {
}
