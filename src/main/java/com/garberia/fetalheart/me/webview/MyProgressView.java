/*
 * A View that fills a rectangle from its left edge in proportion to a 0..100 count;
 * setCurrentCount clamps the value and asks for a redraw.
 */
package com.garberia.fetalheart.me.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin page-load progress bar: the left part, up to the current count (0..100), is filled.
 */
public class MyProgressView extends View {
	private int currentCount = 0;
	private Paint paint;

	public MyProgressView(Context context) {
		super(context);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(0xFFE91E63);
	}

	public void setCurrentCount(int currentCount) {
		// Out-of-range values are clamped: -5 draws nothing and 150 fills the whole width.
		this.currentCount = Math.max(0, Math.min(currentCount, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The float division keeps fractions: a 300 px wide view at a count of 40 fills 120 px.
		canvas.drawRect(0, 0, getWidth() * currentCount / 100f, getHeight(), paint);
	}
}
