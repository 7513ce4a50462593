/*
 * Builds out-of-app dialog content from a text block, a positive and a negative button, a custom
 * view slot, action rows and a footer slot. Each setter reveals the part it fills: text setters
 * show the text container, while button setters and setActions hide the bottom padding. The spacer
 * between the buttons is shown only while both buttons are visible.
 * OutAppDialogContentView_ViewBinding fills the fields.
 */
package com.avast.android.ui.dialogs.view;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

public class OutAppDialogContentView extends FrameLayout {

    @BindView(R2.id.txt_container)
    ViewGroup mTxtContainer;

    @BindView(R2.id.title)
    TextView mTitle;

    @BindView(R2.id.message)
    TextView mMessage;

    @BindView(R2.id.btn_container)
    ViewGroup mBtnContainer;

    @BindView(R2.id.btn_positive)
    Button mBtnPositive;

    @BindView(R2.id.btn_negative)
    Button mBtnNegative;

    @BindView(R2.id.btn_space)
    Space mBtnSpace;

    @BindView(R2.id.custom_view_container)
    FrameLayout mCustomViewContainer;

    @BindView(R2.id.dialog_bottom_padding)
    Space mBottomPadding;

    @BindView(R2.id.actions_container)
    ViewGroup mActionsContainer;

    @BindView(R2.id.footer_view_container)
    FrameLayout mFooterViewContainer;

    public void setMessage(@StringRes int resId) {
        // The container has to be shown because the message sits inside it; nothing in this class
        // hides it again.
        mTxtContainer.setVisibility(VISIBLE);
        mMessage.setText(resId);
        mMessage.setVisibility(VISIBLE);
    }

    public void setMessage(@NonNull CharSequence resText) {
        mTxtContainer.setVisibility(VISIBLE);
        mMessage.setText(resText);
        mMessage.setVisibility(VISIBLE);
    }

    public void setTitle(@StringRes int resId) {
        mTxtContainer.setVisibility(VISIBLE);
        mTitle.setText(resId);
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitle(@NonNull CharSequence resText) {
        mTxtContainer.setVisibility(VISIBLE);
        mTitle.setText(resText);
        mTitle.setVisibility(VISIBLE);
    }

    public void setPositiveButtonText(@StringRes int resId) {
        setPositiveButtonText(getContext().getString(resId));
    }

    public void setPositiveButtonText(@NonNull CharSequence text) {
        mBtnContainer.setVisibility(VISIBLE);
        // The bottom padding is hidden whenever a button or the action rows are shown, and no
        // method here shows it again.
        mBottomPadding.setVisibility(GONE);
        mBtnPositive.setText(text);
        mBtnPositive.setVisibility(VISIBLE);
        // This must run after the button's visibility has changed, so that the spacer check sees
        // the new state.
        updateButtonSpaceVisibility();
    }

    public void setNegativeButtonText(@StringRes int resId) {
        setNegativeButtonText(getContext().getString(resId));
    }

    public void setNegativeButtonText(@NonNull CharSequence text) {
        mBtnContainer.setVisibility(VISIBLE);
        mBottomPadding.setVisibility(GONE);
        mBtnNegative.setText(text);
        mBtnNegative.setVisibility(VISIBLE);
        updateButtonSpaceVisibility();
    }

    private void updateButtonSpaceVisibility() {
        // Example: after only setPositiveButtonText, if the negative button is not visible yet,
        // the spacer is GONE; a later setNegativeButtonText makes both buttons VISIBLE and shows
        // it, whichever call comes first.
        if (mBtnPositive.getVisibility() == VISIBLE && mBtnNegative.getVisibility() == VISIBLE) {
            mBtnSpace.setVisibility(VISIBLE);
        } else {
            mBtnSpace.setVisibility(GONE);
        }
    }

    public void setOnPositiveButtonClickListener(@Nullable OnClickListener listener) {
        mBtnPositive.setOnClickListener(listener);
    }

    public void setOnNegativeButtonClickListener(OnClickListener listener) {
        mBtnNegative.setOnClickListener(listener);
    }

    public void setPositiveButtonBackground(@DrawableRes int drawableRes) {
        mBtnPositive.setBackgroundResource(drawableRes);
    }

    public void setPositiveButtonTextColor(@ColorRes int colorRes) {
        // colorRes is a resource id that ContextCompat resolves to a color value, so it must not
        // be a color value itself.
        mBtnPositive.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setNegativeButtonBackground(@DrawableRes int drawableRes) {
        mBtnNegative.setBackgroundResource(drawableRes);
    }

    public void setNegativeButtonTextColor(@ColorRes int colorRes) {
        mBtnNegative.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setCustomView(@NonNull View view) {
        // Any earlier custom view is removed first, so the slot holds only the latest view.
        mCustomViewContainer.removeAllViews();
        mCustomViewContainer.addView(view);
    }

    public void setActions(View[] actions) {
        mBottomPadding.setVisibility(GONE);
        // Earlier action rows are removed first; an empty array leaves the container visible but
        // empty, and a null array throws in the loop.
        mActionsContainer.removeAllViews();
        mActionsContainer.setVisibility(VISIBLE);

        for (View action: actions) {
            // Each action is added at full width with its own height, in array order.
            mActionsContainer.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFooterView(@NonNull View view) {
        // Earlier footer content is replaced in the same way as in setCustomView.
        mFooterViewContainer.removeAllViews();
        mFooterViewContainer.addView(view);
    }

    protected OutAppDialogContentView() {
        super(null);
    }
}
