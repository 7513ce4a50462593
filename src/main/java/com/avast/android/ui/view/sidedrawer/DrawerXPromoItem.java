package com.avast.android.ui.view.sidedrawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.avast.android.ui.R;
import com.avast.android.ui.R2;

/**
 * Xpromo item for navigation side drawer.
 * @hide
 */
public class DrawerXPromoItem extends LinearLayout {
    @BindView(R2.id.drawer_xpromo_item_title)
    protected TextView mTitle;

    @BindView(R2.id.drawer_xpromo_item_subtitle)
    protected TextView mSubtitle;

    @BindView(R2.id.drawer_xpromo_item_icon)
    protected ImageView mIcon;

    @BindView(R2.id.drawer_xpromo_item_download_icon)
    protected View mDownloadIcon;

    @BindColor(R2.color.ui_green)
    @ColorInt
    int mColorNormal;

    @BindColor(R2.color.ui_grey_dark)
    @ColorInt
    int mColorAlert;

    /**
     * Holds the last value passed to setPromoState, including values that match no case.
     */
    private int mCurrentState;

    /**
     * Instances come from layout inflation, with the title, subtitle and icons as children.
     */
    public DrawerXPromoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Used for setting the icon resource of the xpromo drawer item..
     *
     * @param drawableResId The new item's icon resource
     */
    public void setIconResource(@DrawableRes int drawableResId) {
        setIconDrawable(AppCompatResources.getDrawable(getContext(), drawableResId));
    }

    /**
     * Used for setting the icon drawable of the drawer item.
     *
     * @param drawable The new item's drawable icon
     */
    public void setIconDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used for setting the new title of the drawer item.
     *
     * @param titleResId The new title string resource
     */
    public void setTitle(@StringRes int titleResId) {
        mTitle.setText(titleResId);
    }

    /**
     * Used for setting the new title of the xpromo drawer item.
     *
     * @param title The new title string
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Used for setting the subtitle of the xpromo drawer item.
     *
     * @param subtitleResId the new subtitle resource
     */
    public void setSubtitle(@StringRes int subtitleResId) {
        mSubtitle.setText(subtitleResId);
    }

    /**
     * Used for setting the subtitle of the xpromo drawer item.
     *
     * @param subtitle The new subtitle text
     */
    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    /**
     * Used for setting the visibility of the download icon of the xpromo drawer item.
     *
     * @param state The new item's promo state
     */
    public void setPromoState (int state) {
        // The value is stored even if it matches no case, so getPromoState returns it while the
        // visuals stay as they were.
        mCurrentState = state;
        switch(mCurrentState) {
        // The icon background, the download icon and the subtitle color always change together, so
        // the two states stay consistent.
        case 0: // normal
            mIcon.setBackgroundResource(R.drawable.ui_bg_xpromo_item_icon_normal);
            mDownloadIcon.setVisibility(GONE);
            mSubtitle.setTextColor(mColorNormal);
            break;
        case 1: // alert
            mIcon.setBackgroundResource(R.drawable.ui_bg_xpromo_item_icon_alert);
            mDownloadIcon.setVisibility(VISIBLE);
            mSubtitle.setTextColor(mColorAlert);
            break;
        }
    }

    public int getPromoState() {
        return mCurrentState;
    }
}
