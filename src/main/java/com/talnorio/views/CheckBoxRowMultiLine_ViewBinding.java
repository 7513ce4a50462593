/*
 * Looks up a CheckBoxRowMultiLine's three child views by id from a source view and stores them in
 * the row's fields. unbind clears those fields again. Any lookup fails with a message naming the
 * field if the view is missing or has the wrong type. Unbinding may run only once.
 */
package com.talnorio.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class CheckBoxRowMultiLine_ViewBinding implements Unbinder {
  private CheckBoxRowMultiLine target;

  @UiThread
  public CheckBoxRowMultiLine_ViewBinding(CheckBoxRowMultiLine target) {
    // Uses the row itself as the source, because its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public CheckBoxRowMultiLine_ViewBinding(CheckBoxRowMultiLine target, View source) {
    this.target = target;

    target.vTitle = Utils.findRequiredViewAsType(source, R.id.row_title, "field 'vTitle'", TextView.class);
    target.vSubtitle = Utils.findRequiredViewAsType(source, R.id.row_subtitle, "field 'vSubtitle'", TextView.class);
    target.vCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'vCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckBoxRowMultiLine target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitle = null;
    target.vSubtitle = null;
    target.vCheckBox = null;
  }
}
