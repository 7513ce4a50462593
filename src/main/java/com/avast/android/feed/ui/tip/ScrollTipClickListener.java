package com.avast.android.feed.ui.tip;

import android.view.View;

/**
 * Click listener for the scroll tip that notifies the host view and cleans up the tip.
 */
@SuppressWarnings("unused")
class ScrollTipClickListener implements View.OnClickListener {

    ScrollTipManager scrollTipManager;

    @Override
    public void onClick(View v) {
        // Notifies the host only when it implements the callback interface. Unlike the manager's
        // own click handler, this one does not reset the missed-interaction count.
        if (scrollTipManager.vHost instanceof ScrollTipManager.OnScrollTipClickedListener) {
            ((ScrollTipManager.OnScrollTipClickedListener) scrollTipManager.vHost).onScrollTipClicked();
        }
        scrollTipManager.cleanupScrollTip();
    }

}
