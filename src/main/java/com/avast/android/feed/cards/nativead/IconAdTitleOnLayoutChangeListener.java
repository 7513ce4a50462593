/*
 * One-shot layout listener that indents an ad card's title, and sometimes its body text and
 * advertiser name, by the icon width plus margin so the text clears the icon. On the first layout
 * change it removes itself. It then reads dimensions and the RTL flag from resources and pads the
 * start side of each view.
 */
package com.avast.android.feed.cards.nativead;

import android.content.res.Resources;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;

import java.lang.ref.WeakReference;

public class IconAdTitleOnLayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Held weakly so a pending listener does not keep the view holder alive. If the holder has
     * been collected, the callback does nothing.
     */
    private final WeakReference<FeedItemViewHolder> mViewHolderRef;

    public IconAdTitleOnLayoutChangeListener(FeedItemViewHolder viewHolder) {
        mViewHolderRef = new WeakReference<>(viewHolder);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Remove as we want this to happen only once
        view.removeOnLayoutChangeListener(this);

        FeedItemViewHolder viewHolder = mViewHolderRef.get();
        if (viewHolder == null) {
            return;
        }

        Resources res = view.getContext().getResources();

        int iconHeight = res.getDimensionPixelSize(R.dimen.feed_card_icon_height);
        int iconWidth = res.getDimensionPixelSize(R.dimen.feed_card_icon_width);
        int iconMargin = res.getDimensionPixelSize(R.dimen.feed_content_margin_horizontal);

        if (res.getBoolean(R.bool.feed_is_rtl)) {
            // Pads the right side in right-to-left layouts and the left side otherwise. For a 48
            // px icon and a 16 px margin, the padding would be 64 px.
            viewHolder.vTitle.setPadding(0, 0, iconWidth + iconMargin, 0);
        } else {
            viewHolder.vTitle.setPadding(iconWidth + iconMargin, 0, 0, 0);
        }

        // Title ends above the icon's bottom, so indent the body texts beside the icon too
        if (bottom < iconHeight) {
            if (res.getBoolean(R.bool.feed_is_rtl)) {
                viewHolder.vText.setPadding(0, 0, iconWidth + iconMargin, 0);
                // The advertiser name view is optional in the holder, so it is padded only when
                // present.
                if (viewHolder.vAdvertiserName != null) {
                    viewHolder.vAdvertiserName.setPadding(0, 0, iconWidth + iconMargin, 0);
                }
            } else {
                viewHolder.vText.setPadding(iconWidth + iconMargin, 0, 0, 0);
                if (viewHolder.vAdvertiserName != null) {
                    viewHolder.vAdvertiserName.setPadding(iconWidth + iconMargin, 0, 0, 0);
                }
            }
        }
    }
}
