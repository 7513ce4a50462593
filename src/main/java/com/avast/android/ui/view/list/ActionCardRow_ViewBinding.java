/*
 * Finds the icon, title and action views of an ActionCardRow under a source view and stores them
 * in its fields, and unbind sets them back to null. All three lookups are required and
 * type-checked, so a missing or mistyped child fails construction.
 */
package com.avast.android.ui.view.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class ActionCardRow_ViewBinding implements Unbinder {
  private ActionCardRow target;

  @UiThread
  public ActionCardRow_ViewBinding(ActionCardRow target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.action_card_row_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_card_row_title, "field 'mTitle'", TextView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.action_card_row_action, "field 'mActionButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionCardRow target = this.target;
    // Unbinding twice throws, since the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mActionButton = null;
  }
}
