/*
 * Combines a switch, a title and an optional label into one checkable row whose own mChecked flag
 * holds the state. Clicking the row toggles it. setChecked pushes the state to the inner switch,
 * picks the title for the enabled/checked combination, refreshes the drawable state and notifies
 * the listener unless that is suppressed. Saving and restoring bypass the children; instead
 * SavedState records enabled, checked and label text, and onRestoreInstanceState replays them
 * through the public setters.
 */
package com.avast.android.ui.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

/**
 * UI component for switch with label.
 */
public class SwitchBar extends LinearLayout implements Checkable {

    /**
     * Extra drawable state added when the bar is enabled and checked.
     */
    private final static int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private OnCheckedChangeListener mOnCheckedChangeListener;

    @BindView(R2.id.switch_bar_switch)
    SwitchCompat mSwitch;

    @BindView(R2.id.switch_bar_title)
    TextView mTitle;

    @BindView(R2.id.switch_bar_label)
    TextView mLabel;

    private String mTitleTextOn;
    private String mTitleTextOff;
    private String mTitleTextDisabled;
    private boolean mChecked;
    /**
     * Set only while setCheckedWithoutListener runs, so that setChecked skips the callback.
     */
    private boolean mCheckChangeWithoutListener;
    /**
     * Set while the listener runs, so a setChecked call made from inside the callback updates
     * state without notifying again.
     */
    private boolean mBroadcastingCheckChange;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        refreshDrawableState();
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so any click listener already sees the new
        // checked value.
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setCheckedWithoutListener(boolean checked) {
        mCheckChangeWithoutListener = true;
        setChecked(checked);
        mCheckChangeWithoutListener = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The title is recomputed from isEnabled of this view, which super.setEnabled has just
        // updated.
        setTitleTextInternal();

        mSwitch.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mLabel.setEnabled(enabled);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns early, with no callback and no redraw.
        if (mChecked == checked) {
            return;
        }

        mChecked = checked;

        mSwitch.setChecked(checked);
        setTitleTextInternal();
        refreshDrawableState();

        if (mOnCheckedChangeListener != null && !mCheckChangeWithoutListener && !mBroadcastingCheckChange) {
            mBroadcastingCheckChange = true;
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
            mBroadcastingCheckChange = false;
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (!isEnabled()) {
            // A negative attribute id marks the state as absent, so a disabled bar reports
            // not-enabled and never reports checked, even when mChecked is true.
            int[] stateSetEnable = {
                    -android.R.attr.state_enabled
            };
            mergeDrawableStates(drawableState, stateSetEnable);
        } else if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTitleOn(String titleTextOn) {
        mTitleTextOn = titleTextOn;
        setTitleTextInternal();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTitleOff(String titleTextOff) {
        mTitleTextOff = titleTextOff;
        setTitleTextInternal();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTitleDisabled(String titleTextDisabled) {
        mTitleTextDisabled = titleTextDisabled;
        setTitleTextInternal();
    }

    private void setTitleTextInternal() {
        if (isEnabled()) {
            // A null title for the current case gives empty text. For example, enabled and checked
            // shows mTitleTextOn, while disabled shows mTitleTextDisabled whatever mChecked is.
            mTitle.setText(mChecked ? mTitleTextOn : mTitleTextOff);
        } else {
            mTitle.setText(mTitleTextDisabled);
        }
    }

    public void setLabel(String labelText) {
        // Null or empty text hides the label entirely instead of showing a blank line.
        if (!TextUtils.isEmpty(labelText)) {
            mLabel.setVisibility(VISIBLE);
            mLabel.setText(labelText);
        } else {
            mLabel.setVisibility(GONE);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved; children are covered by SavedState.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored; children are covered by SavedState.
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.mEnabled = isEnabled();
        ss.mChecked = isChecked();
        // The label text is read from the TextView, so it is never null here.
        ss.mLabelText = mLabel.getText().toString();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Enabled is restored before checked, so the title chosen by setChecked reflects the
        // restored enabled state. setChecked may fire the listener if the restored value differs
        // from the current one.
        setEnabled(ss.mEnabled);
        setChecked(ss.mChecked);
        setLabel(ss.mLabelText);
    }

    protected SwitchBar() {
        super(null);
    }

    /**
     * Interface definition for a callback to be invoked when a {@link SwitchBar} is checked or unchecked.
     */
    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of a {@link SwitchBar} has changed.
         *
         * @param switchBar The SwitchBar view whose state has changed.
         * @param isChecked The new checked state of switchBar.
         */
        void onCheckedChanged(SwitchBar switchBar, boolean isChecked);
    }

    /**
     * Class for maintaining the state of a {@link SwitchBar}.
     */
    @SuppressWarnings("WeakerAccess")
    public static class SavedState extends View.BaseSavedState {

        boolean mEnabled;
        boolean mChecked;
        String mLabelText;

        /**
         * Constructor called from {@link SwitchBar#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            // The booleans are stored as the ints 1 and 0 and read back in the same order
            // writeToParcel writes them.
            mEnabled = (in.readInt() == 1);
            mChecked = (in.readInt() == 1);
            mLabelText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mEnabled ? 1 : 0);
            out.writeInt(mChecked ? 1 : 0);
            out.writeString(mLabelText);
        }

        /**
         * Lets the framework rebuild SavedState from a parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
