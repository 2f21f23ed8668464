/*
 * A RelativeLayout whose height follows its width, which makes it square. When a grid display
 * height is set, the height may be stretched or shrunk, within 20% of the width, so that a whole
 * number of rows fills that height.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{

	private static final double RATIO_THRESHOLD = 0.2;

	/**
	 * -1 means unset, and then the layout is always measured square.
	 */
	private int gridViewDisplayHeight = -1;

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec's size for AT_MOST and EXACTLY and falls back to 0 for
		// UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		int width = getMeasuredWidth();
		int newWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int newHeight = newWidth;

		// Example: display height 1000, width 300. 1000 % 300 = 100, so the rows don't fit evenly.
		// 1000 / 300 ≈ 3.33 rounds to 3 rows, so divide = 333. |300 − 333| = 33 ≤ 60, so the
		// height becomes 333. When the remainder is 0 the square already fits and this step is
		// skipped.
		if(gridViewDisplayHeight != -1 && width != 0 && gridViewDisplayHeight % width != 0) {
			double divideCount = (double) gridViewDisplayHeight / (width + 0.0);
			int divide = (int) ((double) gridViewDisplayHeight / Math.round(divideCount));
			// Limits the change to 20% of the width, so a cell never strays far from square.
			if(Math.abs(width - divide) <= width * RATIO_THRESHOLD) {
				newHeight = MeasureSpec.makeMeasureSpec(divide, MeasureSpec.EXACTLY);
			}
		}

		super.onMeasure(newWidth, newHeight);
	}

	public void setGridViewDisplayHeight(int gridViewDisplayHeight) {
		this.gridViewDisplayHeight = gridViewDisplayHeight;
		// Triggers a new measure pass so the new height takes effect.
		requestLayout();
	}

}
