/*
 * Wires a BottomSheetLayout's view fields to the views found by id under a source view, and clears
 * them again on unbind. The constructor looks up each required view and fails with a message
 * naming the field if the view is missing or of the wrong type. unbind may run only once: a second
 * call throws IllegalStateException because the target reference has already been dropped.
 */
package com.avast.android.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class BottomSheetLayout_ViewBinding implements Unbinder {
  private BottomSheetLayout target;

  @UiThread
  public BottomSheetLayout_ViewBinding(BottomSheetLayout target, View source) {
    this.target = target;

    target.mInnerLayout = Utils.findRequiredView(source, R.id.bottom_sheet_inner, "field 'mInnerLayout'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_subtitle, "field 'mSubtitle'", TextView.class);
    target.mSecondaryAction = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_secondary_action, "field 'mSecondaryAction'", TextView.class);
    target.mPrimaryAction = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_primary_action, "field 'mPrimaryAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail fast instead of clearing
    // the fields twice.
    this.target = null;

    target.mInnerLayout = null;
    target.mIcon = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mSecondaryAction = null;
    target.mPrimaryAction = null;
  }
}
