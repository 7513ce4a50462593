/*
 * An ImageView that measures itself as a square sized by its height.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageByHeight extends ImageView {

	public SquareImageByHeight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageByHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageByHeight(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both axes get the height spec, so an exact 120px height yields a 120x120 view whatever
		// width the parent offered.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec); 
	}
}
