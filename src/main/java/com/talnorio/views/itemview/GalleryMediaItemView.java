/*
 * Media item view that adds a selection icon on top of the shared media display. getLayout
 * supplies the layout, and init looks up the icon in it after the superclass setup, so setState
 * can only work once init has run.
 */
package com.talnorio.views.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.nineoldandroids.view.ViewHelper;

/**
 * Media view implementation for display inside the gallery item view, with a selection indicator.
 */
public class GalleryMediaItemView extends MediaItemView {
    private View selectedIcon;

    public GalleryMediaItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryMediaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryMediaItemView(Context context) {
        super(context);
    }

    public GalleryMediaItemView(Context context, MediaItem media) {
        this(context, media, true);
    }

    /**
     * With findProp true, the media's nullable prop is applied right after the superclass builds
     * the view; the two-argument constructor always passes true.
     */
    public GalleryMediaItemView(Context context, MediaItem media, boolean findProp) {
        super(context, media);

        if (findProp) {
            setProp(media.getNullableProp());
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        selectedIcon = findViewById(R.id.gallery_selected_icon);
    }

    /**
     * Toggles the views visual state between selected and none selected.
     * 
     * @param isSelected - Should the item be represented as selected
     */
    public void setState(boolean isSelected) {
        if(isSelected) {
            selectedIcon.setVisibility(View.VISIBLE);
            // Alpha is reset to 1 along with visibility, so the icon shows fully opaque even if it
            // was faded to 0 before.
            ViewHelper.setAlpha(selectedIcon, 1);
        } else {
            // GONE also frees the icon's layout space, unlike INVISIBLE.
            selectedIcon.setVisibility(View.GONE);
            ViewHelper.setAlpha(selectedIcon, 0);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.selection_gallery_item_view;
    }
}
