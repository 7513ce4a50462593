/*
 * A selectable cell. The constructor relies on MediaItemView's init having already inflated this
 * class's getLayout() overlay, so the mark can be found at once. The two drawables are fixed at
 * construction, and setIsSelected keeps the view's selected state and the mark's drawable in step.
 */
package com.talnorio.myrollshared.views.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talnorio.myrollshared.R;

/**
 * A cell that can be picked: its mark shows the selected or the unselected drawable, and a tap on
 * its selection frame is left to the screen, which toggles it.
 */
public class EditMediaItemView extends MediaItemView {

    private final Drawable mSelectedDrawable;

    private final Drawable mUnselectedDrawable;

    private ImageView mMark;

    /**
     * getLayout() is called during super(context), before these fields are assigned; it works
     * because it returns only a constant.
     */
    public EditMediaItemView(Context context, Drawable selectedDrawable, Drawable unselectedDrawable) {
        super(context);
        mSelectedDrawable = selectedDrawable;
        mUnselectedDrawable = unselectedDrawable;
        mMark = (ImageView) findViewById(R.id.edit_item_selection_mark);
        // Sets the initial drawable, which would otherwise be whatever the layout declares.
        setIsSelected(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.shared_edit_media_item_view;
    }

    public void setIsSelected(boolean selected) {
        // The view's own selected flag is the single source of state; toggleSelect reads it back
        // through isSelected().
        setSelected(selected);
        mMark.setImageDrawable(selected ? mSelectedDrawable : mUnselectedDrawable);
    }

    public void toggleSelect() {
        setIsSelected(!isSelected());
    }
}
