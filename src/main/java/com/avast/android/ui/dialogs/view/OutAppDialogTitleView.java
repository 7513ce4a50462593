/*
 * Title bar for an out-of-app dialog. Its child views are injected into the annotated fields by
 * the companion binding class, and the setters then change their visibility, text, images and
 * click listeners. Any background change swaps the logo, settings and close images to their white
 * drawables. Setting a title or an icon hides the logo and shows the title row instead. The
 * settings and close visibility setters each check the other button's current state to decide
 * whether the spacer shows.
 */
package com.avast.android.ui.dialogs.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;
import com.avast.android.ui.R2;

public class OutAppDialogTitleView extends RelativeLayout {

    @BindView(R2.id.app_title) TextView mAppTitle;
    @BindView(R2.id.app_icon) ImageView mAppIcon;
    @BindView(R2.id.app_title_layout) ViewGroup mAppTitleLayout;
    @BindView(R2.id.avast_logo) ImageView mAvastLogo;
    @BindView(R2.id.close) ImageButton mBtnClose;
    /**
     * The spacer shows in only one state: settings visible and close not visible. Both visibility
     * setters keep it in step.
     */
    @BindView(R2.id.settings_space) Space mBtnSettingsSpace;
    @BindView(R2.id.settings) ImageButton mBtnSettings;

    protected OutAppDialogTitleView() {
        super(null);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        // All three background overrides end in this call, so the icons switch to white drawables
        // whatever colour or drawable was passed.
        updateTitleComponentsColor();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);

        updateTitleComponentsColor();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);

        updateTitleComponentsColor();
    }

    private void updateTitleComponentsColor() {
        mAvastLogo.setImageResource(R.drawable.ui_img_dialog_app_logo_white);
        mBtnSettings.setImageResource(R.drawable.ui_ic_settings_white_24_px);
        mBtnClose.setImageResource(R.drawable.ui_ic_close_white_24_px);
    }

    public void setButtonSettingsVisibility(boolean shouldShow) {
        mBtnSettings.setVisibility(shouldShow ? VISIBLE : GONE);
        //show space only if the settings button is shown and the close button is hidden
        if (shouldShow && mBtnClose.getVisibility() != VISIBLE) {
            mBtnSettingsSpace.setVisibility(VISIBLE);
        } else {
            mBtnSettingsSpace.setVisibility(GONE);
        }
    }

    public void setOnSettingsButtonClickListener(OnClickListener listener) {
        mBtnSettings.setOnClickListener(listener);
    }

    /**
     * Sets visibility of OutApp dialog "close" button.
     */
    public void setButtonCloseVisibility(boolean shouldShow) {
        mBtnClose.setVisibility(shouldShow ? VISIBLE : GONE);
        //show space only if the settings button is shown and the close button is hidden
        if (mBtnSettings.getVisibility() == View.VISIBLE && !shouldShow) {
            mBtnSettingsSpace.setVisibility(VISIBLE);
        } else {
            mBtnSettingsSpace.setVisibility(GONE);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        mBtnClose.setOnClickListener(listener);
    }

    /**
     * Sets OutApp dialog title.
     */
    public void setAppTitle(@StringRes int title) {
        // The string resource is resolved through the view's context and passed to the other
        // overload, so this overload also reveals the title row.
        setAppTitle(getContext().getString(title));
    }

    /**
     * Sets OutApp dialog title.
     */
    public void setAppTitle(@NonNull CharSequence appTitle) {
        mAppTitle.setText(appTitle);
        showAppTitleLayout();
    }

    /**
     * Sets OutApp dialog title icon.
     */
    public void setAppIcon(@DrawableRes int iconRes) {
        mAppIcon.setImageResource(iconRes);
        mAppIcon.setVisibility(VISIBLE);
        showAppTitleLayout();
    }

    /**
     * No method here makes the logo visible again, so the logo stays hidden once a title or icon
     * has been set.
     */
    private void showAppTitleLayout() {
        mAppTitleLayout.setVisibility(VISIBLE);
        mAvastLogo.setVisibility(GONE);
    }
}
