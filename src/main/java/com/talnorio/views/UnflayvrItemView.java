/*
 * Shows one media item as an image with a duration badge that appears only for videos. Each of the
 * three constructors inflates the same layout through init, so the child views exist whether the
 * view is built in code or from XML.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;

public class UnflayvrItemView extends RelativeLayout {

    private ImageView imageView;
    private View videoFrame;
    private TextView videoDuration;
    private AbstractMediaItem item;

    public UnflayvrItemView(Context context) {
        super(context);
        init(context);
    }

    public UnflayvrItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UnflayvrItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // Inflating into this view attaches the layout's children directly; if no inflater is
            // returned the child fields stay null.
            View frame = layoutInflater.inflate(R.layout.unflayvr_item_view, this);
            imageView = (ImageView)frame.findViewById(R.id.image_view);
            videoFrame = frame.findViewById(R.id.video_frame);
            videoDuration = (TextView)frame.findViewById(R.id.video_duration);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public AbstractMediaItem getItem() {
        return item;
    }

    public void setItem(AbstractMediaItem item) {
        this.item = item;

        // Any other item type, including null, hides the badge but keeps its space. For a video,
        // 61000 becomes 61 seconds and is shown as 1:01.
        if (item instanceof VideoMediaItem) {
            videoFrame.setVisibility(View.VISIBLE);
            int duration = (int) ((VideoMediaItem) item).getDuration() / 1000;
            videoDuration.setText(String.format("%d:%02d", duration / 60, duration % 60));
        }
        else {
            videoFrame.setVisibility(View.INVISIBLE);
        }
    }
}
