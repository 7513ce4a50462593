/*
 * A Butter Knife binding for DebugFeedFragment. The constructor finds the feed list and the
 * progress bar in the inflated view and assigns them to the fragment. It fails if either view is
 * missing or of the wrong type. unbind clears both fields. A second unbind throws, because the
 * first one nulls the target reference.
 */
package com.talnorio.screens.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class DebugFeedFragment_ViewBinding implements Unbinder {
  private DebugFeedFragment target;

  @UiThread
  public DebugFeedFragment_ViewBinding(DebugFeedFragment target, View source) {
    this.target = target;

    target.vFeedContainer = Utils.findRequiredViewAsType(source, R.id.feed_container, "field 'vFeedContainer'", RecyclerView.class);
    target.vProgressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'vProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.vFeedContainer = null;
    target.vProgressBar = null;
  }
}
