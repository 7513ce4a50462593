/*
 * Finds the child views of a GridItemView under a source view and stores them in its bound fields,
 * then loads its two overlay drawables. unbind later sets those view fields back to null. Each
 * lookup passes a field description, so a missing or wrongly typed child is reported against the
 * field it was meant for. A binding holds its target only from construction until the first unbind
 * call.
 */
package com.avast.android.ui.view.grid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class GridItemView_ViewBinding implements Unbinder {
  private GridItemView target;

  @UiThread
  public GridItemView_ViewBinding(GridItemView target, View source) {
    this.target = target;

    // Every lookup here is required: a layout without one of these ids, or with a view of another
    // type under it, fails during construction, and the fields after it stay unassigned.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.grid_image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.grid_info, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.grid_icon, "field 'mIcon'", ImageView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.grid_title, "field 'mSubtitle'", TextView.class);
    target.mCheckboxSimple = Utils.findRequiredViewAsType(source, R.id.grid_check_simple, "field 'mCheckboxSimple'", CheckBox.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.grid_check, "field 'mCheckbox'", CheckBox.class);
    target.mOverlay = Utils.findRequiredViewAsType(source, R.id.grid_overlay, "field 'mOverlay'", ViewGroup.class);
    target.mLayoutCheckboxSimple = Utils.findRequiredViewAsType(source, R.id.layout_checkbox_simple, "field 'mLayoutCheckboxSimple'", ViewGroup.class);
    // This field only needs a plain View, so the lookup checks that the child exists but not its
    // type.
    target.mCheckboxSimpleLayoutBackground = Utils.findRequiredView(source, R.id.checkbox_background, "field 'mCheckboxSimpleLayoutBackground'");
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout_bottom, "field 'mBottomLayout'", ViewGroup.class);
    // The drawables are loaded once from the source context. unbind does not touch them; only view
    // references are cleared.
    target.mOverlayNormal = ContextCompat.getDrawable(source.getContext(), R.drawable.ui_grid_overlay_normal);
    target.mOverlayChecked = ContextCompat.getDrawable(source.getContext(), R.drawable.ui_grid_overlay_checked);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridItemView target = this.target;
    // A second unbind call throws instead of doing nothing, because the first call set the target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these view fields are cleared, so the GridItemView must not call methods that touch
    // them after unbind.
    target.mImage = null;
    target.mTitle = null;
    target.mIcon = null;
    target.mSubtitle = null;
    target.mCheckboxSimple = null;
    target.mCheckbox = null;
    target.mOverlay = null;
    target.mLayoutCheckboxSimple = null;
    target.mCheckboxSimpleLayoutBackground = null;
    target.mBottomLayout = null;
  }
}
