/*
 * Finds the preference row whose key matches in the fragment's root adapter and fires an item
 * click on the list at that position. The click goes the same way as a user's tap, so the screen's
 * own click handling runs.
 */
package com.talnorio.screens.settings;

import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.widget.ListAdapter;

/**
 * Taps a preference row the way the list does: an item click on the fragment's list.
 */
final class PreferenceClicks {

    private PreferenceClicks() {
    }

    static void click(PreferenceFragment fragment, String key) {
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                fragment.getListView().performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // Fails the test when no row has the key, so a renamed key cannot pass by clicking
        // nothing.
        throw new AssertionError("no preference row " + key);
    }
}
