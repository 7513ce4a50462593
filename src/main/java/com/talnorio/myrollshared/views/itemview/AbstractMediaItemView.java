/*
 * Maps a cell's proportion to an Orientation. The constructors only pass through to
 * ProportionalFrameLayout; a subclass must call init itself once its constructor has run.
 */
package com.talnorio.myrollshared.views.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.talnorio.myrollshared.views.ProportionalFrameLayout;

/**
 * Base of the media item cells: a frame whose height follows its width by the proportion its
 * layout gives it. That proportion is the cell's orientation, which picks the items it suits
 * (a wide cell a landscape photo, a tall cell a portrait one, a cell without one either).
 * A subclass names its layout (getLayout()), which init(Context) inflates into the cell as view.
 */
public abstract class AbstractMediaItemView extends ProportionalFrameLayout {

    /** How an item, or a row of items, is laid: wide, tall, or both kinds. */
    public enum Orientation {
        HORIZONTAL, VERTICAL, MIXED
    }

    protected View view;

    public AbstractMediaItemView(Context context) {
        super(context);
    }

    public AbstractMediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractMediaItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * HORIZONTAL when the cell is wider than high, VERTICAL when higher than wide, MIXED when it
     * is square or takes its height from its layout.
     */
    public Orientation getOrientation() {
        Float prop = getProp();
        // A null, non-positive or exactly 1 proportion all count as MIXED; 1.5 gives HORIZONTAL
        // and 0.75 gives VERTICAL.
        if (prop == null || prop <= 0 || prop == 1f) {
            return Orientation.MIXED;
        }
        return prop > 1f ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }

    /**
     * Not called by these constructors. MediaItemView overrides it without calling super, so that
     * the image view comes before the overlay.
     */
    protected void init(Context context) {
        int layout = getLayout();
        // A layout id of 0 means no overlay, and nothing is inflated.
        if (layout != 0) {
            // With attachToRoot true, inflate returns the root, so view holds this cell itself,
            // not the inflated layout's top view.
            view = LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    protected abstract int getLayout();
}
