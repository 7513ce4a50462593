package com.talnorio.myrollshared.views.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.talnorio.myrollshared.views.ProportionalFrameLayout;

/**
 * Base of the cells that show one media item: a subclass names its layout (getLayout()), which
 * init(Context) inflates into the cell as view.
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

    public AbstractMediaItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init(Context context) {
        int layout = getLayout();
        if (layout != 0) {
            view = LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    protected abstract int getLayout();
}
