/*
 * Finds the splash content view by id inside the source view and stores it in the splash view's
 * field. findRequiredView fails if that id is absent. unbind nulls the field and may run only
 * once; a second call throws IllegalStateException.
 */
package com.avast.android.ui.view.maintile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avast.android.ui.R;

public class MainActionButtonSplashView_ViewBinding implements Unbinder {
  private MainActionButtonSplashView target;

  @UiThread
  public MainActionButtonSplashView_ViewBinding(MainActionButtonSplashView target, View source) {
    this.target = target;

    target.mSplashViewContent = Utils.findRequiredView(source, R.id.main_action_button_splash_content, "field 'mSplashViewContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActionButtonSplashView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashViewContent = null;
  }
}
