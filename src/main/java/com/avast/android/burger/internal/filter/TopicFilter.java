package com.avast.android.burger.internal.filter;

import java.util.List;

/**
 * Interface providing event matching capabilities.
 */
public interface TopicFilter {

    /**
     * Check whether given event matches the rules of the filter and thus it should be filtered
     * or not.
     *
     * @param topicPath topic path to check
     * @return true if the event matches, false otherwise
     */
    boolean match(Iterable<Integer> topicPath);

    /**
     * Update current rules of the filter.
     *
     * @param rawRules plain text rules
     */
    void updateRules(List<String> rawRules);

}
