/*
 * Holds a message label and an editable text field for dialog content; setters forward text and
 * hints to them, and getters expose the entered text or the field itself. ButterKnife fills the
 * fields in onFinishInflate, so the methods work only on an inflated instance.
 */
package com.avast.android.ui.dialogs.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.avast.android.ui.R2;

public class EditTextCustomDialogView extends LinearLayout {

    @BindView(R2.id.message)
    TextView mMessage;

    @BindView(R2.id.edit)
    AppCompatEditText mEditText;

    public void setMessage(@StringRes int resId) {
        mMessage.setText(resId);
    }

    public void setMessage(@NonNull CharSequence resText) {
        mMessage.setText(resText);
    }

    /**
     * Function sets text within EditText.
     *
     * @param resId string resource id
     */
    public void setEditTextString(@StringRes int resId) {
        mEditText.setText(resId);
    }

    /**
     * Function sets text within EditText.
     *
     * @param text String text
     */
    public void setEditTextString(@Nullable CharSequence text) {
        mEditText.setText(text);
    }

    public void setEditTextHint(@StringRes int resId) {
        mEditText.setHint(resId);
    }

    /**
     * A null hint is accepted and clears any hint shown.
     */
    public void setEditTextHint(String hint) {
        mEditText.setHint(hint);
    }

    public CharSequence getEditTextString() {
        // Returns a String snapshot, so later typing does not change a value that was already
        // returned.
        return mEditText.getText().toString();
    }

    public AppCompatEditText getEditText() {
        // Callers get the live field, which lets them add listeners or input settings that this
        // class does not wrap.
        return mEditText;
    }

    /**
     * Instances come from layout inflation, with the message and the edit field as children.
     */
    public EditTextCustomDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
