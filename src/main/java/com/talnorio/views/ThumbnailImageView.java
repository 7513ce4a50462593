/*
 * Shows a media thumbnail as a square cell with a selection check mark and, for videos, a duration
 * badge. The square comes from onMeasure reusing one dimension's spec for both, chosen by the
 * MesureSize given at construction. Selection is a flag mirrored by the check mark image, and
 * setItem switches the video badge on or off by the item's type.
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

public class ThumbnailImageView extends RelativeLayout {

    /**
     * Which incoming measure spec sizes both sides of the view.
     */
    public enum MesureSize {WIDTH, HEIGHT}

    private ImageView imageView;
    private TextView videoDuration;
    private View videoFrame;
    private ImageView selectionFrame;
    private MesureSize spec;
    private boolean itemSelected;
    private AbstractMediaItem item;

    public ThumbnailImageView(Context context){
        this(context, MesureSize.WIDTH);
    }

    public ThumbnailImageView(Context context, MesureSize spec) {
        super(context);

        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View frame = layoutInflater.inflate(R.layout.thumbnail_image_view, this);
            imageView = (ImageView)frame.findViewById(R.id.image_view);
            selectionFrame = (ImageView)frame.findViewById(R.id.selection_frame);
            videoFrame = frame.findViewById(R.id.video_frame);
            videoDuration = (TextView)frame.findViewById(R.id.video_duration);
        }

        this.spec = spec;
        itemSelected = false;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // WIDTH passes the width spec as both specs, so a cell given 120 pixels wide is measured
        // 120 by 120; HEIGHT does the same from the height spec.
        if (spec == MesureSize.WIDTH) {
            super.onMeasure(widthSpec, widthSpec);
        }
        else {
            super.onMeasure(heightSpec, heightSpec);
        }
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;

        if (itemSelected) {
            selectionFrame.setImageResource(R.drawable.sharing_check_enable);
        }
        else {
            selectionFrame.setImageResource(R.drawable.sharing_check_disable);
        }
    }

    public void hideSelectionFrame() {
        // Invisible keeps the frame's space in the layout, unlike GONE.
        selectionFrame.setVisibility(View.INVISIBLE);
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void toggleSelection() {
        setItemSelected(!itemSelected);
    }

    public AbstractMediaItem getItem() {
        return item;
    }

    public void setItem(AbstractMediaItem item) {
        this.item = item;

        if (item instanceof VideoMediaItem) {
            videoFrame.setVisibility(View.VISIBLE);
            // The duration is divided by 1000 and shown as minutes and zero-padded seconds: 125000
            // gives 125 and then 2:05.
            int duration = (int) ((VideoMediaItem) item).getDuration() / 1000;
            videoDuration.setText(String.format("%d:%02d", duration / 60, duration % 60));
        }
        else {
            videoFrame.setVisibility(View.INVISIBLE);
        }
    }
}
