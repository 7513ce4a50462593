/*
 * Holds the views of a bottom sheet (icon, title, subtitle and two action texts) and provides
 * setters that fill them. Each icon or text setter shows its view when given a value and hides it
 * with GONE when given null; the resource-id overloads resolve the resource and delegate to those
 * setters. Setting the title also switches the subtitle's text appearance, with dark variants
 * chosen by mDarkStyle. The view fields are bound from the layout by id and must be bound before
 * any setter runs.
 */
package com.avast.android.ui.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;
import com.avast.android.ui.utils.CompatUtils;

public class BottomSheetLayout extends LinearLayout {

    @BindView(R.id.bottom_sheet_icon)
    ImageView mIcon;
    @BindView(R.id.bottom_sheet_title)
    TextView mTitle;
    @BindView(R.id.bottom_sheet_subtitle)
    TextView mSubtitle;
    @BindView(R.id.bottom_sheet_secondary_action)
    TextView mSecondaryAction;
    @BindView(R.id.bottom_sheet_primary_action)
    TextView mPrimaryAction;
    @BindView(R.id.bottom_sheet_inner)
    View mInnerLayout;

    /**
     * Chooses the dark text appearance variants for the subtitle; it is read on each setTitleText
     * call, so changing it affects only later title updates.
     */
    protected boolean mDarkStyle;

    protected BottomSheetLayout() {
        super(null);
    }

    /**
     * Resolves the drawable through AppCompatResources, which also loads vector drawables on older
     * platforms; a null result hides the icon.
     */
    public void setIcon(@DrawableRes int iconRes) {
        setIcon(AppCompatResources.getDrawable(getContext(), iconRes));
    }

    public void setIcon(@Nullable Drawable icon) {
        if (icon != null) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The resource-id overloads always pass a non-null string, so they can only show their view;
     * to hide it, pass null to the String overload.
     */
    public void setTitleText(@StringRes int titleRes) {
        setTitleText(getResources().getString(titleRes));
    }

    /**
     * The subtitle's text appearance follows the title's presence: Body2 when a title is shown and
     * Subtitle2 when it is hidden, each with a dark variant.
     */
    public void setTitleText(@Nullable String title) {
        if (title != null) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
            CompatUtils.setTextAppearance(mSubtitle, mSubtitle.getContext(),
                    mDarkStyle ? R.style.UI_TextAppearance_Body2_Dark : R.style.UI_TextAppearance_Body2);
        } else {
            mTitle.setVisibility(View.GONE);
            CompatUtils.setTextAppearance(mSubtitle, mSubtitle.getContext(),
                    mDarkStyle ? R.style.UI_TextAppearance_Subtitle2_Dark : R.style.UI_TextAppearance_Subtitle2);
        }
    }

    public void setSubtitleText(@StringRes int subtitleRes) {
        setSubtitleText(getResources().getString(subtitleRes));
    }

    public void setSubtitleText(@Nullable String subtitle) {
        if (subtitle != null) {
            mSubtitle.setText(subtitle);
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }

    public void setPrimaryActionText(@StringRes int actionStringRes) {
        setPrimaryActionText(getResources().getString(actionStringRes));
    }

    public void setPrimaryActionText(@Nullable String action) {
        if (action != null) {
            mPrimaryAction.setText(action);
            mPrimaryAction.setVisibility(View.VISIBLE);
        } else {
            mPrimaryAction.setVisibility(View.GONE);
        }
    }

    public void setSecondaryActionText(@StringRes int actionStringRes) {
        setSecondaryActionText(getResources().getString(actionStringRes));
    }

    public void setSecondaryActionText(@Nullable String action) {
        if (action != null) {
            mSecondaryAction.setText(action);
            mSecondaryAction.setVisibility(View.VISIBLE);
        } else {
            mSecondaryAction.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener clears the click handler; hiding the action text with a null string leaves
     * any listener in place.
     */
    public void setPrimaryActionOnClickListener(@Nullable OnClickListener listener) {
        mPrimaryAction.setOnClickListener(listener);
    }

    public void setSecondaryActionOnClickListener(@Nullable OnClickListener listener) {
        mSecondaryAction.setOnClickListener(listener);
    }
}
