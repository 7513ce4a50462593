/*
 * Works exactly like EditItemView but inflates the moment sharing tile layout, and can be built
 * only from a media item.
 */
package com.talnorio.views;

import android.content.Context;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;

public class SharingTileView extends EditItemView {

    public SharingTileView(Context context, AbstractMediaItem item) {
        super(context, item);
    }

    @Override
    protected int getLayout() {
        return R.layout.moment_sharing_tile;
    }
}
