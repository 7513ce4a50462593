/*
 * Binds five views of a FolderSelectionFragment by resource id when constructed, and nulls them on
 * unbind. Every lookup is required, so a missing id or a view of the wrong type fails at bind time
 * with a message naming the field.
 */
package com.talnorio.screens.folders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class FolderSelectionFragment_ViewBinding implements Unbinder {
  private FolderSelectionFragment target;

  @UiThread
  public FolderSelectionFragment_ViewBinding(FolderSelectionFragment target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.folders_grid, "field 'vRecyclerView'", RecyclerView.class);
    target.vEmpty = Utils.findRequiredView(source, R.id.empty, "field 'vEmpty'");
    target.vCameraButton = Utils.findRequiredView(source, R.id.camera_button, "field 'vCameraButton'");
    target.vTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'vTxtEmpty'", TextView.class);
    // This id comes from the Facebook library's R class, not the app's, so the layout must use
    // that id for the progress bar.
    target.vProgressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'vProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderSelectionFragment target = this.target;
    // A second unbind throws, because target is cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.vRecyclerView = null;
    target.vEmpty = null;
    target.vCameraButton = null;
    target.vTxtEmpty = null;
    target.vProgressBar = null;
  }
}
