/*
 * Wraps a message label and a checkbox for dialog content, with setters that forward to those two
 * child views. The fields stay null until onFinishInflate binds them, so every setter may only be
 * called after inflation has finished.
 */
package com.avast.android.ui.dialogs.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.avast.android.ui.R2;

/** This class is used as a view parent for dialog content with a single checkbox. */
public class CheckBoxCustomDialogView extends LinearLayout {

    @BindView(R2.id.message)
    TextView mMessage;

    @BindView(R2.id.checkbox)
    CheckBox mCheckBox;

    /**
     * CompoundButton calls this listener for programmatic setChecked changes too, so register it
     * after the initial setChecked if that first state should not be reported.
     */
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setMessage(@StringRes int resId) {
        mMessage.setText(resId);
    }

    public void setMessage(@Nullable CharSequence resText) {
        mMessage.setText(resText);
    }

    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    public void setCheckboxText(@StringRes int resId) {
        mCheckBox.setText(resId);
    }

    public void setCheckboxText(@Nullable CharSequence text) {
        mCheckBox.setText(text);
    }

    /**
     * Instances come from layout inflation, with the message and the checkbox as children.
     */
    public CheckBoxCustomDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until onFinishInflate because the message and checkbox children do
        // not exist before then.
        ButterKnife.bind(this);
    }
}
