package com.avast.android.ui.view.sidedrawer;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.avast.android.ui.utils.CompatUtils;
import com.avast.android.ui.R2;

import java.util.List;

/**
 *
 * Single item in navigation drawer. Can be in two states:
 *      - normal
 *      - active
 *
 * Can have separators on top and bottom.
 *
 * Can have badges:
 *      - pro item badge
 *      - count badge
 *      - label
 *
 */
public class DrawerItem extends RelativeLayout {
    @BindView(R2.id.drawer_item_title)
    TextView mTitle;

    @BindView(R2.id.drawer_item_icon)
    ImageView mIcon;

    @BindView(R2.id.drawer_item_select_stripe)
    View mSelectedStripe;

    @BindView(R2.id.drawer_item_badge_pro)
    TextView mProBadge;

    @BindView(R2.id.drawer_item_badge_count)
    TextView mCountBadge;

    @BindView(R2.id.drawer_item_subtitle)
    TextView mSubtitle;

    @BindView(R2.id.drawer_item_label)
    TextView mLabel;

    /**
     * Holds both the top and bottom separator, so every separator change touches the pair
     * together.
     */
    @BindViews({R2.id.drawer_item_separator_top, R2.id.drawer_item_separator_bottom})
    List<View> mSeparatorViews;

    private boolean mSeparatorVisible;

    /**
     * Uses INVISIBLE rather than GONE so the separators keep their space and the item height stays
     * fixed.
     */
    static final ButterKnife.Setter<View, Boolean> VISIBILITY_SETTER = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean visible, int i) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    };

    protected DrawerItem() {
        super(null);
    }

    /**
     * Used for setting the drawer item icon.
     *
     * @param drawableResId The new item's icon resource
     */
    public void setIconResource(@DrawableRes int drawableResId) {
        setIconDrawable(AppCompatResources.getDrawable(getContext(), drawableResId));
    }

    /**
     * Used for setting the drawer item icon; a null drawable hides it.
     *
     * @param drawable The new item's drawable icon
     */
    public void setIconDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the title does not shift when the icon is
            // removed.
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
     * Used for setting the new title of the drawer item.
     *
     * @param title The new title string
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Used for making the item's separators visible or hidden.
     */
    public void setSeparatorVisible(boolean visible) {
        // The requested visibility is remembered apart from the views, because activation hides
        // the separators without changing this flag.
        mSeparatorVisible = visible;
        ButterKnife.apply(mSeparatorViews, VISIBILITY_SETTER, mSeparatorVisible);
    }

    @Override
    public void setActivated(boolean activated) {
        mSelectedStripe.setVisibility(activated ? View.VISIBLE : View.INVISIBLE);
        // Separators are hidden while the item is active and shown again on deactivation, but only
        // if they were requested visible; otherwise activation leaves them hidden.
        if (mSeparatorVisible) {
            ButterKnife.apply(mSeparatorViews, VISIBILITY_SETTER, !activated);
        }
        super.setActivated(activated);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mTitle.setEnabled(enabled);
        // A disabled item shows its icon at half opacity; an enabled one shows it fully opaque.
        CompatUtils.setImageAlpha(mIcon, enabled ? 1.0f : 0.5f);
        super.setEnabled(enabled);
    }

    /**
     * Used for setting the new text of the pro badge widget.
     * @param textResId The new text string resource
     */
    public void setBadgeText(@StringRes int textResId) {
        mProBadge.setText(textResId);
    }

    /**
     * Used for setting the new text of the pro badge widget.
     * @param text The new text string
     */
    public void setBadgeText(String text) {
        mProBadge.setText(text);
    }

    /**
     * Used for setting the new visibility of the pro badge.
     */
    public void setBadgeVisible(boolean visible) {
        // Pro badge, count badge and label share one slot: showing any one of them hides the other
        // two. Hiding one does not bring another back.
        mProBadge.setVisibility(visible ? View.VISIBLE : View.GONE);

        // There can be only one.
        if (visible) {
            mCountBadge.setVisibility(View.GONE);
            mLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Used for setting the new background color of the pro badge text view.
     *
     * @param color The new background color
     */
    public void setBadgeBackgroundColor(@ColorInt int color) {
        Drawable background = mProBadge.getBackground();
        // Backgrounds of any other drawable type are left unchanged.
        if (background instanceof GradientDrawable) {
            GradientDrawable backgroundDrawable = (GradientDrawable) background;
            // Mutating first gives this view its own copy of the background state, so the color
            // change does not reach other views that share the same drawable resource.
            backgroundDrawable.mutate();
            backgroundDrawable.setColor(color);
        }
    }

    /**
     * Sets the color filter for drawer item icon.
     *
     * @param color drawer item icon tint color filter
     */
    public void setDrawerItemIconTintColor(@ColorInt int color) {
        // Tints whatever drawable the icon holds at call time; an icon set later is not tinted.
        DrawableCompat.setTint(mIcon.getDrawable(), color);
    }

    /**
     * Used for setting the new number of the badge count widget.
     */
    public void setBadgeCount(int count) {
        // The number is shown as-is, e.g. 120 displays as "120"; negative numbers are not
        // filtered.
        mCountBadge.setText(String.valueOf(count));
    }

    /**
     * Used for setting the new visibility of the badge count.
     */
    public void setBadgeCountVisible(boolean visible) {
        mCountBadge.setVisibility(visible ? View.VISIBLE : View.GONE);

        // There can be only one.
        if (visible) {
            mProBadge.setVisibility(View.GONE);
            mLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Used for setting the new background color of the badge count text view.
     *
     * @param color The new background color
     */
    public void setBadgeCountBackgroundColor(@ColorInt int color) {
        Drawable background = mCountBadge.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable backgroundDrawable = (GradientDrawable) background;
            backgroundDrawable.mutate();
            backgroundDrawable.setColor(color);
        }
    }

    /**
     * Used for setting the visibility of the subtitle.
     */
    public void setSubtitleVisible(boolean visible) {
        mSubtitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Used for setting the new text of the subtitle.
     */
    public void setSubtitle(@StringRes int textResId) {
        mSubtitle.setText(textResId);
        // Setting subtitle text by resource always shows the subtitle.
        mSubtitle.setVisibility(VISIBLE);
    }

    /**
     * Used for setting the new text of the label.
     */
    public void setLabel(@StringRes int textResId) {
        mLabel.setText(textResId);
        // Unlike the CharSequence overload, this always shows the label and hides both badges,
        // whatever the resource text is.
        mLabel.setVisibility(VISIBLE);

        // There can be only one.
        mProBadge.setVisibility(View.GONE);
        mCountBadge.setVisibility(View.GONE);
    }

    /**
     * Used for setting the new text of the label.
     * @param text The new text
     */
    public void setLabel(@Nullable CharSequence text) {
        mLabel.setText(text);
        // A null or empty text hides the label and leaves the badges as they are; non-empty text
        // shows it and hides both badges.
        boolean visible = !TextUtils.isEmpty(text);
        mLabel.setVisibility(visible ? VISIBLE : GONE);

        // There can be only one.
        if (visible) {
            mProBadge.setVisibility(View.GONE);
            mCountBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the activated flag and the separator flag are saved; titles, icons, badges and
        // labels must be set again by the owner.
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        ss.isActivated = isActivated();
        ss.isSeparatorVisible = mSeparatorVisible;

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only departures from the defaults are applied: separators are hidden if they were
        // hidden, and the item is activated if it was active.
        if (!ss.isSeparatorVisible) {
            setSeparatorVisible(false);
        }
        // Activation is restored after the separator flag, because setActivated reads that flag to
        // decide whether it should touch the separators.
        if (ss.isActivated) {
            setActivated(true);
        }
    }

    /**
     * Write and read order must match: the superclass state first, then activated, then separator
     * visible, each as one byte where 1 is true and 0 is false.
     */
    private static class SavedState extends BaseSavedState {

        boolean isActivated;
        boolean isSeparatorVisible;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            isActivated = in.readByte() != 0;
            isSeparatorVisible = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte(isActivated ? (byte) 1 : (byte) 0);
            dest.writeByte(isSeparatorVisible ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
