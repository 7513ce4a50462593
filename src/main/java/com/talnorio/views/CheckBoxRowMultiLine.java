/*
 * Builds a compound row from a layout that holds a title, a subtitle and a checkbox, and inflates
 * that layout into this frame. Every constructor inflates and binds the child views first. The
 * attribute-aware constructors then copy the title and subtitle text from XML, which only works
 * once the text views are bound. Checkbox changes are passed on to a row-level listener that
 * receives this row instead of the inner button.
 */
package com.talnorio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnorio.talnorio.R;

public class CheckBoxRowMultiLine extends FrameLayout {

    /**
     * These are filled by ButterKnife.bind in setUpView and stay null until then, so nothing may
     * touch them before inflation.
     */
    @BindView(R.id.row_title)
    TextView vTitle;
    @BindView(R.id.row_subtitle)
    TextView vSubtitle;
    @BindView(R.id.checkbox)
    CheckBox vCheckBox;

    public CheckBoxRowMultiLine(@NonNull Context context) {
        super(context);
        setUpView(context);
    }

    public CheckBoxRowMultiLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes a default style attribute of 0, so XML inflation also reaches the path that reads
        // the title and subtitle.
        this(context, attrs, 0);
    }

    public CheckBoxRowMultiLine(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView(context);
        // Must come after setUpView, because setting text before the views are bound would hit
        // null fields.
        initFromAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckBoxRowMultiLine(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUpView(context);
        initFromAttrs(context, attrs);
    }

    private void initFromAttrs(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Recycling in the finally block returns the TypedArray even if a setText call throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxRowMultiLine);
        if (typedArray == null) {
            return;
        }
        try {
            // Index 0 is the title attribute, index 1 the subtitle attribute.
            vTitle.setText(typedArray.getString(0));
            vSubtitle.setText(typedArray.getString(1));
        } finally {
            typedArray.recycle();
        }
    }

    private void setUpView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.checkbox_row_multiline, this);
        ButterKnife.bind(this);
    }

    public void setChecked(boolean checked) {
        vCheckBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        // Each call replaces the checkbox's previous listener. A null listener still installs this
        // wrapper, which then drops the change, so passing null stops forwarding.
        vCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener == null) {
                return;
            }
            listener.onCheckedChanged(this, isChecked);
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxRowMultiLine checkBoxRowMultiLine, boolean isChecked);
    }
}
