// Stand-in for com.facebook.Profile of facebook-android-sdk 4.26.0: the logged-in user's public
// profile; the current one is kept in memory (LoginManager sets and clears it).
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static volatile Profile sCurrent;

    private final String mId;
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;
    private final String mName;
    private final Uri mLinkUri;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        mId = id;
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
        mName = name;
        mLinkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    /**
     * Kept only in memory, unlike the SDK's ProfileManager, which also caches the current profile
     * in shared preferences and broadcasts the change.
     */
    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getName() {
        return mName;
    }

    public Uri getLinkUri() {
        return mLinkUri;
    }
}
