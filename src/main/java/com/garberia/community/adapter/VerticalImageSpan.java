/*
 * An ImageSpan whose drawable is scaled to a fixed pixel height and drawn vertically centred in
 * its line. getSize widens the line's font metrics so a tall icon still fits.
 */
package com.garberia.community.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn size x size pixels (width kept in proportion), centred on the text line.
 */
public class VerticalImageSpan extends ImageSpan {
	public VerticalImageSpan(Context context, int resourceId, int size) {
		super(scaled(context, resourceId, size));
	}

	private static Drawable scaled(Context context, int resourceId, int size) {
		Drawable d = context.getResources().getDrawable(resourceId);
		// For a 48x32 drawable and size 24, the width is 24*48/32 = 36. A drawable with no
		// intrinsic height is drawn square.
		int width = d.getIntrinsicHeight() > 0 ? size * d.getIntrinsicWidth()
				/ d.getIntrinsicHeight() : size;
		d.setBounds(0, 0, width, size);
		return d;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = d.getBounds().bottom;
			int centerY = pfm.ascent + fontHeight / 2;
			// Example: ascent -30 and descent 8 give a centre of -11. A 48 px icon then needs -35
			// to 13, so the line grows to that.
			fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
			fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return d.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
			int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// With top 0, bottom 48 and a 24 px icon, transY is 12, which leaves equal space above and
		// below.
		int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
