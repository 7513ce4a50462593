/*
 * Fills the bound view fields of an ActionRow from the child views under a source view, and unbind
 * sets them all back to null. The subtitle is the only lookup allowed to be missing, which is why
 * ActionRow checks mSubtitle for null before each use while it uses the other fields directly. One
 * binding serves a single unbind and holds no target afterwards.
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

public class ActionRow_ViewBinding implements Unbinder {
  private ActionRow target;

  @UiThread
  public ActionRow_ViewBinding(ActionRow target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing from the layout or the view under it has
    // another type.
    target.mIconContainer = Utils.findRequiredViewAsType(source, R.id.action_row_icon_container, "field 'mIconContainer'", ViewGroup.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.action_row_icon, "field 'mIcon'", ImageView.class);
    target.mEndMarginSpace = Utils.findRequiredViewAsType(source, R.id.action_row_end_margin_space, "field 'mEndMarginSpace'", Space.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_row_title, "field 'mTitle'", TextView.class);
    // An optional lookup leaves mSubtitle null when the layout has no view with this id, so
    // setSubtitle, setEnabled, toString and the content description all skip the subtitle.
    target.mSubtitle = Utils.findOptionalViewAsType(source, R.id.action_row_subtitle, "field 'mSubtitle'", TextView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.action_row_label, "field 'mLabel'", TextView.class);
    target.mBadge = Utils.findRequiredViewAsType(source, R.id.action_row_badge, "field 'mBadge'", TextView.class);
    target.mSecondaryActionContainer = Utils.findRequiredViewAsType(source, R.id.action_row_secondary_action_container, "field 'mSecondaryActionContainer'", ViewGroup.class);
    target.mSecondaryActionText = Utils.findRequiredViewAsType(source, R.id.action_row_secondary_action_text, "field 'mSecondaryActionText'", TextView.class);
    target.mSecondaryActionIcon = Utils.findRequiredViewAsType(source, R.id.action_row_secondary_action_icon, "field 'mSecondaryActionIcon'", ImageView.class);
    // Only presence is checked here, not type, because ActionRow sets nothing on these two but
    // visibility and layout height.
    target.mSeparator = Utils.findRequiredView(source, R.id.action_row_separator, "field 'mSeparator'");
    target.mFocusedOverlay = Utils.findRequiredView(source, R.id.action_row_focused_overlay, "field 'mFocusedOverlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionRow target = this.target;
    // A second unbind call throws because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconContainer = null;
    target.mIcon = null;
    target.mEndMarginSpace = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mLabel = null;
    target.mBadge = null;
    target.mSecondaryActionContainer = null;
    target.mSecondaryActionText = null;
    target.mSecondaryActionIcon = null;
    target.mSeparator = null;
    target.mFocusedOverlay = null;
  }
}
