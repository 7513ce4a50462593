/*
 * Fills the view fields of a CompoundRow from an inflated view tree by looking each one up by id.
 * Required views throw if they are missing or have the wrong type. The subtitle and label are
 * optional and may be left null. unbind clears every field and the target, and a second call
 * throws.
 */
package com.avast.android.ui.view.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;
import com.avast.android.ui.view.list.internal.ProBadgeTextView;

public class CompoundRow_ViewBinding implements Unbinder {
  private CompoundRow target;

  @UiThread
  public CompoundRow_ViewBinding(CompoundRow target, View source) {
    this.target = target;

    // Required lookup: a missing id or a mismatched type fails here instead of later in
    // CompoundRow.
    target.mIconContainer = Utils.findRequiredViewAsType(source, R.id.compound_row_icon_container, "field 'mIconContainer'", ViewGroup.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.compound_row_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.compound_row_title, "field 'mTitle'", ProBadgeTextView.class);
    // Optional lookups; a null result is why CompoundRow checks mSubtitle and mLabel before each
    // use.
    target.mSubtitle = Utils.findOptionalViewAsType(source, R.id.compound_row_subtitle, "field 'mSubtitle'", TextView.class);
    target.mLabel = Utils.findOptionalViewAsType(source, R.id.compound_row_label, "field 'mLabel'", TextView.class);
    target.mCompoundButtonContainer = Utils.findRequiredViewAsType(source, R.id.compound_row_compound_button_container, "field 'mCompoundButtonContainer'", ViewGroup.class);
    target.mSeparator = Utils.findRequiredView(source, R.id.compound_row_separator, "field 'mSeparator'");
    target.mFocusedOverlay = Utils.findRequiredView(source, R.id.compound_row_focused_overlay, "field 'mFocusedOverlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CompoundRow target = this.target;
    // Clearing the target first makes unbind usable once only; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconContainer = null;
    target.mIcon = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mLabel = null;
    target.mCompoundButtonContainer = null;
    target.mSeparator = null;
    target.mFocusedOverlay = null;
  }
}
