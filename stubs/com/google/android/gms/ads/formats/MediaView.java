// Stand-in for com.google.android.gms.ads.formats.MediaView (Google Mobile Ads SDK): the place of
// an ad's video; the stand-in ads carry none.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain empty FrameLayout; the SDK's MediaView draws the ad's video or main image itself.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
