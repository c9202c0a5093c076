/*
 * Draws a pink circle as large as the shorter side allows, centred in the view, with the
 * main_test_start string in white inside it. The view is made clickable so click listeners receive
 * taps.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garberia.fetalheart.R;

/**
 * The round "test" button of the home screen.
 */
public class CustomFAB extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = Math.min(getWidth(), getHeight()) / 2f;
		paint.setColor(Color.parseColor("#fb609a"));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		paint.setColor(Color.WHITE);
		// Text size is 60% of the radius; the baseline sits 20% of the radius below the centre so
		// the text looks vertically centred.
		paint.setTextSize(r * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(getResources().getString(R.string.main_test_start),
				getWidth() / 2f, getHeight() / 2f + r * 0.2f, paint);
	}
}
