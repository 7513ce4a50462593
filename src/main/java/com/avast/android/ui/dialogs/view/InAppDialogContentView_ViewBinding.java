/*
 * Assigns the title, message, scroll container and content container of an InAppDialogContentView
 * from the given view tree and clears them on unbind; every field that the view's setters use
 * comes from here.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class InAppDialogContentView_ViewBinding implements Unbinder {
  private InAppDialogContentView target;

  @UiThread
  public InAppDialogContentView_ViewBinding(InAppDialogContentView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    // Both containers are looked up only as ViewGroup, so any ViewGroup subtype in the layout is
    // accepted.
    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", ViewGroup.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppDialogContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the null check above.
    this.target = null;

    target.mTitle = null;
    target.mMessage = null;
    target.mScrollContainer = null;
    target.mContent = null;
  }
}
