/*
 * Caches one folder row's views, so getView can rebind recycled rows without looking them up
 * again.
 */
package com.talnorio.screens.folders;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {
    TextView name;
    TextView photos;
    TextView videos;
    CheckBox checkBox;

    final FoldersCustomizeFragment fragment;

    ViewHolder(FoldersCustomizeFragment fragment) {
        this.fragment = fragment;
    }
}
