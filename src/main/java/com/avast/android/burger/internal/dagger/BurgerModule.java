/*
 * Supplies the application context it was built with, a DefaultSettings over a given context, and
 * a DefaultTopicFilter.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.burger.internal.filter.DefaultTopicFilter;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.settings.DefaultSettings;
import com.avast.android.burger.settings.Settings;

public class BurgerModule {
    private final Context mContext;

    public BurgerModule(@NonNull Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Settings getSettings(@NonNull Context context) {
        // Each call builds a new DefaultSettings; whether one instance is shared depends on how
        // the caller scopes it.
        return new DefaultSettings(context);
    }

    public TopicFilter getTopicFilter() {
        return new DefaultTopicFilter(null);
    }
}
