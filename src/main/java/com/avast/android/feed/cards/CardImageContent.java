/*
 * Image content card that uses the feed_item_card_content layout by default. When its view holder
 * has a feature badge view, it gives the title a left inset.
 */
package com.avast.android.feed.cards;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;

public class CardImageContent extends AbstractCardGraphic {

    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_content;
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, @Nullable Activity activity) {
        super.injectContent(viewHolder, animate, activity);
        ViewHolder holder = (ViewHolder) viewHolder;

        // The padding replaces all four sides: left becomes feed_grid_2, and top, right and bottom
        // become 0.
        if (holder.vFeatureBadge != null) {
            Resources resources = holder.vTitleLabel.getResources();
            int paddingIcon = resources.getDimensionPixelSize(R.dimen.feed_grid_2);
            holder.vTitleLabel.setPadding(paddingIcon, 0, 0, 0);
        }
    }
}
