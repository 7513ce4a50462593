/*
 * Gives each A/B policy of the shared module an option that, once chosen, stays the same for the
 * installation. A getter first returns its in-memory copy, then the name saved in shared
 * preferences, and only when neither exists draws a new option and saves its name. The singleton
 * and the synchronized getters keep one copy per process, and the preferences keep the choice
 * across restarts.
 */
package com.talnorio.myrollshared.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.TalnorioApplication;

/**
 * The A/B testing policies of the shared module. Each policy is drawn once per installation by the
 * relative frequencies of its options and then kept in the shared preferences, the same scheme as
 * the app's com.talnorio.utilities.ABTestingUtils.
 */
public class ABTestingUtils {

    private interface ABTestingEnum {
        /**
         * Returns the relative frequency of the given tested option
         */
        double getValue();
    }

    /**
     * Whether the sticky notification service is offered at all.
     */
    public enum STICKY_NOTIFICATION implements ABTestingEnum {
        ENABLE,
        DISABLE;

        @Override
        public double getValue() {
            // Equal shares: with two options each gets 1 / 2 = 0.5, and adding a constant divides
            // the whole range among all of them.
            return 1 / (double) STICKY_NOTIFICATION.values().length;
        }
    }

    /**
     * How the cleaner cross-promotion tile on the home screen looks: a native-ad style tile, or the
     * tile about bad photos.
     */
    public enum CLEANER_CROSS_PROMOTION_VIEW_TYPE implements ABTestingEnum {
        NATIVE_AD_TYPE,
        BAD_PHOTOS_TYPE;

        @Override
        public double getValue() {
            return 1 / (double) CLEANER_CROSS_PROMOTION_VIEW_TYPE.values().length;
        }
    }

    /**
     * Each key in this preferences file holds the chosen option's enum name, so renaming a
     * constant turns a saved choice into an unknown one.
     */
    private static final String PREFERENCES = "talnorio-shared-preferences";

    private static final String STICKY_NOTIFICATION_KEY = "ab_sticky_notification";

    private static final String CLEANER_CROSS_PROMOTION_VIEW_TYPE_KEY = "ab_cleaner_cross_promotion_view_type";

    private static ABTestingUtils instance;

    private STICKY_NOTIFICATION stickyNotification;

    private CLEANER_CROSS_PROMOTION_VIEW_TYPE cleanerCrossPromotionViewType;

    /**
     * Synchronized so threads racing to the first call share one instance and so one in-memory
     * cache.
     */
    public static synchronized ABTestingUtils getInstance() {
        if (instance == null) {
            instance = new ABTestingUtils();
        }
        return instance;
    }

    private ABTestingUtils() { }

    /**
     * Synchronized so two first calls in this process cannot both draw and save different options.
     */
    public synchronized STICKY_NOTIFICATION getStickyNotification() {
        if (stickyNotification == null) {
            stickyNotification = getABTestingType(STICKY_NOTIFICATION.class, STICKY_NOTIFICATION_KEY);
        }
        return stickyNotification;
    }

    public synchronized CLEANER_CROSS_PROMOTION_VIEW_TYPE getCleanerCrossPromotionViewType() {
        if (cleanerCrossPromotionViewType == null) {
            cleanerCrossPromotionViewType = getABTestingType(CLEANER_CROSS_PROMOTION_VIEW_TYPE.class,
                    CLEANER_CROSS_PROMOTION_VIEW_TYPE_KEY);
        }
        return cleanerCrossPromotionViewType;
    }

    /**
     * Returns the stored option for the key, or draws one by the options' frequencies and stores it.
     * An unknown stored name falls back to the first option.
     */
    private <T extends Enum<T> & ABTestingEnum> T getABTestingType(Class<T> type, String key) {
        final SharedPreferences preferences = TalnorioApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A null means this installation has never drawn this policy.
        String stored = preferences.getString(key, null);
        T result = null;
        if (stored == null) {
            double rand = Math.random();
            double sum = 0.0;
            // Walks the options in declaration order, adding up frequencies until the sum passes
            // the random number: at 0.5 each, 0.3 picks the first and 0.7 the second; should the
            // frequencies add up to less than the draw, the last option is kept.
            for (T option : type.getEnumConstants()) {
                result = option;
                sum += option.getValue();
                if (sum > rand) {
                    break;
                }
            }
        } else {
            try {
                // A known saved name returns here without rewriting the preferences.
                return Enum.valueOf(type, stored);
            } catch (IllegalArgumentException e) {
                // The fallback is saved as well, replacing the unknown name so later reads agree
                // with it.
                result = type.getEnumConstants()[0];
            }
        }
        // commit() writes synchronously, so the choice is stored before it is returned.
        preferences.edit().putString(key, result.name()).commit();
        return result;
    }
}
