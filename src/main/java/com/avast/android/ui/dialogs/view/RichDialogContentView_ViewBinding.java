/*
 * Butter Knife view binding for the rich dialog body. The constructor copies eight child views
 * from the source into the target's fields, seven of them required, and unbind sets all eight back
 * to null. Only the close button is looked up as optional, which is why the content view checks it
 * for null before use.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class RichDialogContentView_ViewBinding implements Unbinder {
  private RichDialogContentView target;

  @UiThread
  public RichDialogContentView_ViewBinding(RichDialogContentView target, View source) {
    this.target = target;

    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", LinearLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mBtnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'mBtnNegative'", Button.class);
    target.mBtnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'mBtnPositive'", Button.class);
    // findOptionalViewAsType returns null instead of failing when the layout has no close button,
    // which leaves mBtnClose null.
    target.mBtnClose = Utils.findOptionalViewAsType(source, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
    target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'mButtonContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RichDialogContentView target = this.target;
    // The reference is cleared before the fields, so a second unbind finds target already null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentContainer = null;
    target.mImage = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mBtnNegative = null;
    target.mBtnPositive = null;
    target.mBtnClose = null;
    target.mButtonContainer = null;
  }
}
