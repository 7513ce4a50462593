/*
 * Attaches the title, label and switch views of a SwitchBar to its fields by id, failing if any
 * view is missing or has the wrong type, and unbind clears them again. A second call to unbind
 * throws, because the first call nulls the target reference.
 */
package com.avast.android.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class SwitchBar_ViewBinding implements Unbinder {
  private SwitchBar target;

  @UiThread
  public SwitchBar_ViewBinding(SwitchBar target, View view) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(view, R.id.switch_bar_title, "field 'mTitle'", TextView.class);
    target.mLabel = Utils.findRequiredViewAsType(view, R.id.switch_bar_label, "field 'mLabel'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(view, R.id.switch_bar_switch, "field 'mSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mLabel = null;
    target.mSwitch = null;
  }
}
