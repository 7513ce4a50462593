/*
 * An ImageView that measures itself as a square sized by its width.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImage extends ImageView {

	public SquareImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImage(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed as the height spec as well, so both axes get the same
		// constraint. An exact 200px width yields a 200x200 view.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec); 
	}
}
