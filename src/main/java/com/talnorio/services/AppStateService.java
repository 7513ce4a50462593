/*
 * Holds one mutable flag for whether the user is in the app; the flag starts false.
 */
package com.talnorio.services;

public class AppStateService {
	private boolean mIsUserInApp;

	public boolean isUserInApp() {
		return mIsUserInApp;
	}

	public void setUserInApp(boolean isUserInApp) {
		this.mIsUserInApp = isUserInApp;
	}
}
