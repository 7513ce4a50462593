/*
 * A list section header with a title, an action made of an icon and text inside a container, an
 * end-margin space and a focus overlay. The setters pass text and colours to the title and action
 * text. setEnabled carries the enabled state to the title and to each action view, and the overlay
 * appears only while the header has focus.
 */
package com.avast.android.ui.view.list;

import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

public class HeaderRow extends FrameLayout {
    @BindView(R2.id.header_row_end_margin_space)
    Space mEndMarginSpace;
    @BindView(R2.id.header_row_action_container)
    ViewGroup mActionContainer;
    @BindView(R2.id.header_row_action_icon)
    ImageView mActionIcon;
    @BindView(R2.id.header_row_action_text)
    TextView mActionText;
    @BindView(R2.id.header_row_title)
    TextView mTitle;
    @BindView(R2.id.header_row_focused_overlay)
    View mFocusedOverlay;

    protected HeaderRow() {
        super(null);
    }

    public void setTitle(@StringRes int titleRes) {
        mTitle.setText(titleRes);
    }

    public void setTitle(@Nullable CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Sets only the title's colour; the action text has its own setter below.
     */
    public void setTitleTextColor(@ColorInt int color) {
        mTitle.setTextColor(color);
    }

    public void setActionTextColor(@ColorInt int color) {
        mActionText.setTextColor(color);
    }

    /**
     * Propagates to the title and each action view so they draw as disabled together with the
     * header.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mTitle.setEnabled(enabled);
        mActionIcon.setEnabled(enabled);
        mActionText.setEnabled(enabled);
        mActionContainer.setEnabled(enabled);
    }

    /**
     * The overlay is set to GONE when focus is lost, so it takes no space while unfocused.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mFocusedOverlay.setVisibility(gainFocus ? View.VISIBLE : View.GONE);
    }

    /**
     * Prints only the title text.
     */
    @Override
    public String toString() {
        return "HeaderRow{" +
                "mTitle='" + mTitle.getText() + '\'' +
                '}';
    }
}
