/*
 * Draws one column per entry of dates and, for column i, a dot per FetalHeartDTO stored in map
 * under "list" + (i + 1), placed by heart rate. The vertical axis spans 150 bpm, from 60 at the
 * bottom to 210 at the top, with a green band from 120 to 160 bpm. The column whose date equals
 * selected is shaded, and upDate(String) changes that choice. Lifting a finger sends message 993
 * carrying the date of the column under it.
 */
package com.garberia.fetalheart.main.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.garberia.fetalheart.util.entity.FetalHeartDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Record tab chart: one column per date, a dot per session ("list1".."listN") on a 60-210 bpm
 * axis. A tap on a column sends 993 with its date.
 */
public class BTRecordViewMain extends View {
	private Map<String, List<FetalHeartDTO>> map;
	private List<String> dates = new ArrayList<String>();
	private Handler handler;
	private String selected = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public BTRecordViewMain(Activity activity, Map<String, List<FetalHeartDTO>> map, List<String> dates, Handler handler) {
		super(activity);
		this.handler = handler;
		density = getResources().getDisplayMetrics().density;
		upDate(map, dates);
	}

	public void upDate(Map<String, List<FetalHeartDTO>> map, List<String> dates) {
		this.map = map;
		this.dates = dates;
		invalidate();
	}

	public void upDate(String date) {
		selected = date;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width as offered; height 200 dp unless the parent's spec limits it.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (200 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && dates.size() > 0) {
			// Column from x: width 700 with 7 dates and x = 350 gives 350 * 7 / 700 = 3.5, so
			// index 3; the clamp keeps touches at the edges inside the range.
			int i = Math.min(dates.size() - 1, Math.max(0, (int) (event.getX() * dates.size() / getWidth())));
			handler.obtainMessage(993, dates.get(i)).sendToTarget();
		}
		// Returning true for every event keeps this view receiving the gesture up to ACTION_UP.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = dates.size();
		if (n == 0)
			return;
		float w = getWidth(), colW = w / n, top = 10 * density, bottom = getHeight() - 24 * density;
		// 150 is the span from 60 to 210 bpm.
		float perBpm = (bottom - top) / 150f;
		paint.setColor(Color.parseColor("#e9f8ec"));
		canvas.drawRect(0, bottom - 100 * perBpm, w, bottom - 60 * perBpm, paint);
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			float x = colW * i + colW / 2;
			if (dates.get(i).equals(selected)) {
				paint.setColor(Color.parseColor("#ffeff5"));
				canvas.drawRect(colW * i, top, colW * (i + 1), bottom, paint);
			}
			paint.setColor(Color.parseColor("#e8e8e8"));
			canvas.drawLine(x, top, x, bottom, paint);
			// Dates are split as "yyyy-MM-dd", and the label shows "MM/dd".
			String[] d = dates.get(i).split("-");
			paint.setColor(Color.DKGRAY);
			canvas.drawText(d[1] + "/" + d[2], x, getHeight() - 8 * density, paint);
			List<FetalHeartDTO> day = map.get("list" + (i + 1));
			if (day == null)
				continue;
			paint.setColor(Color.parseColor("#fb609a"));
			for (FetalHeartDTO dto : day) {
				// Rates outside 60-210 are drawn on the nearest edge of the axis.
				int hr = Math.max(60, Math.min(210, dto.getHr()));
				canvas.drawCircle(x, bottom - (hr - 60) * perBpm, 4 * density, paint);
			}
		}
	}
}
