/*
 * Lays out dialog content with an optional title, an optional message and a slot for one custom
 * view, and hides each text view while it is empty. Setting the title also changes the scroll
 * container's top margin. InAppDialogContentView_ViewBinding fills the fields.
 */
package com.avast.android.ui.dialogs.view;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;
import com.avast.android.ui.R2;

public class InAppDialogContentView extends FrameLayout {

    @BindView(R2.id.title)
    TextView mTitle;

    @BindView(R2.id.message)
    TextView mMessage;

    @BindView(R2.id.scroll_container)
    ViewGroup mScrollContainer;

    @BindView(R2.id.content)
    ViewGroup mContent;

    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(@Nullable CharSequence resText) {
        // Null and empty text both count as no title: the title is hidden and the top margin
        // becomes grid_6 instead of grid_4.
        boolean isTitleEmpty = TextUtils.isEmpty(resText);

        mTitle.setText(resText);
        mTitle.setVisibility(isTitleEmpty ? GONE : VISIBLE);

        // set top margin
        MarginLayoutParams params = (MarginLayoutParams) mScrollContainer.getLayoutParams();
        Resources res = getResources();
        params.topMargin = isTitleEmpty
                ? res.getDimensionPixelSize(R.dimen.grid_6)
                : res.getDimensionPixelSize(R.dimen.grid_4);
    }

    public void setMessage(@StringRes int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(@Nullable CharSequence resText) {
        mMessage.setText(resText);
        mMessage.setVisibility(TextUtils.isEmpty(resText) ? GONE : VISIBLE);
    }

    public void setCustomView(@Nullable View view) {
        // The first child of the content container is kept and an earlier custom view sits at
        // index 1, so it is removed before the new one is appended; passing null only clears the
        // slot.
        if (mContent.getChildCount() > 1) {
            mContent.removeViewAt(1);
        }
        if (view != null) {
            mContent.addView(view);
        }
    }

    protected InAppDialogContentView() {
        super(null);
    }
}
