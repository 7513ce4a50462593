/*
 * Square tile for one media item with a selection check mark, a dimming overlay and, for videos, a
 * duration label. It inflates its own child layout in the constructor. onMeasure feeds one measure
 * spec to both dimensions, chosen by MesureSize. The selection state lives in itemSelected, and
 * setItemSelected updates the check drawable and overlay to match it.
 */
package com.talnorio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;

public class EditingThumbnailImageView extends RelativeLayout
{

    /**
     * Chooses which incoming measure spec sets both width and height.
     */
    public enum MesureSize
    {
        WIDTH,
        HEIGHT,
    }

    private ImageView imageView;
    private ImageView selectionFrame;
    private View overlayFrame;
    private View videoFrame;
    private TextView videoDuration;
    private boolean itemSelected;
    private MesureSize spec;
    private AbstractMediaItem item;

    public EditingThumbnailImageView(Context context)
    {
        this(context, MesureSize.WIDTH);
    }

    public EditingThumbnailImageView(Context context, MesureSize spec)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the child view fields stay null, and the setters below rely on them.
        if (inflater != null) {
            // Inflating with this as root attaches the layout to this view and returns this view.
            View view = inflater.inflate(R.layout.sharing_editing_thumbnail_image_view, this);
            imageView = (ImageView)view.findViewById(R.id.image_view);
            selectionFrame = (ImageView)view.findViewById(R.id.selection_frame);
            overlayFrame = view.findViewById(R.id.overlay_frame);
            videoFrame = view.findViewById(R.id.video_frame);
            videoDuration = (TextView)view.findViewById(R.id.video_duration);
        }
        this.spec = spec;
        // The check drawable is only set once setItemSelected is called.
        itemSelected = false;
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {     
        // Passing the width spec twice makes the height follow the width, giving a square.
        if (spec == EditingThumbnailImageView.MesureSize.WIDTH) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec); 
        }
        else{
            super.onMeasure(heightMeasureSpec, heightMeasureSpec); 
        }
    }

    public void setItemSelected(boolean selected)
    {
        itemSelected = selected;
        // A selected tile shows the enabled check and hides the overlay; an unselected tile dims
        // under the overlay.
        if (selected) {
            selectionFrame.setImageResource(R.drawable.sharing_editbox_check_enable);
            overlayFrame.setVisibility(View.INVISIBLE);
        }
        else {
            selectionFrame.setImageResource(R.drawable.sharing_editbox_check_disable);
            overlayFrame.setVisibility(View.VISIBLE);
        }
    }

    public boolean isItemSelected()
    {
        return itemSelected;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public void toggleSelection()
    {
        setItemSelected(!itemSelected);
    }

    public AbstractMediaItem getItem() {
        return item;
    }

    public void setItem(AbstractMediaItem item) {
        this.item = item;

        if (item instanceof VideoMediaItem) {
            videoFrame.setVisibility(View.VISIBLE);

            // The cast applies to getDuration() before the division by 1000: 125000 becomes 125
            // seconds.
            int duration = (int)((VideoMediaItem)item).getDuration() / 1000;

            // Minutes, then seconds padded to two digits: 125 shows as "2:05".
            videoDuration.setText(String.format("%d:%02d", duration / 60, duration % 60));
        }
        else {
            // INVISIBLE keeps the video frame's space in the layout.
            videoFrame.setVisibility(View.INVISIBLE);
        }
    }

    public void setDisabled(boolean isDisabled) {
        // Hides only the check mark and leaves itemSelected unchanged.
        if (isDisabled) {
            selectionFrame.setVisibility(View.INVISIBLE);
        }
        else {
            selectionFrame.setVisibility(View.VISIBLE);
        }
    }
}
