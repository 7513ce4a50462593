package com.talnorio.myrollshared.views.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.talnorio.myrollshared.views.ProportionalFrameLayout;

/**
 * Base of the media item cells: a frame whose height follows its width by the proportion its
 * layout gives it. That proportion is the cell's orientation, which picks the items it suits
 * (a wide cell a landscape photo, a tall cell a portrait one, a cell without one either).
 */
public abstract class AbstractMediaItemView extends ProportionalFrameLayout {

    public enum Orientation {
        HORIZONTAL, VERTICAL, MIXED
    }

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
        if (prop == null || prop <= 0 || prop == 1f) {
            return Orientation.MIXED;
        }
        return prop > 1f ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }
}
