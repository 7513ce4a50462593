/*
 * A CheckBoxPreference that turns off single-line mode on the standard title TextView each time
 * its row view is bound.
 */
package com.talnorio.views;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Checkbox preference whose title wraps onto several lines instead of being cut to one.
 */
public class MultilineTitlePreference extends CheckBoxPreference {

    public MultilineTitlePreference(Context context) {
        super(context);
    }

    public MultilineTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineTitlePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        // super binds the title text first; the change is repeated on every bind because
        // preference rows can be reused.
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        // Layouts without android.R.id.title are left alone.
        if (title != null) {
            title.setSingleLine(false);
        }
    }
}
