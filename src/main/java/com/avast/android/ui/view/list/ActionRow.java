package com.avast.android.ui.view.list;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;

/**
 * Row with a required title, an optional subtitle, an optional icon, a label, a badge and a secondary action.
 */
public class ActionRow extends FrameLayout {

    @BindView(R.id.action_row_icon_container) ViewGroup mIconContainer;

    @BindView(R.id.action_row_icon) ImageView mIcon;

    @BindView(R.id.action_row_end_margin_space) Space mEndMarginSpace;

    @BindView(R.id.action_row_title) TextView mTitle;

    /**
     * Layouts without a subtitle view leave this null, so every use checks for it first.
     */
    @Nullable
    @BindView(R.id.action_row_subtitle) TextView mSubtitle;

    @BindView(R.id.action_row_label) TextView mLabel;

    @BindView(R.id.action_row_badge) TextView mBadge;

    @BindView(R.id.action_row_secondary_action_container) ViewGroup mSecondaryActionContainer;

    @BindView(R.id.action_row_secondary_action_text) TextView mSecondaryActionText;

    @BindView(R.id.action_row_secondary_action_icon) ImageView mSecondaryActionIcon;

    @BindView(R.id.action_row_separator) View mSeparator;

    @BindView(R.id.action_row_focused_overlay) View mFocusedOverlay;

    private StringBuilder mContentDescriptionBuilder = new StringBuilder();

    /**
     * Compared with the measured icon height in onMeasure. At or above it, a single-line row takes
     * mRowHeightLargeIconSize as its minimum height.
     */
    private int mLargeIconSizeThreshold;
    private int mRowHeightLargeIconSize;

    protected ActionRow() {
        super(null);
    }

    /**
     * Subclasses may override this to supply a different row layout.
     */
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.ui_view_action_row;
    }

    /**
     * Sets the title text and updates the content description.
     *
     * @param titleStringResource resource id of the title string
     */
    public void setTitle(@StringRes int titleStringResource) {
        mTitle.setText(titleStringResource);
        updateContentDescription();
    }

    /**
     * Sets the title text and updates the content description.
     *
     * @param title The title text to set
     */
    public void setTitle(@Nullable CharSequence title) {
        mTitle.setText(title);
        updateContentDescription();
    }

    /**
     * Sets the subtitle text and updates the content description. If the subtitle was not included in the
     * layout the string is ignored.
     *
     * @param subtitleStringResource resource id of the subtitle string
     */
    public void setSubtitle(@StringRes int subtitleStringResource) {
        // Without a subtitle view the call does nothing, and the content description is left as it
        // was.
        if (mSubtitle != null) {
            mSubtitle.setText(subtitleStringResource);
            updateContentDescription();
        }
    }

    /**
     * Sets the subtitle text and updates the content description. If the subtitle was not included in the
     * layout the string is ignored.
     *
     * @param subtitle The subtitle text to set
     */
    public void setSubtitle(@Nullable CharSequence subtitle) {
        if (mSubtitle != null) {
            mSubtitle.setText(subtitle);
            updateContentDescription();
        }
    }

    /**
     * Sets the label text
     *
     * @param stringResId The string resource id
     */
    public void setLabel(@StringRes int stringResId) {
        setLabel(getContext().getString(stringResId));
    }

    /**
     * Sets the label text. Setting the {@code null} or empty text hides the label.
     *
     * @param label The label to set
     */
    public void setLabel(@Nullable CharSequence label) {
        mLabel.setText(label);
        // GONE rather than INVISIBLE, so an empty label takes no space in the row.
        mLabel.setVisibility(!TextUtils.isEmpty(label) ? VISIBLE : GONE);

        // Must come after setText, because the description is read back from the label view.
        updateContentDescription();
    }

    /**
     * Sets the new badge text
     *
     * @param badgeStringRes Resource string identifier for badge to set
     */
    public void setBadge(@StringRes int badgeStringRes) {
        setBadge(getContext().getString(badgeStringRes));
    }

    /**
     * Sets the new badge text. Setting the {@code null} or empty {@link String} will mark the badge
     * as not visible.
     *
     * @param badge New badge to set
     */
    public void setBadge(@Nullable CharSequence badge) {
        mBadge.setText(badge);
        mBadge.setVisibility(!TextUtils.isEmpty(badge) ? VISIBLE : GONE);

        updateContentDescription();
    }

    /**
     * Order is title, label, badge, subtitle. Each part is followed by ". " and skipped when
     * empty. For example, title "Wi-Fi" with badge "New" gives "Wi-Fi. New. ".
     */
    private void updateContentDescription() {
        mContentDescriptionBuilder.setLength(0); // clears the builder
        if (!TextUtils.isEmpty(mTitle.getText())) {
            mContentDescriptionBuilder.append(mTitle.getText());
            mContentDescriptionBuilder.append(". ");
        }

        if (!TextUtils.isEmpty(mLabel.getText())) {
            mContentDescriptionBuilder.append(mLabel.getText());
            mContentDescriptionBuilder.append(". ");
        }

        if (mBadge != null && !TextUtils.isEmpty(mBadge.getText())) {
            mContentDescriptionBuilder.append(mBadge.getText());
            mContentDescriptionBuilder.append(". ");
        }

        if (mSubtitle != null && !TextUtils.isEmpty(mSubtitle.getText())) {
            mContentDescriptionBuilder.append(mSubtitle.getText());
            mContentDescriptionBuilder.append(". ");
        }
        String contentDescription = mContentDescriptionBuilder.toString();
        setContentDescription(contentDescription);
    }

    /**
     * Sets the icon for this action row
     *
     * @param icon Resource id of the drawable icon
     */
    public void setIconResource(@DrawableRes int icon) {
        setIconDrawable(AppCompatResources.getDrawable(getContext(), icon));
    }

    /**
     * Sets the icon for this action row
     *
     * @param icon The icon to set
     */
    public void setIconDrawable(@Nullable Drawable icon) {
        // A null icon hides both the icon and its container, so no space is reserved for it. The
        // previous drawable stays on the view.
        if (icon != null) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(VISIBLE);
            mIconContainer.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
            mIconContainer.setVisibility(GONE);
        }
    }

    /**
     * Sets the height of the separator.
     *
     * @param height Height in pixels.
     */
    public void setSeparatorHeightInPixels(int height) {
        // Editing the layout params in place does not trigger a layout pass, so one is requested
        // explicitly.
        mSeparator.getLayoutParams().height = height;
        mSeparator.requestLayout();
    }

    /**
     * Sets the separator visibility.
     *
     * @param visible If true separator will be visible
     */
    public void setSeparatorVisible(boolean visible) {
        // INVISIBLE keeps the separator's height, so hiding it does not change the row height.
        mSeparator.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mIcon.setEnabled(enabled);
        mTitle.setEnabled(enabled);

        if (mSubtitle != null) {
            mSubtitle.setEnabled(enabled);
        }

        if (mLabel != null) {
            mLabel.setEnabled(enabled);
        }

        if (mBadge != null) {
            mBadge.setEnabled(enabled);
        }

        mSecondaryActionIcon.setEnabled(enabled);
        mSecondaryActionText.setEnabled(enabled);
        mSecondaryActionContainer.setEnabled(enabled);
    }

    /**
     * Shows the focused overlay while the row has focus and hides it otherwise.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mFocusedOverlay.setVisibility(gainFocus ? VISIBLE : GONE);
    }

    @Override
    public String toString() {
        // The subtitle appears in the output only when the layout has a subtitle view.
        StringBuilder stringBuilder = new StringBuilder(getClass().getSimpleName());
        stringBuilder.append("{");
        stringBuilder.append("mTitle='");
        stringBuilder.append(mTitle.getText());
        stringBuilder.append("'");

        if (mSubtitle != null) {
            stringBuilder.append(", mSubtitle='");
            stringBuilder.append(mSubtitle.getText());
            stringBuilder.append("'");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A second measure pass runs only for single-line rows with a visible icon at least as
        // tall as the threshold. The minimum height must be set before re-measuring for it to take
        // effect.
        if (!isRowMultiLine() && mIcon.getVisibility() != GONE && mIcon.getMeasuredHeight() >= mLargeIconSizeThreshold) {
            setMinimumHeight(mRowHeightLargeIconSize);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Subclasses that return true skip the large-icon height adjustment in onMeasure.
     */
    protected boolean isRowMultiLine() {
        return false;
    }
}
