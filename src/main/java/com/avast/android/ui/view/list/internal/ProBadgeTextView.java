/*
 * Lays out a title and an optional badge side by side in one horizontal row. Both are inflated
 * from a layout and bound to fields through ButterKnife. Setting badge text shows or hides the
 * badge. The measure pass then narrows the title so a visible badge keeps its full width inside
 * the row. The title's line limit and the row's enabled state are passed straight to the child
 * text views.
 */
package com.avast.android.ui.view.list.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avast.android.ui.R;
import com.avast.android.ui.R2;

public final class ProBadgeTextView extends LinearLayout {

    /**
     * Bound by ButterKnife.bind in createViews and null until then, so every member that touches
     * mTitle or mBadge needs the constructor to have finished.
     */
    @BindView(R2.id.ui_textview_pro_title)
    TextView mTitle;
    @BindView(R2.id.ui_textview_pro_badge)
    TextView mBadge;

    public ProBadgeTextView(Context context) {
        this(context, null);
    }

    public ProBadgeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProBadgeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        createViews(context);
    }

    @TargetApi(21)
    public ProBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
        createViews(context);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // Children are placed by their top edges rather than by text baseline, so the badge does
        // not shift to line up with the title's text.
        setBaselineAligned(false);
    }

    private void createViews(Context context) {
        inflate(context, R.layout.ui_textview_pro_badge, this);
        // Binds mTitle and mBadge from the views just inflated into this layout; inflate must run
        // first or the required lookups fail.
        ButterKnife.bind(this);
    }

    public void setTitle(@StringRes int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(@Nullable CharSequence text) {
        mTitle.setText(text);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setBadgeText(@StringRes int resId) {
        setBadgeText(getContext().getString(resId));
    }

    public void setBadgeText(@Nullable CharSequence text) {
        // A title width fixed by onMeasure for an earlier badge is released, so the title is
        // measured for this one.
        mTitle.setMinWidth(0);
        mTitle.setMaxWidth(Integer.MAX_VALUE);
        mBadge.setText(text);
        // Null or empty text hides the badge with GONE, which also makes onMeasure skip the badge
        // fitting entirely.
        mBadge.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleMaxLines(@Nullable Integer maxLines) {
        // Null, zero or negative lifts the limit; 2 caps the title at two lines, while 0 behaves
        // as unlimited.
        if (maxLines != null && maxLines > 0) {
            mTitle.setMaxLines(maxLines);
        } else {
            mTitle.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a visible badge the title keeps whatever width the first pass gave it.
        if (mBadge.getVisibility() != VISIBLE) {
            return;
        }

        // re-measure the badge with the correct height
        mBadge.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(mBadge.getMeasuredHeight(), MeasureSpec.EXACTLY));

        // measure the title's max width
        LayoutParams lp = (LayoutParams) mBadge.getLayoutParams();
        // Example: a 300 px row with a 60 px badge and 8 px margins on each side gives badgeWidth
        // 76, leaving titleWidth 224.
        int badgeWidth = mBadge.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        int titleWidth = getMeasuredWidth() - badgeWidth;

        // if the current title width ends up being bigger than the remaining space, shorten it
        if (mTitle.getMeasuredWidth() > titleWidth) {
            // TextView.setWidth pins both the minimum and maximum width to the remaining space,
            // and the second pass lays out the row again with that width; setBadgeText releases
            // this pin.
            mTitle.setWidth(titleWidth);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children do not take the enabled state from their parent, so both are set explicitly.
        mTitle.setEnabled(enabled);
        mBadge.setEnabled(enabled);
    }
}
