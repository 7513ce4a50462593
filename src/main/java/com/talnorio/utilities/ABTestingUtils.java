package com.talnorio.utilities;

import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.TalnorioApplication;

/**
 * The ABTestingUtils class is used to track A/B testing policies in the app
 */
public class ABTestingUtils {

	/**
	 * The ABTestingEnum interface is implemented by the different versions of the A/B testing policies
	 */
	private interface ABTestingEnum {
		/**
		 * Returns the relative frequency of the given tested option
		 * @return the relative frequency of the given tested option
		 */
		double getValue();
	}

	/**
	 * The RegisterBeforeSharing enum is used to decide whether the app should present the the register before sharing dialog with
	 *   a Skip button, or not.
	 */
	public enum RegisterBeforeSharing implements ABTestingEnum {
		/**
		 * The HAS_SKIP enum state is used to run the a/b test with the skip button in the the register before sharing
		 */
		HAS_SKIP,
		/**
		 * The NO_SKIP enum state is used to run the a/b test without the skip button in the the register before sharing
		 */
		NO_SKIP;

		/**
		 * Returns the relative frequency of this enum state
		 * @return the relative frequency of this enum state
		 */
		@Override
		public double getValue() {
			// Each of the two states gets an equal share, so the two values sum to 1.0 (0.5 each).
			return 1 / (double)RegisterBeforeSharing.values().length;
		}
	}

	/**
	 * The FirstSelectionTab enum is used to decide which tab the user sees first
	 */
	public enum FirstSelectionTab implements ABTestingEnum {
		/**
		 * The GALLERY_TAB is used in order to show the first tab the user sees as the media events gallery
		 */
		GALLERY_TAB,
		/**
		 * The MOMENTS_TAB is used in order to show the first tab the user sees as the moments gallery
		 */
		MOMENTS_TAB;

		/**
		 * Returns the relative frequency of this enum state
		 * @return the relative frequency of this enum state
		 */
		@Override
		public double getValue() {
			return 1 / (double)FirstSelectionTab.values().length;
		}
	}

	/**
	 * Holds the different a/b testing scenarios for setting the cv policy after the first time we take photos
	 */
	public enum ShouldRunCV implements ABTestingEnum {

		/**
		 * The RUN_CV state is used when the app should run the cv immediately after the snapshots are done
		 */
		RUN_CV(0.6),
		/**
		 * The RUN_CV_NO_BAR state is used when the app should run the CV immediately after the snapshots are done, but hide the progress bar
		 */
		RUN_CV_NO_BAR(0.2),
		/**
		 * The NO_CV state is used when the app should not run cv immediately after the snapshots are done
		 */
		NO_CV(0.2);

		private final double val;

		/**
		 * The weights of all states must sum to 1.0: 0.6 + 0.2 + 0.2 here. If they fall short, a
		 * draw above the sum falls through to the last state.
		 */
		ShouldRunCV(final double value) {
			val = value;
		}

		@Override
		public double getValue() {
			return val;
		}
	}

    /**
     *  A key for storing the selected option whether to show the register dialog before sharing or not
     */
    private static final String REGISTER_BEFORE_SHARING_KEY = "register_before_sharing_option";

	/**
	 * This holds the key to write to the shared preferences so that we know which tab is shown first to the user
	 */
	private static final String FIRST_SELECTION_TAB_KEY = "first_selection_tab";

	/**
	 * A key for storing the selected option whether to run CV or not
	 */
	private static final String SHOULD_RUN_CV_KEY = "should_run_cv";

	/**
	 *  A lazy loaded instance
	 */
	private static ABTestingUtils instance;

    /**
     *  Holds calculations so that it will be easy to access the data
     */
    private RegisterBeforeSharing registerBeforeSharing;

	/**
	 * Holds the info for which tab to show first
	 */
	private FirstSelectionTab firstSelectionTab;

	/**
	 * Holds the decision whether to run CV or not
	 */
	private ShouldRunCV shouldRunCV;

	/**
	 * Singleton implementation of the class
	 * @return the single instance of the class
	 */
	public static ABTestingUtils getInstance() {
		// The lazy creation is not synchronized, so two threads calling this for the first time
		// may each build an instance.
		if (instance == null) {
			instance = new ABTestingUtils();
		}
		return instance;
	}

	/**
	 *  Empty ABTestingUtils constructor we don't need any data at this point
	 */
	private ABTestingUtils() { }

    /**
     *  Should the app show the register dialog before sharing
     */
    public synchronized RegisterBeforeSharing getIfRegisterBeforeSharing() {
        // The policy is read or drawn once per instance and kept, so later calls never touch the
        // preferences.
        if (registerBeforeSharing == null) {
            registerBeforeSharing = getABTestingType(RegisterBeforeSharing.class, REGISTER_BEFORE_SHARING_KEY);
        }
        return registerBeforeSharing;
    }

	/**
	 * Returns which tab the user should see first
	 * @return The FirstSelectionTab enum representing the first tab
	 */
	public synchronized FirstSelectionTab getFirstSelectionTab() {
		if (firstSelectionTab == null) {
			firstSelectionTab = getABTestingType(FirstSelectionTab.class, FIRST_SELECTION_TAB_KEY);
		}
		return firstSelectionTab;
	}

	/**
	 * Returns the decision as to whether we should run the CV algorithm after the first time the user takes pictures
	 * @return ShouldRunCV enum representing the desired policy
	 */
	public synchronized ShouldRunCV getShouldRunCV() {
		if (shouldRunCV == null) {
			shouldRunCV = getABTestingType(ShouldRunCV.class, SHOULD_RUN_CV_KEY);
		}
		return shouldRunCV;
	}

	/**
	 * Generic test method that selects from am enumeration class, a randomly selected policy by matching it to the
	 *  frequency of the options defined.
	 * @param type The enumeration class
	 * @param key The key in the shared preferences to look in to see if we already set a testing type
	 * @param <T> generics
	 * @return The selected policy
	 */
	public <T extends Enum<T> & ABTestingEnum> T getABTestingType(Class<T> type, String key) {

		final SharedPreferences preferences = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", 0);
		T result = null;
		// A stored name means a state was already chosen on this device, so the same state is
		// returned on every launch.
		String res = preferences.getString(key, null);
		if (res == null) {
			double rand = Math.random();
			double test = 0.0;
			// Weighted draw over the declaration order. With ShouldRunCV and rand = 0.7, the sums
			// are 0.6 and then 0.8, so RUN_CV_NO_BAR is chosen.
			for (int i = 0; i < type.getEnumConstants().length; i++) {
				result = (type.getEnumConstants())[i];
				test += result.getValue();
				if (test > rand) {
					break;
				}
			}
			// The draw is persisted at once, so this device never draws again for this key.
			storeABTestingType(key, result.name());
		} else {
			try {
				// A stored name that matches no constant (for example, a renamed state) throws
				// here.
				result = (T) Enum.valueOf(type, res);
			} catch (Exception e) {
				// An unknown stored value falls back to the first declared constant, which is then
				// written back over the stored value.
				result = type.getEnumConstants()[0];
				storeABTestingType(key, result.name());
			}
		}
		return result;
	}

	/**
	 * Generic write method for storing the selected testing type enum
	 * @param key The key of the enum type so that we don't test again next time
	 * @param enumName The name in String form of the selected type
	 */
	private void storeABTestingType(String key, String enumName) {
		final SharedPreferences sharedPref = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", 0);
		final SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, enumName);
		editor.commit();
	}
}
