package com.avast.android.feed.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class PlayStoreUtils {

    public static void openPlayStore(Context context, @NonNull String packageName, @Nullable String referrer) {
        // A null or empty package name returns without launching anything.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String trimmedPackage = packageName.trim();

        try {
            Intent intent = createOldPlayStoreIntent(trimmedPackage, referrer);
            checkContext(context, intent);
            LH.feed.d("Opening google playstore. Uri: " + intent.getData());
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = createPlayStoreIntent(trimmedPackage, referrer);
            checkContext(context, intent);
            LH.feed.d("Opening google playstore. Uri: " + intent.getData());
            context.startActivity(intent);
        }
    }

    public static Intent createOldPlayStoreIntent(String packageName, @Nullable String referrer) {
        Uri uri;
        if (!TextUtils.isEmpty(referrer)) {
            uri = Uri.parse("market://details?id=" + packageName + "&referrer=" + Uri.encode(referrer));
        } else {
            uri = Uri.parse("market://details?id=" + packageName);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    public static Intent createPlayStoreIntent(String packageName, @Nullable String referrer) {
        Uri uri;
        if (!TextUtils.isEmpty(referrer)) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                    + "&referrer=" + Uri.encode(referrer));
        } else {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    public static void checkContext(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
