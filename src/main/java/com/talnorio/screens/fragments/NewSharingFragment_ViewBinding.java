/*
 * Looks up the root layout and the app grid of a NewSharingFragment by id when constructed, and
 * nulls both on unbind. Both lookups are required, so a missing view or a wrong type fails at bind
 * time with a message naming the field.
 */
package com.talnorio.screens.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class NewSharingFragment_ViewBinding implements Unbinder {
  private NewSharingFragment target;

  @UiThread
  public NewSharingFragment_ViewBinding(NewSharingFragment target, View source) {
    this.target = target;

    target.vLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'vLayoutRoot'", LinearLayout.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'vRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSharingFragment target = this.target;
    // A second unbind throws, because target is set to null just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.vLayoutRoot = null;
    target.vRecyclerView = null;
  }
}
