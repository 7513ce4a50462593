/*
 * Holds an icon, a title and a subtitle for one dialog action; OutAppDialogActionView_ViewBinding
 * fills the three fields, and this class has no setters for them.
 */
package com.avast.android.ui.dialogs.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.avast.android.ui.R2;

public class OutAppDialogActionView extends FrameLayout {

    @BindView(R2.id.action_icon)
    ImageView mIcon;

    @BindView(R2.id.action_title)
    TextView mTitle;

    @BindView(R2.id.action_subtitle)
    TextView mSubtitle;

    protected OutAppDialogActionView() {
        super(null);
    }
}
