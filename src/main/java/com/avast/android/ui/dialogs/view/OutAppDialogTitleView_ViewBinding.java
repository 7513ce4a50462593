/*
 * Butter Knife view binding for the title view. The constructor looks up seven required child
 * views in the source view by id and stores them in the target's fields, and unbind clears them
 * again. It has to run on the UI thread before any of the target's setters, because every setter
 * dereferences these fields.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class OutAppDialogTitleView_ViewBinding implements Unbinder {
  private OutAppDialogTitleView target;

  @UiThread
  public OutAppDialogTitleView_ViewBinding(OutAppDialogTitleView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is of a different type; the
    // quoted field name goes into that error message.
    target.mAvastLogo = Utils.findRequiredViewAsType(source, R.id.avast_logo, "field 'mAvastLogo'", ImageView.class);
    target.mBtnSettings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'mBtnSettings'", ImageButton.class);
    target.mBtnSettingsSpace = Utils.findRequiredViewAsType(source, R.id.settings_space, "field 'mBtnSettingsSpace'", Space.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mBtnClose'", ImageButton.class);
    target.mAppTitle = Utils.findRequiredViewAsType(source, R.id.app_title, "field 'mAppTitle'", TextView.class);
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppTitleLayout = Utils.findRequiredViewAsType(source, R.id.app_title_layout, "field 'mAppTitleLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutAppDialogTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the null check and throws
    // rather than clearing the fields again.
    this.target = null;

    target.mAvastLogo = null;
    target.mBtnSettings = null;
    target.mBtnSettingsSpace = null;
    target.mBtnClose = null;
    target.mAppTitle = null;
    target.mAppIcon = null;
    target.mAppTitleLayout = null;
  }
}
