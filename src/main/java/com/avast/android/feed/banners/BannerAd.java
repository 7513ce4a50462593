/*
 * Contract for a banner that loads into a context and exposes its view.
 */
package com.avast.android.feed.banners;

import android.content.Context;
import android.view.View;

public interface BannerAd {

    void load(Context context);

    View getView();
}
