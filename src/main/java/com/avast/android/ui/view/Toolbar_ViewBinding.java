/*
 * Looks up the toolbar's title and subtitle TextViews by id under the given root and stores them
 * on the target, failing on a missing view or one of the wrong type. unbind nulls both fields and
 * throws if it is called again.
 */
package com.avast.android.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class Toolbar_ViewBinding implements Unbinder {
  private Toolbar target;

  @UiThread
  public Toolbar_ViewBinding(Toolbar target, View view) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(view, R.id.toolbar_subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Toolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
  }
}
