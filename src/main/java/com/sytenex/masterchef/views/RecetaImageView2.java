/*
 * ImageView whose measured height is the measured width scaled by the drawable's height-to-width
 * ratio.
 */
package com.sytenex.masterchef.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Recipe image whose height follows its width with the picture's proportions.
 */
public class RecetaImageView2 extends ImageView {

	public RecetaImageView2(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Multiplied before dividing in ints: width 600 with a 400×300 picture gives 600*300/400 =
		// 450.
		setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}
}
