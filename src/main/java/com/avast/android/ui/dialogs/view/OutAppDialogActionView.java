package com.avast.android.ui.dialogs.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

/**
 * Action row with an icon, a title and a subtitle, bound by Butter Knife. There is no setter, so
 * callers fill the fields directly.
 */
public class OutAppDialogActionView extends FrameLayout {

    @BindView
    ImageView mIcon;

    @BindView
    TextView mTitle;

    @BindView
    TextView mSubtitle;

    protected OutAppDialogActionView() {
        super(null);
    }
}
