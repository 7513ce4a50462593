/*
 * Looks up the recycler view and share button of a ChooseSharePhotosFragment by id at
 * construction, and nulls them on unbind. Both lookups are required, so a missing view or a wrong
 * type fails at once. Unbinding twice throws, because target is cleared on the first call.
 */
package com.talnorio.screens.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class ChooseSharePhotosFragment_ViewBinding implements Unbinder {
  private ChooseSharePhotosFragment target;

  @UiThread
  public ChooseSharePhotosFragment_ViewBinding(ChooseSharePhotosFragment target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'vRecyclerView'", RecyclerView.class);
    target.vBtnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'vBtnShare'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSharePhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.vRecyclerView = null;
    target.vBtnShare = null;
  }
}
