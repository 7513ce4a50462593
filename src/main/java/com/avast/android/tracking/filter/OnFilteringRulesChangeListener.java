/*
 * Receives the whole raw rule list on each change, which may be null.
 */
package com.avast.android.tracking.filter;

import java.util.List;

public interface OnFilteringRulesChangeListener {

    void onFilteringRulesChange(List<String> rules);

}
