/*
 * Fills a MainProgressButton's progress ring and action button fields from the given source view
 * by resource id, and clears them again on unbind. findRequiredViewAsType throws if a view is
 * missing or has the wrong type, so construction fails fast.
 */
package com.avast.android.ui.view.maintile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;
import com.avast.android.ui.view.BaseProgressCircle;

public class MainProgressButton_ViewBinding implements Unbinder {
  private MainProgressButton target;

  @UiThread
  public MainProgressButton_ViewBinding(MainProgressButton target, View source) {
    this.target = target;

    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.main_progress_button_progress, "field 'mProgressView'", BaseProgressCircle.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.main_progress_button_button, "field 'mActionButton'", MainActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainProgressButton target = this.target;
    // unbind works once only; the target is nulled before the fields, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mActionButton = null;
  }
}
