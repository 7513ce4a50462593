/*
 * Fills the view fields of a HeaderRow from an inflated view tree by id. Every field, including
 * the end-margin space and the focus overlay, is looked up as required, so a missing view fails in
 * the constructor. unbind clears all the fields and the target once, and calling it again throws.
 */
package com.avast.android.ui.view.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class HeaderRow_ViewBinding implements Unbinder {
  private HeaderRow target;

  /**
   * Each lookup also checks the view's type, so a layout with a different view class at one of
   * these ids fails here.
   */
  @UiThread
  public HeaderRow_ViewBinding(HeaderRow target, View source) {
    this.target = target;

    target.mEndMarginSpace = Utils.findRequiredViewAsType(source, R.id.header_row_end_margin_space, "field 'mEndMarginSpace'", Space.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.header_row_title, "field 'mTitle'", TextView.class);
    target.mActionContainer = Utils.findRequiredViewAsType(source, R.id.header_row_action_container, "field 'mActionContainer'", ViewGroup.class);
    target.mActionText = Utils.findRequiredViewAsType(source, R.id.header_row_action_text, "field 'mActionText'", TextView.class);
    target.mActionIcon = Utils.findRequiredViewAsType(source, R.id.header_row_action_icon, "field 'mActionIcon'", ImageView.class);
    target.mFocusedOverlay = Utils.findRequiredView(source, R.id.header_row_focused_overlay, "field 'mFocusedOverlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderRow target = this.target;
    // Guards against a second unbind, since the target is already null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEndMarginSpace = null;
    target.mTitle = null;
    target.mActionContainer = null;
    target.mActionText = null;
    target.mActionIcon = null;
    target.mFocusedOverlay = null;
  }
}
