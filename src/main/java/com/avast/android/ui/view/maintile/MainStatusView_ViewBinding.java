/*
 * Fills a MainStatusView's title and subtitle TextViews from the given source view by resource id,
 * and clears both on unbind. A missing or mistyped view makes findRequiredViewAsType throw during
 * construction.
 */
package com.avast.android.ui.view.maintile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class MainStatusView_ViewBinding implements Unbinder {
  private MainStatusView target;

  @UiThread
  public MainStatusView_ViewBinding(MainStatusView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.main_status_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.main_status_subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainStatusView target = this.target;
    // The target is nulled before the fields are cleared, so only one unbind succeeds and any
    // repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
  }
}
