/*
 * Shows either the new-user consent screen or a reminder offer, chosen by the "promo" argument: -1
 * by default for a new user, 10 for the day-3 notification and 20 for the day-30 one. onCreate
 * records the visit and tracks the screen, and the layout and texts then follow from mPromo. The
 * two buttons either close the screen or start the no-ads purchase. For a new user each button
 * also schedules a reminder through registerAlarm, which stores a fire time and then calls
 * NotificationManager.registerAlarms.
 */
package com.talnorio.screens.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.screens.ProjectFragment;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.Screens;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.NotificationEvent;
import com.talnorio.util.PrivacyPolicyUtil;

import java.util.Calendar;

import javax.inject.Inject;

public class PromoFragment extends ProjectFragment {
	/**
	 * Sentinel meaning no "promo" argument was passed; it selects the consent layout and the
	 * first-session handling.
	 */
	private static final int NEW_USER = -1;

	@Inject
	protected AppTracker mAppTracker;

	@Inject
	FeedHelper mFeedHelper;

	@BindView(R.id.single_screen_upper_text_1)
	TextView vTxtTitle;
	@BindView(R.id.single_screen_upper_text_2)
	TextView vTxtDesc;
	@BindView(R.id.single_screen_remove_ads_button)
	Button vBtnRemoveAds;

	/**
	 * Stays NEW_USER unless the arguments hold a "promo" key; any value other than 10 or 20
	 * follows the new-user branches in onCreate and onViewCreated but gets the single-screen
	 * layout from getLayout.
	 */
	private int mPromo = NEW_USER;

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApp.getInstance().getComponent().inject(this);

		if (getArguments() != null && getArguments().containsKey("promo")) {
			mPromo = getArguments().getInt("promo");
		}

		mAppTracker.trackScreen(Screens.ONBOARDING_NEW);

		// Only the two notification values record a tap time and an event; every other value,
		// NEW_USER included, sets the status bar color instead, on API 21 and above.
		if (mPromo == 10) {
			PreferencesManager.setNotificationTimeForPromo3DaysTapped(System.currentTimeMillis());
			mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.TAPPED, NotificationEvent.Notifications.PROMO_DAY_3));
		} else if (mPromo == 20) {
			PreferencesManager.setNotificationTimeForPromo30DaysTapped(System.currentTimeMillis());
			mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.TAPPED, NotificationEvent.Notifications.PROMO_DAY_30));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//onboarding new user status bar uses the promo screen color
			getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.promo_screen_color));
		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		final View promoView = inflater.inflate(getLayout(), container, false);
		bindView(promoView);
		return promoView;
	}

	@LayoutRes
	private int getLayout() {
		// Only NEW_USER gets the new-user layout; 10, 20 and any other value share the
		// single-screen layout.
		return mPromo == NEW_USER ? R.layout.new_user_promo_screen : R.layout.intro_text_single_screen;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mPromo == 10) {
			vTxtTitle.setText(getString(R.string.promo_screen_day_3_title));
			vTxtDesc.setText(getString(R.string.promo_screen_day_3_desc));
			// The number is a format argument to the button string, as 40 is for both day-30 texts
			// below.
			vBtnRemoveAds.setText(getString(R.string.promo_screen_btn_main, 10));
		} else if (mPromo == 20) {
			vTxtTitle.setText(getString(R.string.promo_screen_day_30_title));
			vTxtDesc.setText(getString(R.string.promo_screen_day_30_desc, 40));
			vBtnRemoveAds.setText(getString(R.string.promo_screen_btn_main, 40));
		} else {
			vTxtTitle.setText(getString(R.string.promo_screen_consent_headline));
			vTxtDesc.setText(getString(R.string.promo_screen_consent_subtitle));
			// The disclaimer is looked up directly instead of bound, since only this branch uses
			// it.
			final TextView privacyDisclaimer = (TextView) view.findViewById(R.id.privacy_disclaimer);
			privacyDisclaimer.setText(PrivacyPolicyUtil.getPrivacyDisclaimer(getContext(), R.string.promo_screen_consent_note));
			privacyDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@OnClick(R.id.single_screen_continue_with_ads_button)
	public void goToGallery() {
		mAppTracker.trackEvent(new ButtonEvent(Categories.ONBOARDING, ButtonEvent.ButtonActions.TAPPED,
				ButtonEvent.Buttons.CONTINUE_WITH_ADS));
		// Consent, first-session flags, the day-30 reminder and third-party ads are set only for a
		// new user; a notification visitor just closes the screen.
		if (mPromo == NEW_USER) {
			PreferencesManager.setAdConsentGranted();
			PreferencesManager.setFirstSessionHandled();
			registerAlarm(20);
			mFeedHelper.setThirdPartyAdsEnabled(true);
		}
		finishScreen();
	}

	private void finishScreen() {
		getActivity().finish();
		PreferencesManager.setIntoDone();
	}

	@OnClick(R.id.single_screen_remove_ads_button)
	public void removeAds() {
		mAppTracker.trackEvent(new ButtonEvent(Categories.PREMIUM, ButtonEvent.ButtonActions.TAPPED,
				ButtonEvent.Buttons.REMOVE_ADS_FROM_ONBOARDING));
		final MyRollIABManager iabManager = MyRollIABManager.getInstance(getContext());
		// A user who already has premium only closes the screen and starts no purchase.
		if (MyRollIABManager.getInstance(getContext()).isPremiumEnabled()) {
			finishScreen();
		} else {
			if (mPromo == NEW_USER) {
				PreferencesManager.setRemoveAdButtonTapped();
				registerAlarm(10);
			}
			iabManager.purchaseNoAdsVersion(getActivity(), "onboarding");
		}
	}

	// promo 10 fires after 3 days, any other after 30 days, at 17 o'clock
	private void registerAlarm(final int promo) {
		// Only the date and hour change, while minutes and seconds keep their current values, so a
		// call at 09:42 with promo 10 gives a time three days later at 17:42.
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, promo == 10 ? 3 : 30);
		calendar.set(Calendar.HOUR_OF_DAY, 17);
		if (promo == 10) {
			PreferencesManager.setNotificationTimeForPromo3Days(calendar.getTimeInMillis());
		} else {
			PreferencesManager.setNotificationTimeForPromo30Days(calendar.getTimeInMillis());
		}
		// Runs after the preference write, so any alarm registration that reads these stored times
		// sees the new one.
		NotificationManager.registerAlarms(getContext(), false);
	}
}
