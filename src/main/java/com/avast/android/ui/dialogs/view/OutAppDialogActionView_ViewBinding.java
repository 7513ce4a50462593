/*
 * Looks up the icon, title and subtitle of an OutAppDialogActionView by id in the given view tree
 * and stores them in its fields; unbind nulls them and forgets the target.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class OutAppDialogActionView_ViewBinding implements Unbinder {
  private OutAppDialogActionView target;

  @UiThread
  public OutAppDialogActionView_ViewBinding(OutAppDialogActionView target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes construction fail, so a layout for this view must
    // provide all three ids.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.action_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.action_subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutAppDialogActionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
