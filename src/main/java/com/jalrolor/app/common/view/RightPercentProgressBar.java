/*
 * Draws the text from setProgressText followed by setProgressUnit, right-aligned at the right
 * padding edge, over the horizontal bar style passed to the super constructor. Both setters turn
 * null into an empty string and call invalidate, so the next onDraw repaints the label.
 */
package com.jalrolor.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its value and unit (e.g. "42 days") at its right end.
 */
public class RightPercentProgressBar extends ProgressBar {
	private String progressText = "";
	private String progressUnit = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RightPercentProgressBar(Context context) {
		this(context, null);
	}

	public RightPercentProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The size is 12 scaled pixels, so the label follows the user's font-size setting.
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgressText(String text) {
		progressText = text == null ? "" : text;
		invalidate();
	}

	public void setProgressUnit(String unit) {
		progressUnit = unit == null ? "" : unit;
		invalidate();
	}

	/** The value with its unit, as drawn. */
	public String getProgressLabel() {
		return progressText + progressUnit;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This baseline centres the text vertically, because ascent is negative. For example,
		// height 40, ascent -11 and descent 3 give (40 - 3 + 11) / 2 = 24, which puts the text's
		// middle at row 20.
		float y = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
		canvas.drawText(getProgressLabel(), getWidth() - getPaddingRight(), y, textPaint);
	}
}
