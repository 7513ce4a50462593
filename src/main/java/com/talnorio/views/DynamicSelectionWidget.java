/*
 * Shows a list of media items as square thumbnails in a row, capped at maxItems. setItems reuses
 * the existing thumbnail children, removes surplus ones and adds new ones through
 * addView/removeView, then returns each shown item paired with its view. Every add raises the
 * row's layout weight by one and lowers the end spacer's by one, and remove does the reverse, so
 * the two always share the same total weight. onFinishInflate must run before setItems, since it
 * looks up the row, the spacer and their params.
 */
package com.talnorio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.PhotoMediaItem;

import java.util.LinkedList;
import java.util.List;

public class DynamicSelectionWidget extends LinearLayout
{
    protected int maxItems;

    protected LinearLayout thumbLayout;
    protected LinearLayout.LayoutParams thumbParams;
    protected View spacing;
    protected LinearLayout.LayoutParams spacingParams;

    protected int margin;

    public DynamicSelectionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DynamicSelectionWidget,
                0, 0);

        try {
            // Defaults to 0, in which case setItems shows nothing and removes every thumbnail.
            this.maxItems = attributes.getInteger(0, 0);
        } finally {
            attributes.recycle();
        }

        float scale = getResources().getDisplayMetrics().density;
        // 3 dp in pixels; at density 2.0 this gives 6.
        margin = (int)((float)3 * scale);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        thumbLayout = (LinearLayout)findViewById(R.id.talnorioGridLayout);
        thumbParams = (LinearLayout.LayoutParams)thumbLayout.getLayoutParams();
        spacing = findViewById(R.id.end_spacing);
        spacingParams = (LinearLayout.LayoutParams)spacing.getLayoutParams();
    }

    public List<Pair<PhotoMediaItem, SquareImage>> setItems(List<PhotoMediaItem> items)
    {
        List<Pair<PhotoMediaItem, SquareImage>> res = new LinkedList<Pair<PhotoMediaItem, SquareImage>>();

        int i;

        // thumbnails sit between two fixed leading children and one fixed trailing child
        int childCount = thumbLayout.getChildCount() - 3;

        List<PhotoMediaItem> itemsToShow;
        // Fewer items than the cap are all shown in their given order.
        if (items.size() < maxItems) {
            itemsToShow = items;
        }
        else {
            itemsToShow = new LinkedList<PhotoMediaItem>();
            // Samples evenly and in reverse order: 10 items with maxItems 4 give indices 7, 5, 2,
            // 0; exactly maxItems items come out fully reversed.
            for (i = maxItems - 1; i >= 0; i--) {
                itemsToShow.add(items.get(items.size() * i / maxItems));
            }
        }

        // Child i+2 skips the two fixed leading children.
        for (i = 0; i < childCount && i < itemsToShow.size(); i++) {
            SquareImage view = (SquareImage)thumbLayout.getChildAt(i+2);
            res.add(new Pair<PhotoMediaItem, SquareImage>(itemsToShow.get(i), view));
        }

        // remove extra views
        for (; i < childCount; i++) {
            removeView();
        }

        // add views
        for (; i < itemsToShow.size(); i++) {
            SquareImage view = addView();
            res.add(new Pair<PhotoMediaItem, SquareImage>(itemsToShow.get(i), view));
        }

        return res;
    }

    protected void removeView()
    {
        // The child just before the fixed trailing one is the last thumbnail.
        thumbLayout.removeViewAt(thumbLayout.getChildCount() - 2);

        thumbParams.weight--;
        spacingParams.weight++;
    }

    protected SquareImage addView()
    {
        SquareImage view = new SquareImage(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, margin, 0);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        // Filled with a placeholder colour until the caller loads the real image.
        view.setImageResource(R.color.empty_image_placeholder);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Inserted before the fixed trailing child.
        thumbLayout.addView(view, thumbLayout.getChildCount() - 1);

        thumbParams.weight++;
        spacingParams.weight--;


        return view;
    }
}
