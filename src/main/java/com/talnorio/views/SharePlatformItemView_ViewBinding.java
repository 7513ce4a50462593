/*
 * Assigns SharePlatformItemView's four view fields by finding their ids under a source view, and
 * clears them again on unbind. findRequiredViewAsType fails when an id is missing or has the wrong
 * type, with a message naming the field.
 */
package com.talnorio.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class SharePlatformItemView_ViewBinding implements Unbinder {
  private SharePlatformItemView target;

  @UiThread
  public SharePlatformItemView_ViewBinding(SharePlatformItemView target) {
    // The view itself is the source, so the ids are searched in its own subtree.
    this(target, target);
  }

  @UiThread
  public SharePlatformItemView_ViewBinding(SharePlatformItemView target, View source) {
    this.target = target;

    target.vSharingPlatformIcon = Utils.findRequiredViewAsType(source, R.id.sharing_platform_icon, "field 'vSharingPlatformIcon'", ImageView.class);
    target.vSharingPlatformName = Utils.findRequiredViewAsType(source, R.id.sharing_platform_name, "field 'vSharingPlatformName'", TextView.class);
    target.vSharingPlatformDesc = Utils.findRequiredViewAsType(source, R.id.sharing_platform_desc, "field 'vSharingPlatformDesc'", TextView.class);
    target.vSharingPlatformArrow = Utils.findRequiredViewAsType(source, R.id.sharing_platform_chevron, "field 'vSharingPlatformArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePlatformItemView target = this.target;
    // Unbinding works once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSharingPlatformIcon = null;
    target.vSharingPlatformName = null;
    target.vSharingPlatformDesc = null;
    target.vSharingPlatformArrow = null;
  }
}
