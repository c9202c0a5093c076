package com.garberia.community.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.Log;

/**
 * Text appearance span that also raises or lowers the baseline by a fraction of the ascent and
 * forces a fixed text colour.
 */
public class MyTextAppearanceSpan extends TextAppearanceSpan {
	private float divisor;// 等分数
	private int textcolor;

	public MyTextAppearanceSpan(Context context, int appearance, int textcolor,
			float divisor) {
		super(context, appearance);
		this.textcolor = textcolor;
		this.divisor = divisor;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		Log.e("newtkz", "tp.getFontMetrics().top::" + tp.getFontMetrics().top);
		Log.e("newtkz", "tp.getFontMetrics().bottom::"
				+ tp.getFontMetrics().bottom);
		Log.e("newtkz", "tp.baselineShift::" + tp.baselineShift);
		Log.e("newtkz", "tp.ascent::" + tp.ascent());
		Log.e("newtkz", "tp.descent::" + tp.descent());

		// ascent() is negative, so a positive divisor moves text up; for example an ascent of -30
		// with divisor 3 shifts it by -10 pixels. A divisor of 0 gives an infinite float that
		// casts to Integer.MIN_VALUE.
		tp.baselineShift += (int) (tp.ascent() / divisor);

		tp.setColor(textcolor);

	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		super.updateMeasureState(tp);
		// Repeats the draw-state shift so that measuring and drawing use the same offset.
		tp.baselineShift += (int) (tp.ascent() / divisor);
		tp.setColor(textcolor);
	}
}
