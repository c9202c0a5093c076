/*
 * Subclasses supply each item's label and values, and onDraw maps the values onto an axis from min
 * to min + range. The list is walked in reverse, so the last item lands in the leftmost column.
 * Each column gets a grid line and its label, then one dot per value in COLORS order, joined by a
 * line to the previous day that had data.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 7-day chart of one or two curves (BloodRecordView, BodyRecordView). Item 0 is the newest day
 * (drawn on the right); a first value of 0 means no record that day.
 */
public abstract class DayRecordView<T> extends View {
	/**
	 * One colour per curve, indexed by the position in values().
	 */
	private static final int[] COLORS = { Color.parseColor("#fb609a"), Color.parseColor("#15adf3") };
	private List<T> list;
	private final float min, range;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	protected DayRecordView(Context context, List<T> list, float min, float range) {
		super(context);
		this.list = list;
		this.min = min;
		this.range = range;
		density = getResources().getDisplayMetrics().density;
	}

	/** The label under the day's column. */
	protected abstract String label(T dto);

	/** The day's values, one per curve. */
	protected abstract float[] values(T dto);

	public void upDate(List<T> list, int state) {
		this.list = list;
		invalidate();
	}

	public void destroy() {
		list = new ArrayList<T>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (200 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = list.size();
		float colW = getWidth() / 7f, top = 10 * density, bottom = getHeight() - 24 * density;
		// With range 5 over a 500 px plot, one degree is 100 px, so 36.5 sits 250 px above bottom.
		float perUnit = (bottom - top) / range;
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2 * density);
		float lastX = 0;
		float[] last = null;
		for (int k = 0; k < n; k++) {
			T dto = list.get(n - 1 - k);
			float x = colW * k + colW / 2;
			paint.setColor(Color.parseColor("#e8e8e8"));
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(label(dto), x, getHeight() - 8 * density, paint);
			float[] v = values(dto);
			// A skipped day leaves last unchanged, so the next recorded day's line bridges the
			// gap.
			if (v[0] == 0)
				continue;
			float[] y = new float[v.length];
			for (int c = 0; c < v.length; c++) {
				y[c] = bottom - (v[c] - min) * perUnit;
				paint.setColor(COLORS[c]);
				canvas.drawCircle(x, y[c], 4 * density, paint);
				// Each day's values are indexed against the previous day's, so a subclass returns
				// the same count for every item.
				if (last != null)
					canvas.drawLine(lastX, last[c], x, y[c], paint);
			}
			lastX = x;
			last = y;
		}
	}
}
