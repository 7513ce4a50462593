/*
 * Shows a gallery thumbnail with a selected-check icon and a deletion overlay carrying an undo
 * icon. setSelected and setUndo each set an overlay's visibility and its alpha, through
 * nineoldandroids ViewHelper, to matching values: visible at alpha 1 or gone at alpha 0. The
 * item-based constructors can copy the item's proportions into the view.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.nineoldandroids.view.ViewHelper;

public class GalleryItemView extends AbstractThumbnailImageView {

    private View selectedIcon;

    private View deleteView;
    private View undoIcon;

    public GalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        // Passes defStyle 0 to the three-argument constructor.
        this(context, attrs, 0);
    }

    public GalleryItemView(Context context) {
        super(context);
    }

    public GalleryItemView(Context context, AbstractMediaItem item) {
        // Keeps the item's proportions by default.
        this(context, item, true);
    }

    public GalleryItemView(Context context, AbstractMediaItem item, boolean saveItemProportions) {
        super(context, item);
        // When false, setProp is skipped and the view keeps whatever proportions it already has.
        if (saveItemProportions) {
            setProp(item.getProp());
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        selectedIcon = findViewById(R.id.gallery_selected_icon);
        deleteView = findViewById(R.id.thumbnail_deletion_view);
        undoIcon = findViewById(R.id.gallery_undo_icon);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls super first so View's own selected state stays in step with the icon.
        super.setSelected(selected);
        if (selected) {
            selectedIcon.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(selectedIcon, 1.f);
        } else {
            selectedIcon.setVisibility(View.GONE);
            ViewHelper.setAlpha(selectedIcon, 0.f);
        }
    }

    public void setUndo(boolean undo) {
        // The deletion overlay and the undo icon are always shown or hidden together.
        if (undo) {
            deleteView.setVisibility(View.VISIBLE);
            undoIcon.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(deleteView, 1.f);
            ViewHelper.setAlpha(undoIcon, 1.f);
        } else {
            deleteView.setVisibility(View.GONE);
            undoIcon.setVisibility(View.GONE);
            ViewHelper.setAlpha(deleteView, 0.f);
            ViewHelper.setAlpha(undoIcon, 0.f);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.selection_gallery_item_view;
    }
}
