/*
 * Dashboard tile that shows an icon, title, subtitle, badge and progress wheel in one of three
 * visual states. Each setter updates its bound view and, in most cases, records the value in a
 * field. onSaveInstanceState copies those fields into a SavedState parcel, and
 * onRestoreInstanceState writes them back and reapplies them through setViewBase. The state number
 * selects the icon background and text colors; any value other than 0, 1 or 2 is stored but
 * changes nothing visible.
 */
package com.avast.android.ui.view;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avast.android.ui.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SecondaryDashboardTileView extends LinearLayout {

    @BindView(R.id.secondary_tile_icon)
    ImageView mIcon;
    @BindView(R.id.secondary_tile_badge)
    TextView mBadge;
    @BindView(R.id.secondary_tile_progress)
    ProgressWheel mProgress;
    @BindView(R.id.secondary_tile_subtitle)
    TextView mSubtitle;
    @BindView(R.id.secondary_tile_title)
    TextView mTitle;

    /**
     * Copy of what is displayed, kept so it can be saved and reapplied after restore; an icon is
     * recorded only when it is set by resource id.
     */
    private String mTitleText;
    private String mSubtitleText;
    private String mBadgeText;
    private boolean mBadgeVisible;
    private boolean mProgressVisible;
    private boolean mSubtitleVisible;
    private int mIconDrawable;
    private int mCurrentState;

    protected SecondaryDashboardTileView() {
        super(null);
    }

    /**
     * Reapplies every recorded value to the views after a restore; an icon id of 0 means no icon
     * was set by resource, so the icon is left as it is.
     */
    private void setViewBase() {
        if (mIconDrawable != 0) {
            setIconResource(mIconDrawable);
        }

        mTitle.setText(mTitleText);
        mSubtitle.setText(mSubtitleText);
        mBadge.setText(mBadgeText);
        mBadge.setVisibility(mBadgeVisible ? VISIBLE : GONE);
        mProgress.setVisibility(mProgressVisible ? VISIBLE : GONE);

        setState(mCurrentState);

        setSubtitleVisible(mSubtitleVisible);
    }

    /**
     * Alert differs from normal only in its icon background and subtitle color; disabled keeps the
     * normal subtitle color but uses the disabled title color and its own icon background. Any
     * other value is stored and returned by getState but leaves the colors unchanged.
     */
    public void setState(int state){
        mCurrentState = state;

        // 0 = normal, 1 = alert, 2 = disabled
        switch (state){
            case 0:
                mIcon.setBackgroundResource(R.drawable.ui_secondary_dashboard_tile_bg_icon_normal);
                changeSubtitleColor(R.color.ui_secondary_dashboard_tile_subtitle_normal);
                changeTitleColor(R.color.ui_secondary_dashboard_tile_title);
                break;
            case 1:
                mIcon.setBackgroundResource(R.drawable.ui_secondary_dashboard_tile_bg_icon_alert);
                changeSubtitleColor(R.color.ui_secondary_dashboard_tile_subtitle_alert);
                changeTitleColor(R.color.ui_secondary_dashboard_tile_title);
                break;
            case 2:
                mIcon.setBackgroundResource(R.drawable.ui_secondary_dashboard_tile_bg_icon_disabled);
                changeSubtitleColor(R.color.ui_secondary_dashboard_tile_subtitle_normal);
                changeTitleColor(R.color.ui_secondary_dashboard_tile_title_disabled);
                break;
        }
    }

    public void setSubtitleVisible(boolean subtitleVisible){
        mSubtitleVisible = subtitleVisible;

        mSubtitle.setVisibility(mSubtitleVisible ? VISIBLE : GONE);
    }

    private void changeSubtitleColor(@ColorRes int color){
        mSubtitle.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    private void changeTitleColor(@ColorRes int color){
        mTitle.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public int getState(){
        return mCurrentState;
    }

    /**
     * Keeps the resolved string for saving, while the TextView resolves the same id itself.
     */
    public void setBadgeText(@StringRes int badgeText){
        mBadgeText = getResources().getString(badgeText);

        mBadge.setText(badgeText);
    }

    public void setBadgeVisible(boolean badgeVisible){
        mBadgeVisible = badgeVisible;

        mBadge.setVisibility(mBadgeVisible ? VISIBLE : GONE);
    }

    /**
     * The badge background is not recorded, so it is not reapplied on restore.
     */
    public void setBadgeBackground(@DrawableRes int drawableRes) { mBadge.setBackgroundResource(drawableRes); }

    /**
     * Resolves the string, then delegates to the String overload, which records it and displays
     * it.
     */
    public void setTitleText(@StringRes int titleText){
        mTitleText = getResources().getString(titleText);

        setTitleText(mTitleText);
    }

    public void setTitleText(@Nullable String titleText){
        mTitleText = titleText;
        mTitle.setText(titleText);
    }

    public void setSubtitleText(@StringRes int subtitleText){
        mSubtitleText = getResources().getString(subtitleText);

        setSubtitleText(mSubtitleText);
    }

    public void setSubtitleText(@Nullable String subtitleText){
        mSubtitleText = subtitleText;
        mSubtitle.setText(subtitleText);
    }

    public void setProgressVisible(boolean progressVisible){
        mProgressVisible = progressVisible;

        mProgress.setVisibility(mProgressVisible ? VISIBLE : GONE);
    }

    /**
     * Records the id so that setViewBase can reapply the icon after a restore.
     */
    public void setIconResource(@DrawableRes int icon){
        mIconDrawable = icon;
        setIconDrawable(AppCompatResources.getDrawable(getContext(), icon));
    }

    /**
     * Null hides the icon with INVISIBLE rather than GONE, so the space it takes in the layout
     * stays the same. A drawable passed here directly is not recorded; only resource ids are
     * saved.
     */
    public void setIconDrawable(@Nullable Drawable iconDrawable){
        if (iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * The parent's state travels inside the SavedState, which extends BaseSavedState, alongside
     * the tile's own values.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.titleText = mTitleText;
        ss.subtitleText = mSubtitleText;
        ss.badgeText = mBadgeText;
        ss.badgeVisible = mBadgeVisible;
        ss.progressVisible = mProgressVisible;
        ss.subtitleVisible = mSubtitleVisible;
        ss.iconDrawable = mIconDrawable;
        ss.currentState = mCurrentState;

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a SavedState goes straight to the parent and leaves the fields
        // untouched.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mTitleText = ss.titleText;
        mSubtitleText = ss.subtitleText;
        mBadgeText = ss.badgeText;
        mBadgeVisible = ss.badgeVisible;
        mProgressVisible = ss.progressVisible;
        mSubtitleVisible = ss.subtitleVisible;
        mIconDrawable = ss.iconDrawable;
        mCurrentState = ss.currentState;

        setViewBase();
    }

    private static class SavedState extends BaseSavedState {
        private String titleText;
        private String subtitleText;
        private String badgeText;
        private boolean badgeVisible;
        private boolean progressVisible;
        private boolean subtitleVisible;
        private int iconDrawable;
        private int currentState = 0;

        /**
         * Fields must be read in exactly the order writeToParcel writes them: three strings, three
         * flags as bytes, then the icon id and the state.
         */
        SavedState(Parcel in) {
            super(in);
            titleText = in.readString();
            subtitleText = in.readString();
            badgeText = in.readString();
            // Flags travel as single bytes, 1 for true and 0 for false; any nonzero byte reads
            // back as true.
            badgeVisible = in.readByte() != 0;
            progressVisible = in.readByte() != 0;
            subtitleVisible = in.readByte() != 0;
            iconDrawable = in.readInt();
            currentState = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(titleText);
            out.writeString(subtitleText);
            out.writeString(badgeText);
            out.writeByte((byte) (badgeVisible ? 1 : 0));
            out.writeByte((byte) (progressVisible ? 1 : 0));
            out.writeByte((byte) (subtitleVisible ? 1 : 0));
            out.writeInt(iconDrawable);
            out.writeInt(currentState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires CREATOR so that the framework can rebuild a SavedState from a parcel
         * through the Parcel constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
