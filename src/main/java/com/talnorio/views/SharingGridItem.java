/*
 * Shows one sharing option as an icon and a label inflated from a layout. The constructor reads
 * the icon resource and text from XML attributes, and onFinishInflate applies them once the child
 * views can be found; the setters change the views afterwards.
 */
package com.talnorio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;

public class SharingGridItem extends LinearLayout {

    private ImageView iconView;
    private TextView  textView;

    private int          icon;
    private CharSequence text;

    public SharingGridItem(Context context, AttributeSet attrs){
        super(context, attrs);

        // get grid view layout
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
            li.inflate(R.layout.sharing_grid_item, this);
        }

        // get data (xml attributes)
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SharingGridItem, 0, 0);
        try {
            // Indexes 0 and 1 follow the attribute order in the SharingGridItem styleable; a
            // missing icon gives resource 0 and a missing text gives null.
            icon = a.getResourceId(0, 0);
            text = a.getString(1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (ImageView) findViewById(R.id.platform_icon);
        iconView.setImageResource(icon);

        textView = (TextView) findViewById(R.id.platform_name);
        textView.setText(text);
    }

    // update platform icon
    public void setIcon(int newIcon) {
        iconView.setImageResource(newIcon);
    }

    // update platform text
    public void setText(String newText) {
        textView.setText(newText);
    }
}
