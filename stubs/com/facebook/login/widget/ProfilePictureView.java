// Stand-in for com.facebook.login.widget.ProfilePictureView of facebook-android-sdk 4.26.0 (the
// Facebook preview of the sharing screens shows the logged-in user's picture in it): a plain
// FrameLayout that keeps the profile id it is given; no picture is fetched.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {

    private String profileId;

    public ProfilePictureView(Context context) {
        super(context);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final String getProfileId() {
        return profileId;
    }

    public final void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
