package com.talnorio.views;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnorio.talnorio.R;

/**
 * Grid item view in the share screen.
 */
public class GridAppItemView extends LinearLayout {
    /** Image view. */
    @BindView(R.id.sharing_platform_icon)
    ImageView vIcon;
    /** Text View. */
    @BindView(R.id.sharing_platform_name)
    TextView vName;

    /**
     * Constructor.
     *
     * @param context
     *            Context
     */
    public GridAppItemView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context
     *            Context
     * @param attrs
     *            Attribute set
     */
    public GridAppItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context
     *            Context
     * @param attrs
     *            Attribute set
     * @param defStyleAttr
     *            Def style
     */
    public GridAppItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor for newer Android versions.
     * @param context Context
     * @param attrs Attribute set
     * @param defStyleAttr Def style
     * @param defStyleRes Style
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GridAppItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** {@inheritDoc} */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for inflation to finish because the child views with these ids exist only
        // after the XML children are added; setData before this point finds null fields.
        ButterKnife.bind(this);
    }

    /**
     * Sets the view data.
     *
     * @param item
     *            Item
     */
    public void setData(ResolveInfo item) {
        // Label and icon come from the owning application, not the activity, so two share targets
        // from one app show the same name and icon. The package manager is looked up on every
        // call.
        vName.setText(item.activityInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
        vIcon.setImageDrawable(item.activityInfo.applicationInfo.loadIcon(getContext().getPackageManager()));
    }
}
