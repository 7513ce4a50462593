/*
 * Reads the release signing key hash from string resources and turns an empty value into null.
 */
package com.avast.android.ffl2.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.ffl2.R;

public class ResourcesUtils {

    @Nullable
    public static String getReleaseSignKeyHash(@NonNull Context context) {
        String releaseKeyHash = context.getResources().getString(R.string.ffl2_lib_release_sign_key_hash);
        // Callers therefore test only for null; whitespace-only text is not empty and is returned
        // as is.
        return (!TextUtils.isEmpty(releaseKeyHash)) ? releaseKeyHash : null;
    }

}
