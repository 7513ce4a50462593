/*
 * A collapsible panel for a group of media items: a top thumbnail, a stacked-images picture chosen
 * by how many items there are, and a grid that appears only when expanded. expand and minimize
 * swap the grid with the minimized view, change the open arrow's icon and record the state in
 * isExpanded. Callers supply the grid's adapter and fill the top item themselves; setItems only
 * picks the stack picture and shows or hides the arrow.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;

import java.util.List;

public class UnflayvrWidget extends RelativeLayout {

    private View minimize;
    private ImageView arrow;
    private ImageView open;
    private UnflayvrItemView topItem;
    private ImageView unflayvrImages;
    private GridView grid;
    /**
     * Starts false and changes only through expand and minimize.
     */
    private boolean isExpanded;

    public UnflayvrWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UnflayvrWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnflayvrWidget(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        isExpanded = false;

        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.selection_unflayvr_widget, this);
            grid = (GridView) findViewById(R.id.focus_view);
            unflayvrImages = (ImageView)findViewById(R.id.unflayvr_images);
            topItem = (UnflayvrItemView)findViewById(R.id.top_thumbnail);
            // arrow and open are looked up by the same id, so both refer to one view: the view
            // returned by getOpenView is the one whose icon expand and minimize swap.
            arrow = (ImageView)findViewById(R.id.unflayvr_open);
            minimize = findViewById(R.id.minimize_view);
            open = (ImageView)findViewById(R.id.unflayvr_open);
        }
    }

    public View getOpenView() {
        return open;
    }

    public void expand() {
        // GONE removes the grid or the minimized view from layout entirely, so only one of them
        // takes space at a time.
        grid.setVisibility(VISIBLE);
        minimize.setVisibility(GONE);
        arrow.setImageResource(R.drawable.selection_unflayvr_close);
        isExpanded = true;
    }

    public void minimize() {
        grid.setVisibility(GONE);
        minimize.setVisibility(VISIBLE);
        arrow.setImageResource(R.drawable.selection_unflayvr_open);
        isExpanded = false;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setItems(List<AbstractMediaItem> items) {
        // The stack picture reflects the item count: 1 item clears the image with resource 0, 2 to
        // 9 pick pictures 1 to 8, and any other count, including 0 or more than 9, falls to
        // picture 9.
        switch (items.size()) {
            case 1:
                unflayvrImages.setImageResource(0);
                break;
            case 2:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver1);
                break;
            case 3:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver2);
                break;
            case 4:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver3);
                break;
            case 5:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver4);
                break;
            case 6:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver5);
                break;
            case 7:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver6);
                break;
            case 8:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver7);
                break;
            case 9:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver8);
                break;
            default:
                unflayvrImages.setImageResource(R.drawable.selection_unflayver9);
        }

        View arrow = findViewById(R.id.unflayvr_open);
        // A single item has nothing to expand, so the arrow is hidden but keeps its space.
        if (items.size() == 1) {
            arrow.setVisibility(INVISIBLE);
        }
        else {
            arrow.setVisibility(VISIBLE);
        }

    }

    public UnflayvrItemView getTopItem() {
        return topItem;
    }

    public void setGridAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }
}
