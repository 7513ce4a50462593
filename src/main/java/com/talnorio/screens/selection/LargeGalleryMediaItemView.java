/*
 * Gallery media item view that differs from its base only in inflating the large selection gallery
 * item layout.
 */
package com.talnorio.screens.selection;

import android.content.Context;

import com.talnorio.talnorio.R;
import com.talnorio.views.itemview.GalleryMediaItemView;

public class LargeGalleryMediaItemView extends GalleryMediaItemView {
    public LargeGalleryMediaItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.selection_gallery_large_item_view;
    }
}
