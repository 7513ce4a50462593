/*
 * Wires ResultsAdFragment's views. The constructor finds the recycler view and the done button in
 * source, stores the list in the fragment, and routes debounced clicks to onViewClicked. unbind
 * undoes each step.
 */
package com.talnorio.screens.ads;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

/**
 * Simple ViewBinding for injecting views to Android classes.
 */
public class ResultsAdFragment_ViewBinding implements Unbinder {
  private ResultsAdFragment target;

  private View doneButtonView;

  @UiThread
  public ResultsAdFragment_ViewBinding(final ResultsAdFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The text names the field in that
    // error.
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'vRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "method 'onViewClicked'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultsAdFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRecyclerView = null;

    // Clearing the listener removes the button's link back to the fragment.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
