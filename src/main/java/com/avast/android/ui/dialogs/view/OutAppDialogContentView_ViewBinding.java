/*
 * Connects every part of an OutAppDialogContentView (text block, buttons, spacers and containers)
 * to the views with matching ids in the given tree; unbind nulls all eleven fields and forgets the
 * target.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class OutAppDialogContentView_ViewBinding implements Unbinder {
  private OutAppDialogContentView target;

  @UiThread
  public OutAppDialogContentView_ViewBinding(OutAppDialogContentView target, View source) {
    this.target = target;

    target.mTxtContainer = Utils.findRequiredViewAsType(source, R.id.txt_container, "field 'mTxtContainer'", ViewGroup.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", ViewGroup.class);
    target.mBtnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'mBtnPositive'", Button.class);
    target.mBtnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'mBtnNegative'", Button.class);
    // Both spacers are typed as the support-library Space, so a framework android.widget.Space in
    // the layout would fail this type check.
    target.mBtnSpace = Utils.findRequiredViewAsType(source, R.id.btn_space, "field 'mBtnSpace'", Space.class);
    // The custom view and footer slots must be FrameLayout instances, because the fields that the
    // content view's setters fill with children are declared as FrameLayout.
    target.mCustomViewContainer = Utils.findRequiredViewAsType(source, R.id.custom_view_container, "field 'mCustomViewContainer'", FrameLayout.class);
    target.mBottomPadding = Utils.findRequiredViewAsType(source, R.id.dialog_bottom_padding, "field 'mBottomPadding'", Space.class);
    target.mActionsContainer = Utils.findRequiredViewAsType(source, R.id.actions_container, "field 'mActionsContainer'", ViewGroup.class);
    target.mFooterViewContainer = Utils.findRequiredViewAsType(source, R.id.footer_view_container, "field 'mFooterViewContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutAppDialogContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind stops at the check above, and the
    // view tree is no longer reachable through this binder.
    this.target = null;

    target.mTxtContainer = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mBtnContainer = null;
    target.mBtnPositive = null;
    target.mBtnNegative = null;
    target.mBtnSpace = null;
    target.mCustomViewContainer = null;
    target.mBottomPadding = null;
    target.mActionsContainer = null;
    target.mFooterViewContainer = null;
  }
}
