/*
 * Adapts cross-promo creative fields into a native ad adapter, with network "cross_promo" and
 * images of unspecified size.
 */
package com.avast.android.feed.interstitial;

import com.avast.android.feed.nativead.DefaultNativeAdAdapter;
import com.avast.android.feed.nativead.image.Image;

public class XPromoAdWrapper extends DefaultNativeAdAdapter {

    public XPromoAdWrapper(String iconUrl, String coverImageUrl, String title, String body, String headline, String callToAction) {
        super(null);

        this.mBody = body;
        this.mTitle = title;
        this.mNetwork = "cross_promo";
        // Passing -1 for width and height leaves the image size unset.
        this.mIcon = new Image(iconUrl, -1, -1);
        this.mCoverImage = new Image(coverImageUrl, -1, -1);
        this.mCallToAction = callToAction;
        this.mHeader = headline;
    }
}
