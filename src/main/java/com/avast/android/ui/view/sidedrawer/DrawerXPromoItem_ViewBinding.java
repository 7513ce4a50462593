/*
 * Binds a DrawerXPromoItem's four child views by id and reads its two colors from the source
 * view's context. The unbind method clears the views but leaves the color ints in place.
 */
package com.avast.android.ui.view.sidedrawer;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class DrawerXPromoItem_ViewBinding implements Unbinder {
  private DrawerXPromoItem target;

  @UiThread
  public DrawerXPromoItem_ViewBinding(DrawerXPromoItem target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.drawer_xpromo_item_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.drawer_xpromo_item_subtitle, "field 'mSubtitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.drawer_xpromo_item_icon, "field 'mIcon'", ImageView.class);
    // mDownloadIcon stays a plain View because setPromoState only toggles its visibility.
    target.mDownloadIcon = Utils.findRequiredView(source, R.id.drawer_xpromo_item_download_icon, "field 'mDownloadIcon'");

    // The colors are read once here, so setPromoState uses the values resolved at bind time: green
    // for state 0 and dark grey for state 1.
    Context context = source.getContext();
    target.mColorNormal = ContextCompat.getColor(context, R.color.ui_green);
    target.mColorAlert = ContextCompat.getColor(context, R.color.ui_grey_dark);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerXPromoItem target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
    target.mIcon = null;
    target.mDownloadIcon = null;
  }
}
