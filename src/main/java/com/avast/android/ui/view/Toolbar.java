/*
 * Extends the support toolbar to show title and subtitle in its own bound TextViews rather than
 * the built-in ones. After inflation each of these text views gets its stored text appearance, a
 * bundled regular font and a preferred pixel size, but only when its appearance id is non-zero.
 * The setTitle and setSubtitle overrides write straight to these views, and the subtitle view is
 * shown or hidden along with its text.
 */
package com.avast.android.ui.view;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

public class Toolbar extends android.support.v7.widget.Toolbar {

    @BindView(R2.id.toolbar_title)
    TextView mTitle;

    @BindView(R2.id.toolbar_subtitle)
    TextView mSubtitle;

    @StyleRes
    private int mTitleTextAppearance;

    @StyleRes
    private int mSubtitleTextAppearance;

    private float mPreferredTitleTextSize;

    private float mPreferredSubtitleTextSize;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupTitleStyle();
        setupSubtitleStyle();
    }

    private void setupTitleStyle() {
        // Zero means no appearance is configured, so the view keeps its layout styling. The font
        // and size are applied after setTextAppearance because that call would otherwise override
        // them.
        if (mTitleTextAppearance != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTitle.setTextAppearance(mTitleTextAppearance);
            } else {
                //noinspection deprecation
                mTitle.setTextAppearance(getContext(), mTitleTextAppearance);
            }
            // Set the default font
            mTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf"));
            // The size is in raw pixels, so mPreferredTitleTextSize must already be converted from
            // dp or sp.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPreferredTitleTextSize);
        }
    }

    private void setupSubtitleStyle() {
        if (mSubtitleTextAppearance != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSubtitle.setTextAppearance(mSubtitleTextAppearance);
            } else {
                //noinspection deprecation
                mSubtitle.setTextAppearance(getContext(), mSubtitleTextAppearance);
            }
            // Set the default font
            mSubtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf"));
            mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPreferredSubtitleTextSize);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void setTitle(@StringRes int resId) {
        mTitle.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void setSubtitle(@StringRes int resId) {
        mSubtitle.setText(resId);
        // The resource-id form always makes the subtitle visible. The CharSequence form instead
        // hides it for null or empty text.
        mSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSubtitle(CharSequence title) {
        mSubtitle.setText(title);
        mSubtitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    protected Toolbar() {
        super(null);
    }
}
