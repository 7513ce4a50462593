/*
 * Looks up the top separator and the title text view inside a DrawerHeaderItem by resource id and
 * stores them in its fields. The unbind method later clears those fields.
 */
package com.avast.android.ui.view.sidedrawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class DrawerHeaderItem_ViewBinding implements Unbinder {
  private DrawerHeaderItem target;

  @UiThread
  public DrawerHeaderItem_ViewBinding(DrawerHeaderItem target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when source has no view with this id.
    target.mSeparator = Utils.findRequiredView(source, R.id.drawer_header_separator_top, "field 'mSeparator'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.drawer_header_text, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerHeaderItem target = this.target;
    // A second unbind call fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeparator = null;
    target.mTitle = null;
  }
}
