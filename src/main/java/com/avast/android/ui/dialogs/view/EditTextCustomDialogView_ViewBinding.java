/*
 * Fills the edit field and message label of an EditTextCustomDialogView from its view tree; unbind
 * nulls them again and drops the target.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class EditTextCustomDialogView_ViewBinding implements Unbinder {
  private EditTextCustomDialogView target;

  @UiThread
  public EditTextCustomDialogView_ViewBinding(EditTextCustomDialogView target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the quoted
    // field name identifies which field failed.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditText'", AppCompatEditText.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTextCustomDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mMessage = null;
  }
}
