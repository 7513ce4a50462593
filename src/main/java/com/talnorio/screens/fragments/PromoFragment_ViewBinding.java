/*
 * Binds PromoFragment's title, description and remove-ads button and routes clicks on the two
 * buttons to the fragment's removeAds and goToGallery. The button views are kept in fields so that
 * unbind can detach their listeners and drop every reference, and unbind may run only once.
 */
package com.talnorio.screens.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

public class PromoFragment_ViewBinding implements Unbinder {
	private PromoFragment target;

	/**
	 * Kept only so unbind can clear this button's click listener.
	 */
	private View removeAdsButtonView;
	private View continueWithAdsButtonView;

	@UiThread
	public PromoFragment_ViewBinding(final PromoFragment target, View source) {
		this.target = target;

		target.vTxtTitle = Utils.findRequiredViewAsType(source, R.id.single_screen_upper_text_1, "field 'vTxtTitle'", TextView.class);
		target.vTxtDesc = Utils.findRequiredViewAsType(source, R.id.single_screen_upper_text_2, "field 'vTxtDesc'", TextView.class);
		View view;
		// The remove-ads button is both a bound field and a click target, so it is found once,
		// then cast and given a listener.
		view = Utils.findRequiredView(source, R.id.single_screen_remove_ads_button, "field 'vBtnRemoveAds' and method 'removeAds'");
		target.vBtnRemoveAds = Utils.castView(view, R.id.single_screen_remove_ads_button, "field 'vBtnRemoveAds'", Button.class);
		removeAdsButtonView = view;
		// ButterKnife's DebouncingOnClickListener ignores a tap that arrives before the previous
		// one has been handled, so a quick double tap does not call removeAds twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.removeAds();
			}
		});
		// The continue button has no field, only a click handler, so it is looked up without a
		// cast.
		view = Utils.findRequiredView(source, R.id.single_screen_continue_with_ads_button, "method 'goToGallery'");
		continueWithAdsButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.goToGallery();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PromoFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vTxtTitle = null;
		target.vTxtDesc = null;
		target.vBtnRemoveAds = null;

		// Removing the listeners stops these views from calling into the fragment after unbinding.
		removeAdsButtonView.setOnClickListener(null);
		removeAdsButtonView = null;
		continueWithAdsButtonView.setOnClickListener(null);
		continueWithAdsButtonView = null;
	}
}
