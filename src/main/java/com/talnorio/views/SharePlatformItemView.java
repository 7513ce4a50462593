/*
 * Row view showing a sharing platform's icon, name and description with a chevron that can turn.
 * Its fields are bound in onFinishInflate, so setData and the rotate methods need the view to come
 * from layout inflation. The rotations animate to the absolute angles 90 and 0 over 200 ms, so
 * repeated calls do not add up.
 */
package com.talnorio.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnorio.talnorio.R;
import com.talnorio.screens.model.Platform;
import com.nineoldandroids.animation.ObjectAnimator;

public class SharePlatformItemView extends LinearLayout {

    @BindView(R.id.sharing_platform_icon)
    ImageView vSharingPlatformIcon;

    @BindView(R.id.sharing_platform_name)
    TextView vSharingPlatformName;

    @BindView(R.id.sharing_platform_desc)
    TextView vSharingPlatformDesc;

    @BindView(R.id.sharing_platform_chevron)
    ImageView vSharingPlatformArrow;

    public SharePlatformItemView(Context context) {
        super(context);
    }

    public SharePlatformItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePlatformItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SharePlatformItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills the annotated fields from this view's own inflated children.
        ButterKnife.bind(this);
    }

    public void setData(Platform platform, ResolveInfo resolveInfo) {
        vSharingPlatformIcon.setImageResource(platform.getIcon());

        // The name is a string resource id, where 0 is not a valid id; only then is resolveInfo
        // read, and the app label from the package manager is used instead.
        if (platform.getName() == 0) { // unknown platform
            vSharingPlatformName.setText(resolveInfo.activityInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
        } else {
            vSharingPlatformName.setText(platform.getName());
        }

        vSharingPlatformDesc.setText(platform.getDesc());
    }

    public void rotateArrow() {
        // Animates to an absolute 90 degrees, so calling this twice leaves the chevron at 90.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vSharingPlatformArrow, "rotation", 90);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    public void rotateBackArrow() {
        // Returns to 0 degrees from whatever angle the chevron has.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vSharingPlatformArrow, "rotation", 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }
}
