package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.garberia.fetalheart.util.entity.BpDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 7-day blood-pressure chart: systolic and diastolic curves over 40-160 mmHg. Item 0 is the
 * newest day (drawn on the right); a value of 0 means no record that day.
 */
public class BloodRecordView extends View {
	private List<BpDTO> list;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public BloodRecordView(Context context, List<BpDTO> list) {
		super(context);
		this.list = list;
		density = getResources().getDisplayMetrics().density;
	}

	public void upDate(List<BpDTO> list, int state) {
		this.list = list;
		invalidate();
	}

	public void destroy() {
		list = new ArrayList<BpDTO>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (200 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = list.size();
		float colW = getWidth() / 7f, top = 10 * density, bottom = getHeight() - 24 * density;
		float perUnit = (bottom - top) / 120f;
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2 * density);
		float[] last = null;
		for (int k = 0; k < n; k++) {
			BpDTO dto = list.get(n - 1 - k);
			float x = colW * k + colW / 2;
			paint.setColor(Color.parseColor("#e8e8e8"));
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(dto.getRecord_date(), x, getHeight() - 8 * density, paint);
			if (dto.getSbp() == 0)
				continue;
			float[] p = { x, bottom - (dto.getSbp() - 40) * perUnit, bottom - (dto.getDbp() - 40) * perUnit };
			paint.setColor(Color.parseColor("#fb609a"));
			canvas.drawCircle(x, p[1], 4 * density, paint);
			if (last != null)
				canvas.drawLine(last[0], last[1], x, p[1], paint);
			paint.setColor(Color.parseColor("#15adf3"));
			canvas.drawCircle(x, p[2], 4 * density, paint);
			if (last != null)
				canvas.drawLine(last[0], last[2], x, p[2], paint);
			last = p;
		}
	}
}
