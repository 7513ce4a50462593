/*
 * Persists the scroll tip's missed-interaction counter in a private SharedPreferences file.
 */
package com.avast.android.feed.ui.tip;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class ScrollTipSettings {

    private SharedPreferences mPreferences;

    public ScrollTipSettings(@NonNull Context context) {
        mPreferences = context.getSharedPreferences("feed-ui-scroll-tip-preferences", Context.MODE_PRIVATE);
    }

    public int getUserInteractionMissedCount() {
        // Returns 10 when nothing is stored yet, so a first run already meets ScrollTipManager's
        // threshold.
        return mPreferences.getInt("user-interaction-missed-count", 10);
    }

    public void increaseUserInteractionMissedCount() {
        // Read-modify-write: apply() updates the in-memory value at once and writes to disk in the
        // background.
        mPreferences.edit().putInt("user-interaction-missed-count", getUserInteractionMissedCount() + 1).apply();
    }

    public void clearUserInteractionMissedCount() {
        mPreferences.edit().putInt("user-interaction-missed-count", 0).apply();
    }

}
