package com.avast.android.feed.interstitial.ui;

/**
 * Notified when the interstitial is clicked.
 */
/*package*/ interface InterstitialClickListener {
    /**
     * Called once for each click on the interstitial.
     */
    void interstitialClicked();
}
