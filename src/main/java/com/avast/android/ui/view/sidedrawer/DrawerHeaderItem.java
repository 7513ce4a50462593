package com.avast.android.ui.view.sidedrawer;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

/**
 * Navigation drawer item which is used as a header for group of {@link DrawerItem}s.
 * @hide
 */
public class DrawerHeaderItem extends FrameLayout {
    @BindView(R2.id.drawer_header_separator_top)
    View mSeparator;

    @BindView(R2.id.drawer_header_text)
    TextView mTitle;

    private String mTitleText;

    private boolean mSeparatorVisible;

    protected DrawerHeaderItem() {
        super(null);
    }

    /**
     * Sets a new title text to this drawer header item.
     *
     * @param titleResId the new title text resource
     */
    public void setTitle(@StringRes int titleResId) {
        // The resolved string is kept in mTitleText as well as shown, so the stored text matches
        // the view.
        mTitleText = getResources().getString(titleResId);
        mTitle.setText(titleResId);
    }

    /**
     * Sets a new title text to this drawer header item.
     *
     * @param titleText the new title text
     */
    public void setTitle(String titleText) {
        mTitleText = titleText;
        mTitle.setText(mTitleText);
    }

    /**
     * INVISIBLE rather than GONE keeps the separator's space, so the header height does not change
     * when it is toggled.
     */
    public void setSeparatorVisible(boolean visible) {
        mSeparatorVisible = visible;
        mSeparator.setVisibility(mSeparatorVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
