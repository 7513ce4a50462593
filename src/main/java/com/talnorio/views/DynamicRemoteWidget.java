/*
 * Pairs each thumbnail managed by the base selection widget with a frame of two square images,
 * placed in a separate data container row. It also tracks those images in a list that starts with
 * one fixed image from the layout. onFinishInflate must run before any add or remove, because it
 * points the shared thumbParams at the remote_widget layout and seeds the list. The overridden
 * addView and removeView let the base class's add and remove steps update the data frames at the
 * same time. getImagesDataView hands out the live list.
 */
package com.talnorio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.PhotoMediaItem;

import java.util.LinkedList;
import java.util.List;

public class DynamicRemoteWidget extends DynamicSelectionWidget
{
    /**
     * Upper bound on dataImages.size() that still allows a new frame; the default is 1000 when the
     * attribute is unset.
     */
    private int maxData;
    private LinearLayout dataLayout;
    /**
     * Index 0 always holds the feed_tag1 image from the layout, because every new image is
     * inserted at index 1.
     */
    private List<ImageView> dataImages;


    public DynamicRemoteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                                attrs,
                                R.styleable.DynamicRemoteWidget,
                                0, 0);

        try {
            // Reads index 0 of the DynamicRemoteWidget styleable, falling back to 1000.
            this.maxData = attributes.getInteger(0, 1000);
        } finally {
            attributes.recycle();
        }

        // Created here so that onFinishInflate, which runs later, can add the first image.
        dataImages = new LinkedList<ImageView>();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        LinearLayout widget = (LinearLayout)findViewById(R.id.remote_widget);
        // Runs after super.onFinishInflate, so it replaces the base's thumbLayout params; the base
        // weight++/weight-- in addView and removeView then changes the remote_widget weight
        // instead.
        thumbParams = (LinearLayout.LayoutParams)widget.getLayoutParams();

        dataLayout = (LinearLayout)findViewById(R.id.remote_widget_data_container);
        ImageView first = (ImageView)widget.findViewById(R.id.feed_tag1);
        dataImages.add(first);
    }

    /**
     * Delegates to the base, whose addView and removeView calls dispatch to the overrides here, so
     * thumbnails and data frames change together.
     */
    @Override
    public List<Pair<PhotoMediaItem, SquareImage>> setItems(List<PhotoMediaItem> items) {
        return super.setItems(items);
    }

    protected SquareImage addView()
    {
        // Beyond maxData data images no new pair is built, but a thumbnail is still added;
        // removeView removes a frame while any remain, so the two can fall out of step.
        if (dataImages.size() < maxData) {
            // add data view
            LinearLayout frame = new LinearLayout(getContext());
            SquareImage image = new SquareImage(getContext());
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.weight = 1;
            // The same params object is reused for secondImage, so both images are 0 wide with
            // weight 1 and split the frame evenly.
            image.setLayoutParams(imageParams);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(image, 0);
            // Inserting image and then secondImage at index 1 puts the newest frame first after
            // feed_tag1: two calls give [first, B2, B1, A2, A1].
            dataImages.add(1, image);

            // add space
            View space = new View(getContext());
            // Gap between the two images, margin pixels wide and full height.
            space.setLayoutParams(new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT));
            frame.addView(space, 1);

            SquareImage secondImage = new SquareImage(getContext());
            secondImage.setLayoutParams(imageParams);
            secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(secondImage, 2);
            dataImages.add(1, secondImage);

            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            frameParams.setMargins(0, 0, margin, 0);
            // Weight 2 matches the two weight-1 images it holds.
            frameParams.weight = 2;
            frameParams.gravity = Gravity.BOTTOM;
            frame.setLayoutParams(frameParams);

            // Inserting before the last child keeps the container's trailing child in place and
            // makes this frame the second-to-last.
            dataLayout.addView(frame, dataLayout.getChildCount() - 1);
        }

        // The base creates and inserts the thumbnail and returns it, whether or not a frame was
        // added.
        return super.addView();
    }

    protected void removeView()
    {
        // The thumbnail is removed before the frame check, so it goes even when no frame remains.
        super.removeView();

        // A size of 1 means only feed_tag1 is left and there is no frame to remove.
        if (dataImages.size() <= 1) {
            return;
        }

        // The second-to-last child is the most recently added frame, given how addView inserts.
        LinearLayout frame = (LinearLayout)dataLayout.getChildAt(dataLayout.getChildCount() - 2);

        // remove from list
        dataImages.remove(frame.getChildAt(0));
        // Children 0 and 2 are the two images; child 1 is the spacer and was never in the list.
        dataImages.remove(frame.getChildAt(2));

        // remove data views
        dataLayout.removeView(frame);
    }

    public List<ImageView> getImagesDataView()
    {
        // Returns the live list, so callers see later additions and removals.
        return dataImages;
    }

}
