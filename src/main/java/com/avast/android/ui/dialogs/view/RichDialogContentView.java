/*
 * Body of a rich dialog: a frame layout whose content container, image, title, message, button row
 * and optional close button are bound into fields by its binding class. Each text, image and
 * listener setter writes to one child view and makes it visible. The background, text colour and
 * orientation setters change appearance only. A custom header can be placed above the existing
 * content and replaced by later calls, which a flag tracks.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R2;

public class RichDialogContentView extends FrameLayout {

    @BindView(R2.id.content_container) LinearLayout mContentContainer;
    @BindView(R2.id.image) ImageView mImage;
    @BindView(R2.id.title) TextView mTitle;
    @BindView(R2.id.message) TextView mMessage;
    @BindView(R2.id.btn_negative) Button mBtnNegative;
    @BindView(R2.id.btn_positive) Button mBtnPositive;
    @BindView(R2.id.btn_close) @Nullable ImageButton mBtnClose;
    @BindView(R2.id.button_container) LinearLayout mButtonContainer;
    /**
     * This flag becomes true once a header has been inserted at index 0 of the content container.
     * setCustomHeader reads it to decide whether that slot holds an earlier header to remove.
     */
    private boolean mHeaderAlreadySet = false;

    protected RichDialogContentView() {
        super(null);
    }

    public synchronized void setCustomHeader(@NonNull View header) {
        if (mHeaderAlreadySet) {
            // Only a header added by an earlier call is removed. On the first call nothing is
            // removed, and the existing children each shift down one index.
            mContentContainer.removeViewAt(0);
        }
        // The header spans the container's full width and takes only the height it needs.
        mContentContainer.addView(header, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderAlreadySet = true;
    }

    public void setTitle(@StringRes int title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitle(@NonNull CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    public void setMessage(@StringRes int message) {
        mMessage.setText(message);
        mMessage.setVisibility(VISIBLE);
    }

    public void setMessage(@NonNull CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(VISIBLE);
    }

    public void setPositiveButtonText(@StringRes int text) {
        mBtnPositive.setText(text);
        mBtnPositive.setVisibility(VISIBLE);
    }

    public void setPositiveButtonText(@NonNull CharSequence text) {
        mBtnPositive.setText(text);
        mBtnPositive.setVisibility(VISIBLE);
    }

    public void setNegativeButtonText(@StringRes int text) {
        mBtnNegative.setText(text);
        mBtnNegative.setVisibility(VISIBLE);
    }

    public void setNegativeButtonText(@NonNull CharSequence text) {
        mBtnNegative.setText(text);
        mBtnNegative.setVisibility(VISIBLE);
    }

    public void setOnPositiveButtonClickListener(@Nullable OnClickListener listener) {
        mBtnPositive.setOnClickListener(listener);
        // The button is made visible even when the listener is null, so passing null still leaves
        // it shown.
        mBtnPositive.setVisibility(VISIBLE);
    }

    public void setOnNegativeButtonClickListener(@Nullable OnClickListener listener) {
        mBtnNegative.setOnClickListener(listener);
        mBtnNegative.setVisibility(VISIBLE);
    }

    public void setImage(@DrawableRes int imageResource) {
        mImage.setImageResource(imageResource);
        mImage.setVisibility(VISIBLE);
    }

    public void setPositiveButtonBackground(@DrawableRes int resId) {
        mBtnPositive.setBackgroundResource(resId);
    }

    public void setPositiveButtonTextColor(@ColorRes int colorRes) {
        // The colour resource is turned into a colour value through ContextCompat, using this
        // view's context, before it is set on the button.
        mBtnPositive.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setNegativeButtonBackground(@DrawableRes int resId) {
        mBtnNegative.setBackgroundResource(resId);
    }

    public void setNegativeButtonTextColor(@ColorRes int colorRes) {
        mBtnNegative.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * The value goes straight to LinearLayout.setOrientation, so it takes LinearLayout.HORIZONTAL
     * to lay the buttons in a row or VERTICAL to stack them in a column.
     */
    public void setButtonsOrientation(int orientation) {
        mButtonContainer.setOrientation(orientation);
    }

    /**
     * Sets the click listener of the close button, if the layout contains one.
     */
    public void setOnCloseButtonClickListener(@Nullable OnClickListener closeListener) {
        // mBtnClose is null when the inflated layout has no close button, and in that case the
        // listener is ignored.
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(closeListener);
        }
    }
}
