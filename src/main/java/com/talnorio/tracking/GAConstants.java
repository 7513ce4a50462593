package com.talnorio.tracking;

//Google analytics
public class GAConstants {
    //dimensions to monitor
    public static final int DIMENSION_SMART_MODE_ENABLED = 1; // is smart mode enabled
    /**
     * Indexes of custom dimensions; each must match the index defined for that dimension in the
     * analytics property.
     */
    public static final int DIMENSION_OVER_200_PHOTOS = 2; // count of local photos on device over 200
    public static final int DIMENSION_PREMIUM = 3; // is premium enabled
    public static final int DIMENSION_SCREENSAVER_ENABLED = 4; // is screensaver enabled

    /**
     * Values sent for boolean dimensions by AppTracker.setBooleanDimension.
     */
    public static final String YES = "yes";
    public static final String NO = "no";

}
