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
	private float Multiple;// 等分数
	private int textcolor;

	public MyTextAppearanceSpan(Context context, int appearance, int textcolor,
			float Multiple) {
		super(context, appearance);
		this.textcolor = textcolor;
		this.Multiple = Multiple;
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

		// ascent() is negative, so a positive Multiple moves text up; for example an ascent of -30
		// with Multiple 3 shifts it by -10 pixels. A Multiple of 0 gives an infinite float that
		// casts to Integer.MIN_VALUE.
		tp.baselineShift += (int) (tp.ascent() / Multiple);

		tp.setColor(textcolor);

	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		super.updateMeasureState(tp);
		// Repeats the draw-state shift so that measuring and drawing use the same offset.
		tp.baselineShift += (int) (tp.ascent() / Multiple);
		tp.setColor(textcolor);
	}
}
