// Stand-in for com.mopub.nativeads.MediaLayout (MoPub native video SDK): the layout a video ad
// renders into; the feed's layouts only place it.
package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Unlike the SDK's, this layout adds no video views.
 */
public class MediaLayout extends RelativeLayout {

    public MediaLayout(Context context) {
        super(context);
    }

    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
