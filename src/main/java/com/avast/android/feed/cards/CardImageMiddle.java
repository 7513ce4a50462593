package com.avast.android.feed.cards;

import com.avast.android.feed.R;
import com.avast.android.feed.utils.UiUtils;

/**
 * The speciality of this card type is if certain maximum length of the
 * call-to-action text is reached, it will change its layout to an alternative one.
 */
public class CardImageMiddle extends AbstractCardGraphic {

    @Override
    public void onDetermineLayout() {
        // The layout is chosen only once; after mLayout is set, later calls keep it even if the
        // action label changes.
        if (mLayout == 0) {
            // A call-to-action label wider than the header button limit switches to the
            // alternative layout.
            if (hasAction() && UiUtils.getCTATextWidth(mContext, getAction().getLabel(), HEADER_BUTTON_PADDING, true) > MAX_TEXT_WIDTH_OF_HEADER_BUTTON) {
                mLayout = R.layout.feed_item_card_image_middle_alternative;
            } else {
                mLayout = R.layout.feed_item_card_image_middle;
            }
        }
    }
}
