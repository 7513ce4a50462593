/*
 * Looks up the title and badge text views of a ProBadgeTextView by id inside the source view and
 * writes them into its fields. unbind clears both fields and may run only once; a second call
 * throws IllegalStateException.
 */
package com.avast.android.ui.view.list.internal;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public final class ProBadgeTextView_ViewBinding implements Unbinder {
  private ProBadgeTextView target;

  @UiThread
  public ProBadgeTextView_ViewBinding(ProBadgeTextView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.ui_textview_pro_title, "field 'mTitle'", TextView.class);
    target.mBadge = Utils.findRequiredViewAsType(source, R.id.ui_textview_pro_badge, "field 'mBadge'", TextView.class);
  }

  @Override
  public void unbind() {
    ProBadgeTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBadge = null;
  }
}
