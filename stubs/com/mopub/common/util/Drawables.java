// Stand-in for com.mopub.common.util.Drawables (MoPub SDK): the privacy-information ("ad choices")
// badge, drawn as a plain grey square.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    public Drawable createDrawable(Context context) {
        ShapeDrawable drawable = new ShapeDrawable();
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setColor(Color.GRAY);
        return drawable;
    }
}
