/*
 * List row for a wearable folder list showing a circled image, a name and a count. The list drives
 * it through the item callbacks: values it animates between 25 and 32 arrive in
 * setScalingAnimatorValue, become the circle radius both normal and pressed, and are remembered
 * for getCurrentProximityValue. Scaling up makes the row fully opaque with the chosen circle
 * color, and scaling down halves its alpha and switches to the faded color.
 */
package com.talnorio.talnorio.views;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;

/**
 * Class for folder in list
 */
public class FolderListItemView extends RelativeLayout implements WearableListView.Item {

    private float mScale;
    private final int mFadedCircleColor;
    private final int mChosenCircleColor;

    final CircledImageView image;
    final TextView name;
    final TextView count;


    public FolderListItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_folder, this);
        image = (CircledImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        count = (TextView) findViewById(R.id.count);
        // Both colors are resolved once here so the scale callbacks only swap stored values.
        mFadedCircleColor = getResources().getColor(android.R.color.darker_gray);
        mChosenCircleColor = getResources().getColor(android.R.color.holo_blue_dark);
    }

    @Override
    public float getCurrentProximityValue() {
        return mScale;
    }

    @Override
    public float getProximityMaxValue() {
        return 32f;
    }

    @Override
    public float getProximityMinValue() {
        return 25f;
    }

    @Override
    public void onScaleDownStart() {
        image.setAlpha(0.5f);
        name.setAlpha(0.5f);
        count.setAlpha(0.5f);

        image.setCircleColor(mFadedCircleColor);
    }

    @Override
    public void onScaleUpStart() {
        image.setAlpha(1f);
        name.setAlpha(1f);
        count.setAlpha(1f);

        image.setCircleColor(mChosenCircleColor);
    }

    @Override
    public void setScalingAnimatorValue(float value) {
        // Stored first so getCurrentProximityValue reports the radius actually drawn.
        mScale = value;
        image.setCircleRadius(mScale);
        image.setCircleRadiusPressed(mScale);
    }
}
