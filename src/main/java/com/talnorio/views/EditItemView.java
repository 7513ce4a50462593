/*
 * Shows a thumbnail with a selection-frame overlay whose image is one of three drawables, chosen
 * from the selected, cover-edit and in-talnorio flags. The frame's visibility is controlled
 * separately by edit mode, and the frame starts hidden until setEditMode(true) is called.
 * setInTalnorio and setInEditCover only store their flags. Set them before setIsSelected or
 * toggleSelect, because only those two calls redraw the frame image.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.nineoldandroids.view.ViewHelper;

/**
 * Thumbnail with a selection frame overlay whose image reflects selection, cover-edit mode and
 * whether the item is already in the talnorio.
 */
public class EditItemView extends ThumbnailItemView {

    /**
     * Decides whether a selected item outside cover-edit mode shows the selected image (true) or
     * the added image (false).
     */
    private boolean inTalnorio = true;

    /**
     * Starts true, but no frame image is assigned until setIsSelected or toggleSelect runs.
     */
    protected boolean selected = true;
    private boolean editMode = true;
    private boolean isInEditCover = false;
    protected ImageView selection;

    public EditItemView(Context context) {
        super(context);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditItemView(Context context, AbstractMediaItem item) {
        super(context, item);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        selection = (ImageView) view.findViewById(R.id.selection_frame);
        // Hidden on creation, so a fresh view shows no frame even though editMode starts true.
        selection.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.edit_item_view;
    }

    /**
     * Reports this class's own flag, not the state kept by View.setSelected, which nothing here
     * changes.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Cover-edit mode shows only selected or unselected; otherwise a selected item not yet in the
     * talnorio shows the "added" image instead.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
        if (isInEditCover) {
            if (selected) {
                selection.setImageDrawable(getResources().getDrawable(R.drawable.edit_selected));
            } else {
                selection.setImageDrawable(getResources().getDrawable(R.drawable.edit_unselected));
            }
        } else {
            if (selected) {
                // Example: selected is true, not in cover edit, inTalnorio is false, so the frame
                // shows edit_added.
                if (isInTalnorio()) {
                    selection.setImageDrawable(getResources().getDrawable(R.drawable.edit_selected));
                } else {
                    selection.setImageDrawable(getResources().getDrawable(R.drawable.edit_added));
                }
            } else {
                selection.setImageDrawable(getResources().getDrawable(R.drawable.edit_unselected));
            }
        }

    }

    public boolean isInTalnorio() {
        return inTalnorio;
    }

    public void setInTalnorio(boolean inTalnorio) {
        // Stores the flag only; call setIsSelected afterwards for the frame image to reflect it.
        this.inTalnorio = inTalnorio;
    }

    public void toggleSelect() {
        // Goes through setIsSelected, so the frame image is refreshed along with the flag.
        setIsSelected(!selected);
    }

    public void setSmallerVideoFrame() {
        // Shrinks the inherited videoFrame to 70% of its size on both axes.
        ViewHelper.setScaleX(videoFrame, 0.7f);
        ViewHelper.setScaleY(videoFrame, 0.7f);
    }

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		// Only shows or hides the frame; the frame image and the selected flag stay as they were.
		this.editMode = editMode;
		if (editMode) {
			selection.setVisibility(View.VISIBLE);
		} else {
			selection.setVisibility(View.GONE);
		}
	}

    public boolean isInEditCover() {
        return isInEditCover;
    }

    public void setInEditCover(boolean isInEditCover) {
        // Like setInTalnorio, this only stores the flag and takes effect on the next
        // setIsSelected.
        this.isInEditCover = isInEditCover;
    }
}
