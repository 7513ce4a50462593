/*
 * Fills each view field of a DrawerItem by finding its id under source. A type check is added
 * where the field is narrower than View. Every lookup is required, so the item's layout must
 * already contain all these ids when the constructor runs. The unbind method reverses this by
 * nulling every field.
 */
package com.avast.android.ui.view.sidedrawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class DrawerItem_ViewBinding implements Unbinder {
  private DrawerItem target;

  @UiThread
  public DrawerItem_ViewBinding(DrawerItem target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.drawer_item_title, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.drawer_item_icon, "field 'mIcon'", ImageView.class);
    // mSelectedStripe is fetched as a plain View because DrawerItem only changes its visibility.
    target.mSelectedStripe = Utils.findRequiredView(source, R.id.drawer_item_select_stripe, "field 'mSelectedStripe'");
    target.mProBadge = Utils.findRequiredViewAsType(source, R.id.drawer_item_badge_pro, "field 'mProBadge'", TextView.class);
    target.mCountBadge = Utils.findRequiredViewAsType(source, R.id.drawer_item_badge_count, "field 'mCountBadge'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.drawer_item_subtitle, "field 'mSubtitle'", TextView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.drawer_item_label, "field 'mLabel'", TextView.class);
    // Both separators go into one list, top before bottom, so each ButterKnife.apply call on
    // mSeparatorViews shows or hides both together.
    target.mSeparatorViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.drawer_item_separator_top, "field 'mSeparatorViews'"), 
        Utils.findRequiredView(source, R.id.drawer_item_separator_bottom, "field 'mSeparatorViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerItem target = this.target;
    // Unbinding twice throws. Target is nulled before the fields, so the binding keeps no
    // reference to the item afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIcon = null;
    target.mSelectedStripe = null;
    target.mProBadge = null;
    target.mCountBadge = null;
    target.mSubtitle = null;
    target.mLabel = null;
    target.mSeparatorViews = null;
  }
}
