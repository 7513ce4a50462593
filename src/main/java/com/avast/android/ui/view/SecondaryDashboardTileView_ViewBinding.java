/*
 * Wires the five child views of a SecondaryDashboardTileView into its fields and later clears
 * them. The constructor looks up each view by id under the given root and stores it on the target.
 * unbind nulls the same fields and drops the target reference, so it may run only once per
 * binding.
 */
package com.avast.android.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SecondaryDashboardTileView_ViewBinding implements Unbinder {
  private SecondaryDashboardTileView target;

  @UiThread
  public SecondaryDashboardTileView_ViewBinding(SecondaryDashboardTileView target, View view) {
    this.target = target;

    // Each lookup is required: Butter Knife fails with an error naming the quoted field if the id
    // is absent or the view has another type.
    target.mIcon = Utils.findRequiredViewAsType(view, R.id.secondary_dashboard_tile_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(view, R.id.secondary_dashboard_tile_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(view, R.id.secondary_dashboard_tile_subtitle, "field 'mSubtitle'", TextView.class);
    target.mBadge = Utils.findRequiredViewAsType(view, R.id.secondary_dashboard_tile_badge, "field 'mBadge'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(view, R.id.secondary_dashboard_tile_progress, "field 'mProgress'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryDashboardTileView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mBadge = null;
    target.mProgress = null;
  }
}
