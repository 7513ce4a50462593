/*
 * Looks up the fragment's two views by id and stores them in its fields, then clears those fields
 * in unbind. findRequiredViewAsType throws if a view is missing or has the wrong type, and the
 * quoted field name goes into the message.
 */
package com.talnorio.screens.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;
import com.talnorio.views.CheckBoxRowMultiLine;

public class PrivacySettingsFragment_ViewBinding implements Unbinder {
	private PrivacySettingsFragment target;

	@UiThread
	public PrivacySettingsFragment_ViewBinding(PrivacySettingsFragment target, View source) {
		this.target = target;

		target.vPromotionsCheckBoxRow = Utils.findRequiredViewAsType(source, R.id.promotions, "field 'vPromotionsCheckBoxRow'", CheckBoxRowMultiLine.class);
		target.vPrivacyLink = Utils.findRequiredViewAsType(source, R.id.privacy_link, "field 'vPrivacyLink'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PrivacySettingsFragment target = this.target;
		// A second unbind throws, because the first call sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vPromotionsCheckBoxRow = null;
		target.vPrivacyLink = null;
	}
}
