/*
 * A list row that pairs an icon, a title, an optional subtitle and label, a separator and a focus
 * overlay with a compound button, and is itself a Checkable. The checked state lives in mChecked
 * and is copied to the button. setChecked tells the public listener first and then the package
 * widget listener, with a flag that stops nested changes from notifying again. A click goes to a
 * registered click listener, or toggles the checked state when none is set. The text setters
 * rebuild the content description, and only the checked flag is saved and restored across instance
 * state.
 */
package com.avast.android.ui.view.list;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;
import com.avast.android.ui.view.list.internal.ProBadgeTextView;
import com.avast.android.ui.R2;

abstract public class CompoundRow extends FrameLayout implements Checkable {
    /**
     * Reused buffer for updateContentDescription; it is cleared at the start of each rebuild, so
     * nothing else should keep or write to it.
     */
    private StringBuilder mContentDescriptionBuilder = new StringBuilder();

    @BindView(R2.id.compound_row_compound_button_container)
    ViewGroup mCompoundButtonContainer;
    @BindView(R2.id.compound_row_icon_container)
    ViewGroup mIconContainer;
    @BindView(R2.id.compound_row_icon)
    ImageView mIcon;
    @BindView(R2.id.compound_row_title)
    ProBadgeTextView mTitle;
    /**
     * Bound optionally, so the layout may lack a subtitle; every use below checks for null first.
     */
    @Nullable
    @BindView(R2.id.compound_row_subtitle)
    TextView mSubtitle;
    @BindView(R2.id.compound_row_separator)
    View mSeparator;
    @BindView(R2.id.compound_row_focused_overlay)
    View mFocusedOverlay;

    @Nullable
    @BindView(R2.id.compound_row_label)
    TextView mLabel;

    /**
     * The check control that setChecked mirrors; whether it is clickable and focusable follows
     * whether a row click listener is set.
     */
    protected CompoundButton mCompoundButton;

    /**
     * Used together by onMeasure: when the visible icon's measured height reaches
     * mLargeIconSizeThreshold, the row's minimum height is raised to mRowHeightLargeIconSize.
     */
    private int mRowHeightLargeIconSize;
    private int mLargeIconSizeThreshold;

    private boolean mChecked;
    /**
     * True while listeners are being called; a setChecked made from inside a listener still
     * updates the state and the button but notifies no one.
     */
    private boolean mBroadcastingCheckChange;
    /**
     * True only inside setCheckedWithoutListener; it silences the public listener but not the
     * widget listener.
     */
    private boolean mCheckChangeWithoutListener;
    @Nullable
    private OnCheckedChangeListener mOnCheckedChangeListener;
    @Nullable
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
    @Nullable
    private OnClickListener mOnClickListener;

    protected CompoundRow() {
        super(null);
    }

    /**
     * Subclasses may override this to supply another layout; the base returns the standard
     * compound row layout.
     */
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.ui_view_compound_row;
    }

    /**
     * Passes the enabled state on to each child so they draw as disabled; the subtitle and label
     * are skipped when the layout has none.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIcon.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mCompoundButton.setEnabled(enabled);

        if (mSubtitle != null) {
            mSubtitle.setEnabled(enabled);
        }
        if (mLabel != null) {
            mLabel.setEnabled(enabled);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: the button is not touched and no listener
        // is called.
        if (mChecked != checked) {
            mChecked = checked;
            // The button is updated before the recursion check, so even a nested change from a
            // listener keeps the button in step with mChecked.
            mCompoundButton.setChecked(checked);

            // Avoid infinite recursions.
            if (mBroadcastingCheckChange) {
                return;
            }

            mBroadcastingCheckChange = true;

            if (!mCheckChangeWithoutListener && mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, checked);
            }

            if (mOnCheckedChangeWidgetListener != null) {
                mOnCheckedChangeWidgetListener.onCheckedChanged(this, checked);
            }

            mBroadcastingCheckChange = false;
        }
    }

    /**
     * Only the public listener is skipped; the widget listener still runs.
     */
    public void setCheckedWithoutListener(boolean checked) {
        mCheckChangeWithoutListener = true;
        setChecked(checked);
        mCheckChangeWithoutListener = false;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Goes through setChecked, so listeners fire the same as for a direct change.
     */
    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        boolean handled = false;
        if (mOnClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnClickListener.onClick(this);

            handled = true;
        } else {
            toggle();
        }

        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        return handled;
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(@Nullable OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    public CompoundButton getCompoundButton() {
        return mCompoundButton;
    }

    /**
     * Each title, subtitle and label setter rebuilds the content description after changing its
     * text.
     */
    public void setTitle(@StringRes int titleRes) {
        mTitle.setTitle(titleRes);
        updateContentDescription();
    }

    public void setTitle(@Nullable CharSequence title) {
        mTitle.setTitle(title);
        updateContentDescription();
    }

    /**
     * Does nothing when the layout has no subtitle view, and the content description is then not
     * rebuilt.
     */
    public void setSubtitle(@StringRes int subtitleRes) {
        if (mSubtitle != null) {
            mSubtitle.setText(subtitleRes);
            updateContentDescription();
        }
    }

    public void setSubtitle(@Nullable CharSequence subtitle) {
        if (mSubtitle != null) {
            mSubtitle.setText(subtitle);
            updateContentDescription();
        }
    }

    public void setBadgeText(@StringRes int textRes) {
        // Badges are not supported by this row.
    }

    public void setBadgeText(@Nullable CharSequence text) {
        // Badges are not supported by this row.
    }

    /**
     * Resolves the string and delegates, so a resource with empty text also hides the label.
     */
    public void setLabel(@StringRes int labelRes) {
        setLabel(getContext().getString(labelRes));
    }

    /**
     * A null or empty label sets the view to GONE, so it takes no space.
     */
    public void setLabel(@Nullable CharSequence label) {
        if (mLabel != null) {
            mLabel.setText(label);
            mLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
            updateContentDescription();
        }
    }

    /**
     * Joins the non-empty parts in the order title, label, subtitle, each followed by ". "; for
     * example, title "Wi-Fi", no label and subtitle "On" give "Wi-Fi. On. ". When all are empty
     * the description is an empty string.
     */
    private void updateContentDescription() {
        mContentDescriptionBuilder.setLength(0);

        if (!TextUtils.isEmpty(mTitle.getTitle())) {
            mContentDescriptionBuilder.append(mTitle.getTitle()).append(". ");
        }

        if (mLabel != null && !TextUtils.isEmpty(mLabel.getText())) {
            mContentDescriptionBuilder.append(mLabel.getText()).append(". ");
        }

        if (mSubtitle != null && !TextUtils.isEmpty(mSubtitle.getText())) {
            mContentDescriptionBuilder.append(mSubtitle.getText()).append(". ");
        }

        setContentDescription(mContentDescriptionBuilder.toString());
    }

    /**
     * AppCompatResources is used so that vector drawables also load on older platform versions.
     */
    public void setIconResource(@DrawableRes int drawableRes) {
        setIconDrawable(AppCompatResources.getDrawable(getContext(), drawableRes));
    }

    /**
     * A null drawable hides both the icon and its container, but leaves the previous drawable set
     * on the ImageView.
     */
    public void setIconDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
            mIcon.setVisibility(View.VISIBLE);
            mIconContainer.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
            mIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses return true to skip the large-icon height adjustment in onMeasure.
     */
    protected boolean isRowMultiLine() {
        return false;
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the separator keeps its space and the row height
     * does not change.
     */
    public void setSeparatorVisible(boolean visible) {
        mSeparator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Changes the existing layout params in place; requestLayout is needed for the new height to
     * take effect.
     */
    public void setSeparatorHeightInPixels(int separatorHeightPixels) {
        mSeparator.getLayoutParams().height = separatorHeightPixels;
        mSeparator.requestLayout();
    }

    /**
     * Makes the row clickable. A non-null listener makes the inner button clickable and focusable;
     * null makes it inert so touches fall through to the row. The row stays clickable after the
     * listener is cleared.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (!isClickable()) {
            setClickable(true);
        }
        mOnClickListener = l;
        setCompoundButtonActive(l != null);
    }

    private void setCompoundButtonActive(boolean active) {
        mCompoundButton.setClickable(active);
        mCompoundButton.setFocusable(active);
    }

    /**
     * Reports only the listener stored by this class.
     */
    @Override
    public boolean hasOnClickListeners() {
        return mOnClickListener != null;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mFocusedOverlay.setVisibility(gainFocus ? View.VISIBLE : View.GONE);
    }

    /**
     * Includes the subtitle only when the layout has one; the label is not included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append("{");
        sb.append("mTitle='").append(mTitle.getTitle()).append("'");

        if (mSubtitle != null) {
            sb.append(", mSubtitle='").append(mSubtitle.getText()).append("'");
        }
        return sb.append("}").toString();
    }

    /**
     * A second measure pass runs only for a single-line row whose icon is shown and measures at
     * least the threshold. For example, with a 40px threshold and a 48px icon, the minimum height
     * is raised and the row is measured again. The raised minimum stays set for later passes.
     */
    @SuppressLint("Override")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isRowMultiLine() || mIcon.getVisibility() == View.GONE) {
            return;
        }
        if (mIcon.getMeasuredHeight() >= mLargeIconSizeThreshold) {
            // measure again with the larger minimum height
            setMinimumHeight(mRowHeightLargeIconSize);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Children do not save or restore their own state, so the compound button's state comes back
     * only through the row's checked flag.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.mChecked = isChecked();
        return ss;
    }

    /**
     * Restoring goes through setChecked, so listeners are called when the restored value differs
     * from the current one.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.mChecked);
    }

    /**
     * Writes the checked flag as an int, 1 or 0, after the superclass state; the Parcel
     * constructor reads it back in the same order.
     */
    private static class SavedState extends BaseSavedState {
        private boolean mChecked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            mChecked = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mChecked ? 1 : 0);
        }

        /**
         * Creator that Parcelable needs in order to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a {@code CompoundRow} has changed.
         *
         * @param buttonView The {@code CompoundRow} whose state has changed.
         * @param isChecked  The new checked state of {@code buttonView}.
         */
        void onCheckedChanged(CompoundRow buttonView, boolean isChecked);
    }
}
