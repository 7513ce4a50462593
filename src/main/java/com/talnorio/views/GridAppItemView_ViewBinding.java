/*
 * Looks up the icon and name child views of a GridAppItemView by id and stores them in its vIcon
 * and vName fields, then clears those fields again on unbind. The quoted field names label the
 * error raised when a required view is missing.
 */
package com.talnorio.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnorio.talnorio.R;

/**
 * The view binding for grid app item view.
 */
public class GridAppItemView_ViewBinding implements Unbinder {
    /** The grid view. */
    private GridAppItemView target;

    /**
     * Constructor.
     *
     * @param target
     *            The view
     */
    @UiThread
    public GridAppItemView_ViewBinding(GridAppItemView target) {
        // The view itself is the root searched for its children.
        this(target, target);
    }

    /**
     * Constructor.
     *
     * @param target
     *            The view
     * @param source
     *            The source
     */
    @UiThread
    public GridAppItemView_ViewBinding(GridAppItemView target, View source) {
        this.target = target;

        target.vIcon = Utils.findRequiredViewAsType(source, R.id.sharing_platform_icon, "field 'vIcon'", ImageView.class);
        target.vName = Utils.findRequiredViewAsType(source, R.id.sharing_platform_name, "field 'vName'", TextView.class);
    }

    /** {@inheritDoc} */
    @Override
    @CallSuper
    public void unbind() {
        GridAppItemView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call fail with the exception above instead
        // of running twice.
        this.target = null;

        target.vIcon = null;
        target.vName = null;
    }
}
