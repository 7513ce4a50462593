/*
 * Holds package names of related apps and one launch activity as string constants, and builds a
 * percent-encoded install-referrer suffix for cross-promotion links.
 */
package com.avast.android.feed.cards.promo;

import android.support.annotation.NonNull;

public class PackageConstants {

	public static final String SECURELINE_PACKAGE = "com.avast.android.vpn";

	//Avast
	public static final String AMS_PACKAGE = "com.avast.android.mobilesecurity";
	public static final String ANTI_THEFT_PACKAGE = "com.avast.android.at_play";
	public static final String ANTI_THEFT_LAUNCH_ACTIVITY = "com.avast.android.antitheft.app.AlwaysAvailableStartupActivity";
	public static final String CLEANER_PACKAGE = "com.avast.android.cleaner";
	public static final String BATTERY_SAVER_PACKAGE = "com.avast.android.batterysaver";
	public static final String APPLOCKER_PACKAGE = "com.avast.android.applocker";
	public static final String WIFI_FINDER_PACKAGE = "com.avast.android.wfinder";
	public static final String PASSWORD_MANAGER_PACKAGE = "com.avast.android.passwordmanager";

	/**
	 * The private constructor stops instantiation, because the class only holds static members.
	 */
	private PackageConstants() {
	}

	/**
	 * Returns a suffix to append to an existing query string, so it starts with '&'. The inner '='
	 * and '&' are percent-encoded (%3D, %26) so the whole UTM set travels as one referrer value.
	 * For example, "abc" yields "&referrer=utm_source%3Dabc%26utm_medium%3Dfeed…". The branding
	 * name itself is inserted unencoded.
	 */
	@NonNull
	public static String getXpromoReferrer(@NonNull String brandingModuleName) {
		return "&referrer=utm_source%3D" + brandingModuleName + "%26utm_medium%3Dfeed%26utm_campaign%3Dmore_by_avast";
	}
}
