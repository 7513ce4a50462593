/*
 * Connects a CheckBoxCustomDialogView to its inflated children by looking up each required view by
 * id and storing it in the matching field, and later clears those fields again.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class CheckBoxCustomDialogView_ViewBinding implements Unbinder {
  private CheckBoxCustomDialogView target;

  @UiThread
  public CheckBoxCustomDialogView_ViewBinding(CheckBoxCustomDialogView target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckBoxCustomDialogView target = this.target;
    // A second unbind call reaches this check with target already null and fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mCheckBox = null;
  }
}
