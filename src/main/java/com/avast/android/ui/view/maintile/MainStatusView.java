/*
 * Shows a title line and a subtitle line in a LinearLayout. Text setters also control visibility,
 * and color setters only tint the text.
 */
package com.avast.android.ui.view.maintile;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

public class MainStatusView extends LinearLayout {

    @BindView(R2.id.main_status_title)
    TextView mTitle;

    @BindView(R2.id.main_status_subtitle)
    TextView mSubtitle;

    protected MainStatusView() {
        super(null);
    }

    /**
     * The resource-id overloads always make the line visible, even when the string resource is
     * empty, unlike the CharSequence overloads.
     */
    public void setTitle(@StringRes int resId) {
        mTitle.setText(resId);
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitle(@Nullable CharSequence txt) {
        mTitle.setText(txt);
        // Null or empty text sets GONE, so the line takes no layout space; any other text shows it
        // again.
        mTitle.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
    }

    public void setTitleColor(@ColorInt int titleColor) {
        mTitle.setTextColor(titleColor);
    }

    public void setSubtitle(@StringRes int resId) {
        mSubtitle.setText(resId);
        mSubtitle.setVisibility(VISIBLE);
    }

    public void setSubtitle(@Nullable CharSequence txt) {
        mSubtitle.setText(txt);
        // Same rule as the title: an empty or null subtitle is hidden rather than left as a blank
        // visible line.
        mSubtitle.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
    }

    public void setSubtitleColor(@ColorInt int subtitleColor) {
        mSubtitle.setTextColor(subtitleColor);
    }
}
