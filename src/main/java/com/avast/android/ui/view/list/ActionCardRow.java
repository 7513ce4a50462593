package com.avast.android.ui.view.list;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;

/**
 * Row with an icon, a title and an action text. Its content description is rebuilt from the title
 * every time the title is set.
 */
public class ActionCardRow extends FrameLayout {

    @BindView(R.id.action_card_row_icon) ImageView mIcon;

    @BindView(R.id.action_card_row_title) TextView mTitle;

    @BindView(R.id.action_card_row_action) TextView mActionButton;

    /**
     * Reused for every rebuild so each title change does not allocate a new builder.
     */
    private StringBuilder mContentDescriptionBuilder = new StringBuilder();

    protected ActionCardRow() {
        super(null);
    }

    /**
     * Sets the title text and updates the content description.
     *
     * @param titleStringResource resource id of the title string
     */
    public void setTitle(@StringRes int titleStringResource) {
        mTitle.setText(titleStringResource);
        updateContentDescription();
    }

    /**
     * Sets the title text and updates the content description.
     *
     * @param title The title text to set
     */
    public void setTitle(@Nullable CharSequence title) {
        mTitle.setText(title);
        updateContentDescription();
    }

    private void updateContentDescription() {
        mContentDescriptionBuilder.setLength(0); // clears the builder
        // An empty or null title gives an empty description rather than a lone separator. For
        // example, the title "Scan" gives "Scan. ".
        if (!TextUtils.isEmpty(mTitle.getText())) {
            mContentDescriptionBuilder.append(mTitle.getText());
            mContentDescriptionBuilder.append(". ");
        }

        String contentDescription = mContentDescriptionBuilder.toString();
        setContentDescription(contentDescription);
    }

    /**
     * Sets the icon for this action row
     *
     * @param icon Resource id of the drawable icon
     */
    public void setIconResource(@DrawableRes int icon) {
        setIconDrawable(AppCompatResources.getDrawable(getContext(), icon));
    }

    /**
     * Sets the icon for this action row
     *
     * @param icon The icon to set
     */
    public void setIconDrawable(@Nullable Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    /**
     * The children get the same enabled state, so each can draw its own disabled look.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mIcon.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mActionButton.setEnabled(enabled);
    }

    @Override
    public String toString() {
        // Reads the title view, so this works only while the views are bound.
        return getClass().getSimpleName() + "{" +
                "mTitle='" + mTitle.getText() + "'" +
                '}';
    }

}
