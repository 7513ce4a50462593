package com.avast.android.ui.view.grid;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.avast.android.ui.R2;
import com.avast.android.utils.android.UIUtils;

/**
 * Custom view component which displays a grid item with an image, title, subtitle, icon and a checkbox.
 */
public class GridItemView extends RelativeLayout {

    /**
     * 255 * 0.2 is 51.0, which the cast truncates to 51, so this is a 20% alpha on the 0–255
     * scale.
     */
    private static int CHECKED_OVERLAY_ALPHA = (int) (255 * 0.2);
    /**
     * Elevation in dp. onFinishInflate converts it to pixels for the current screen density.
     */
    private static int GRID_ELEVATION = 4;

    @BindView(R2.id.grid_image) ImageView mImage;

    @BindView(R2.id.grid_info) TextView mTitle;

    @BindView(R2.id.grid_icon) ImageView mIcon;

    @BindView(R2.id.grid_title) TextView mSubtitle;

    @BindView(R2.id.grid_check_simple) CheckBox mCheckboxSimple;

    @BindView(R2.id.grid_check) CheckBox mCheckbox;

    @BindView(R2.id.grid_overlay) ViewGroup mOverlay;

    @BindView(R2.id.layout_checkbox_simple) ViewGroup mLayoutCheckboxSimple;

    @BindView(R2.id.checkbox_background) View mCheckboxSimpleLayoutBackground;

    @BindView(R2.id.grid_layout_bottom) ViewGroup mBottomLayout;

    @BindDrawable(R2.drawable.ui_grid_overlay_normal) Drawable mOverlayNormal;

    @BindDrawable(R2.drawable.ui_grid_overlay_checked) Drawable mOverlayChecked;

    private int mStyle;

    protected GridItemView() {
        super(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Converting dp to pixels keeps the shadow depth the same across densities. ViewCompat
        // skips elevation on platforms that do not support it.
        ViewCompat.setElevation(this, UIUtils.getPxFromDpi(getContext(), GRID_ELEVATION));
    }

    /**
     * Sets the image {@link Drawable}
     *
     * @param image The {@link Drawable} to set
     */
    public void setImage(@Nullable Drawable image) {
        mImage.setImageDrawable(image);
    }

    /**
     * Sets the image with the given drawable resource
     *
     * @param icon The resource id of the drawable
     */
    public void setImage(@DrawableRes int icon) {
        setImage(AppCompatResources.getDrawable(getContext(), icon));
    }

    public ImageView getImage() {
        return mImage;
    }

    /**
     * Sets the title with the given string resource
     *
     * @param strResId The resource id of the string
     */
    public void setTitleText(@StringRes int strResId) {
        setTitle(getResources().getString(strResId));
    }

    /**
     * Sets the title with the given string
     *
     * @param title The title to set
     */
    public void setTitle(@Nullable String title) {
        mTitle.setText(title);
    }

    /**
     * Sets the icon with the given {@link Drawable}
     *
     * @param icon The {@link Drawable} to set
     */
    public void setIcon(@Nullable Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    /**
     * Sets the icon with the given drawable resource
     *
     * @param icon The resource id of the drawable
     */
    public void setIcon(@DrawableRes int icon) {
        setIcon(AppCompatResources.getDrawable(getContext(), icon));
    }

    /**
     * Sets the subtitle with the given string resource
     *
     * @param strResId The resource id of the string
     */
    public void setSubtitle(@StringRes int strResId) {
        setSubtitle(getResources().getString(strResId));
    }

    /**
     * Sets the subtitle with the given string
     *
     * @param subtitle The string to set
     */
    public void setSubtitle(@Nullable String subtitle) {
        mSubtitle.setText(subtitle);
    }

    /**
     * Sets the checkbox state
     *
     * @param isChecked The state to set
     */
    public void setChecked(boolean isChecked) {
        // Only the checkbox that belongs to the current layout style is updated. The other one
        // keeps whatever state it had.
        if (hasExtendedLayout()) {
            mCheckbox.setChecked(isChecked);
        } else {
            mCheckboxSimple.setChecked(isChecked);
        }

        // The overlay is refreshed here directly, so it follows setChecked even when no change
        // listener has been installed.
        changeCheckedOverlay();
    }

    /**
     * Reads the state back from the active checkbox, so the overlay matches it both after
     * setChecked and inside the change listeners.
     */
    private void changeCheckedOverlay() {
        boolean isChecked;

        if (hasExtendedLayout()) {
            isChecked = mCheckbox.isChecked();
        } else {
            isChecked = mCheckboxSimple.isChecked();
        }

        //noinspection deprecation
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mOverlay.setBackgroundDrawable((isChecked) ? mOverlayChecked : mOverlayNormal);
        } else {
            mOverlay.setBackground((isChecked) ? mOverlayChecked : mOverlayNormal);
        }
    }

    /**
     * Checks if the view has an extended layout
     *
     * @return {@code true} if layout is extended, {@code false} otherwise
     */
    public boolean hasExtendedLayout() {
        // The extended layout is used only when mStyle is 1. Any other value, including the
        // default 0, selects the simple checkbox.
        return (mStyle == 1);
    }

    /**
     * Always installs a wrapper, even for a null listener, so the overlay keeps following the
     * checkbox. It replaces any listener set by an earlier call.
     */
    public void setOnCheckedChangeListener(@Nullable final CompoundButton.OnCheckedChangeListener listener) {
        if (hasExtendedLayout()) {
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null) {
                        listener.onCheckedChanged(compoundButton, b);
                    }
                    // The caller's listener runs first, then the overlay is updated from the
                    // checkbox state.
                    changeCheckedOverlay();
                }
            });
        } else {
            mCheckboxSimple.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The simple style shows its checkbox background only while checked. INVISIBLE
                    // keeps its space in the layout, so unchecking does not shift the other views.
                    mCheckboxSimpleLayoutBackground.setVisibility((b) ? View.VISIBLE : View.INVISIBLE);
                    if (listener != null) {
                        listener.onCheckedChanged(compoundButton, b);
                    }
                    changeCheckedOverlay();
                }
            });
        }
    }
}
