package com.avast.android.tracking;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TrackUtils {

    /**
     * Used to create map of dimensions.
     *
     * @param keyValues Values should be pairs of [key, value]. The key must be Integer value and
     *                  the value must be String value.
     * @return Filled map. If some input is wrong, it will be skipped.
     */
    public static Map<Integer, String> mapOfDimensions(@NonNull Object... keyValues) {
        final Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            try {
                if (keyValues[i] != null && keyValues[i + 1] != null) {
                    map.put((Integer) keyValues[i], (String) keyValues[i + 1]);
                }
            } catch (IndexOutOfBoundsException | ClassCastException ignored) {
            }
        }
        return map;
    }

    /**
     * A null pattern matches anything, including null. A non-null pattern never matches a null or
     * empty value.
     */
    public static boolean match(Pattern pattern, String value) {
        if (pattern == null) {
            return true;
        } else if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return pattern.matcher(value).matches();
        }
    }
}
