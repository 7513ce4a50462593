package com.avast.android.burger.internal.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class holds all the rules that restrict which topics should be logged or not.
 * It determines if the tracking is enabled or disabled for particular event,
 * which is represented by its topic path. All the access to the resources are synchronized.
 */
public final class DefaultTopicFilter implements TopicFilter {

    /**
     * A single read-write lock lets many match calls run together while a rule swap holds them all
     * off.
     */
    private final ReentrantReadWriteLock mRwl = new ReentrantReadWriteLock();
    private final Lock mWriteLock = mRwl.writeLock();
    private final Lock mReadLock = mRwl.readLock();

    /**
     * Kept only to detect unchanged input in updateRules; null until the first non-null list
     * arrives.
     */
    private List<String> mRawRules = null;
    private List<Rule> mRules;

    /**
     * Create an filter with given rules. The rules are defined as a String.
     *
     * @param rawRules plain text rules
     */
    public DefaultTopicFilter(@Nullable List<String> rawRules) {
        // A null list leaves mRules null, so match returns false until rules are set.
        updateRules(rawRules);
    }

    /**
     * Check whether the topic path matches the rules. It's a thread
     * safe operation and allows multiple threads to access the filter in the same time,
     * but the {@link #updateRules(List)} will be blocked while the test is in progress.
     *
     * @param topicPath topic path to check
     * @return true if the path matches an EXCLUDE rule, false otherwise
     */
    @Override
    public boolean match(@NonNull Iterable<Integer> topicPath) {
        mReadLock.lock();
        try {
            if (null == mRules) {
                return false;
            }

            for (Rule rule : mRules) {
                // INCLUDE rules are parsed and kept but never consulted by this filter.
                if (rule.mType != Rule.TYPE_EXCLUDE) {
                    // only EXCLUDE rules should be checked here
                    continue;
                }

                if (rule.match(topicPath)) {
                    // the topicPath matches an EXCLUDE rule
                    return true;
                }
            }

            // if we went here - no EXCLUDE rule was matched
            return false;
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Update the current filter rules. If the rules are the same as the previous ones,
     * the filter is not updated because it doesn't make any sense.
     *
     * @param rawRules plain text rules
     */
    @Override
    public void updateRules(@Nullable List<String> rawRules) {
        // if we have no rules - do nothing
        if (null == rawRules) {
            return;
        }

        mReadLock.lock();
        boolean rulesChanged;
        try {
            // The comparison runs under the read lock and the swap under a separate write lock, so
            // two concurrent updates can both see a change and both rebuild; the later one wins.
            rulesChanged = rulesChanged(rawRules, mRawRules);
        } finally {
            mReadLock.unlock();
        }

        // update rules only if they have really changed
        if (rulesChanged) {
            mWriteLock.lock();
            try {
                // The caller's list is stored by reference, so later changes to it affect the next
                // comparison.
                mRawRules = rawRules;

                List<Rule> rules = new ArrayList<>();
                if (!rawRules.isEmpty()) {
                    for (String rawRule : rawRules) {
                        // Malformed entries yield null and are dropped, so an all-invalid list
                        // still replaces the old rules with an empty set.
                        Rule rule = Rule.create(rawRule);
                        if (null != rule) {
                            rules.add(rule);
                        }
                    }
                }
                mRules = rules;

            } finally {
                mWriteLock.unlock();
            }
        }
    }

    /**
     * Compares as sets of the same size; with duplicates, ["a","a"] against ["a","b"] scans old
     * "a","b" and finds "b" missing, but ["a","b"] against old ["a","a"] reports no change.
     */
    private static boolean rulesChanged(@NonNull List<String> newRules, @Nullable List<String> oldRules) {
        if (null == oldRules || newRules.size() != oldRules.size()) {
            return true;
        }

        // both lists have the same length - we have to compare values
        // the order doesn't matter
        for (String oldRule : oldRules) {
            if (!newRules.contains(oldRule)) {
                return true;
            }
        }

        return false;
    }

}
