/*
 * Classifies resource strings and resolves local ones: a leading '@' marks a local name, which is
 * stripped before lookup as a resource of the app package or a match in the top-level asset list.
 * That list is read once and kept in a static field shared by all callers.
 */
package com.avast.android.feed.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.feed.utils.LH;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ResourceUtils {

    private static List<String> sAssetsList;

    public static boolean isResourceRemote(@NonNull String resource) {
        return resource.startsWith("http://") || resource.startsWith("https://");
    }

    public static boolean isResourceLocal(@NonNull String resource) {
        // Throws StringIndexOutOfBoundsException for an empty string.
        return resource.charAt(0) == '@';
    }

    public static int getResourceId(@NonNull Context context, @NonNull String resource, @NonNull String defType) {
        // getIdentifier returns 0 when nothing matches, which isLocalResourceAvailable treats as
        // absent; for example "@icon" looks up "icon" of the given type.
        return context.getResources().getIdentifier(resource.substring(1), defType, context.getPackageName());
    }

    public static String getRawResourceName(@NonNull Context context, int resId) {
        return "@" + context.getResources().getResourceName(resId);
    }

    public static String getPicassoAssetAddress(@NonNull String resource) {
        return "file:///android_asset/" + resource.substring(1);
    }

    public static boolean checkAssetResource(@NonNull Context context, @NonNull String resource) {
        boolean isRes = false;
        try {
            if (sAssetsList == null) {
                // If listing throws, the field stays null and the next call tries again.
                sAssetsList = Arrays.asList(context.getAssets().list(""));
            }
        } catch (IOException e) {
            LH.feed.i("Failed to get list of assets", e);
        }
        if (sAssetsList != null && sAssetsList.contains(resource.substring(1))) {
            isRes = true;
        }
        return isRes;
    }

    public static boolean isLocalResourceAvailable(@NonNull Context context, @NonNull String name) {
        return getResourceId(context, name, "drawable") != 0 || checkAssetResource(context, name);
    }
}
