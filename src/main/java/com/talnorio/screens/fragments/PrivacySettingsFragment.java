/*
 * Shows a privacy settings screen with one checkbox for third-party analytics and a text whose
 * policy links can be tapped. Dependencies are injected in onCreate and the views are bound in
 * onCreateView. onViewCreated then seeds the checkbox from the stored preference before attaching
 * the listener, so the seeding call runs before this fragment listens. Each later toggle goes
 * through onCheckedChanged and updates the tracker opt-out, the stored preference and the
 * GdprService configuration, in that order.
 */
package com.talnorio.screens.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.gdpr.GdprService;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.screens.ProjectFragment;
import com.talnorio.tracking.AppTracker;
import com.talnorio.util.AnalyticsOptOutHelper;
import com.talnorio.util.PrivacyPolicyUtil;
import com.talnorio.views.CheckBoxRowMultiLine;

import javax.inject.Inject;

public class PrivacySettingsFragment extends ProjectFragment implements CheckBoxRowMultiLine.OnCheckedChangeListener {
	@Inject
	AppTracker mAppTracker;

	@BindView(R.id.promotions)
	CheckBoxRowMultiLine vPromotionsCheckBoxRow;
	@BindView(R.id.privacy_link)
	TextView vPrivacyLink;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen here, before onViewCreated or a checkbox toggle reads mAppTracker.
		ProjectApp.getInstance().getComponent().inject(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.preference_privacy, container, false);
		// bindView fills vPromotionsCheckBoxRow and vPrivacyLink, which onViewCreated uses.
		bindView(view);
		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		boolean thirdPartyAnalyticsEnabled = PreferencesManager.isGdprThirdPartyAnalyticsEnabled();

		vPromotionsCheckBoxRow.setChecked(thirdPartyAnalyticsEnabled);
		vPromotionsCheckBoxRow.setOnCheckedChangeListener(this);

		setPrivacyLink();
	}

	private void setPrivacyLink() {
		CharSequence privacyDisclaimer = PrivacyPolicyUtil.getPrivacyPolicyDisclaimer(getContext(), R.string.privacy_settings_disclaimer,
				getString(R.string.app_name), getString(R.string.brand), getString(R.string.brand));
		vPrivacyLink.setText(privacyDisclaimer);
		// Without LinkMovementMethod the link spans in the disclaimer are shown but do not respond
		// to taps.
		vPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onCheckedChanged(final CheckBoxRowMultiLine checkBox, final boolean isChecked) {
		onThirdPartyAnalyticsItemClick(isChecked);
	}

	private void onThirdPartyAnalyticsItemClick(final boolean isChecked) {
		// Opt-out is the inverse of the checkbox: checked means analytics on, so opt-out is false.
		AnalyticsOptOutHelper.setOptOut(getContext(), mAppTracker, !isChecked);
		PreferencesManager.setGdprThirdPartyAnalyticsState(isChecked);
		GdprService.getInstance().updateMyAvastConfig();
	}
}
