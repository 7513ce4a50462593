package com.avast.android.feed.conditions;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.feed.internal.KeyValueStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Provides "safe" API for managing persistent card conditions while keeping them isolated from other card conditions.
 *
 */
public abstract class PersistentCardsManager implements PersistentConditionsAccess {

    private final KeyValueStorage mStorage;

    public PersistentCardsManager(@NonNull KeyValueStorage storage) {
        mStorage = storage;
    }

    /**
     * Implement this to provide a differentiation between two different card kinds.
     *
     * @return A String used in preferences key to identify the neccessary cards.
     */
    protected abstract String getConditionKeyPrefix();

    @NonNull
    @Override
    public List<String> getAll() {
        // Uids are the key suffixes after the prefix, so "Prefix_abc" yields "abc"; a key equal to
        // the prefix yields an empty uid.
        String prefix = getConditionKeyPrefix();
        List<String> result = new ArrayList<>();
        Map<String, ?> all = mStorage.getAll();

        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                result.add(entry.getKey().substring(prefix.length()));
            }
        }
        return result;
    }

    @Override
    public void resetAll() {
        String prefix = getConditionKeyPrefix();
        List<String> all = getAll();
        // Turns the uids back into full storage keys before they are removed.
        for (int i = 0; i < all.size(); i++) {
            all.set(i, prefix + all.get(i));
        }
        mStorage.remove(all);
    }

    @Override
    public boolean exists(@NonNull String uid) {
        // -1 marks absence, so a stored value of -1 would be reported as missing.
        return mStorage.readLong(getConditionKeyPrefix() + uid, -1) != -1;
    }

    @Override
    public boolean reset(@NonNull String uid) {
        // Returns false without touching the storage when nothing is stored for the uid.
        if (exists(uid)) {
            mStorage.remove(getConditionKeyPrefix() + uid);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void resetBatch(@NonNull String uidRegex) {
        // An empty regex is rejected outright, so nothing is removed.
        if (TextUtils.isEmpty(uidRegex)) {
            // do nothing, it could possibly delete all card states with an uuid filled in regex
            return;
        }
        String prefix = getConditionKeyPrefix();
        // The uid regex must match the whole uid, not just part of it; an invalid regex throws.
        Pattern pattern = Pattern.compile(uidRegex);
        List<String> removeCandidates = new ArrayList<>();
        Map<String, ?> all = mStorage.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix)) {
                String uid = key.substring(prefix.length());
                // Keys that are just the prefix, with no uid after it, are never removed.
                if (!TextUtils.isEmpty(uid) && pattern.matcher(uid).matches()) {
                    removeCandidates.add(entry.getKey());
                }
            }
        }
        // The storage is only called when there is at least one key to remove.
        if (removeCandidates.size() > 0) {
            mStorage.remove(removeCandidates);
        }
    }
}
