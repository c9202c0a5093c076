/*
 * Replays a list of heart-rate details one row per second. setDataLists2 resets the state and
 * posts tick on the inherited handler, and each tick appends the next hr to the chart list and
 * reports it to the handler given to initView. The inherited isOver flag stops the loop, and
 * setOver(false) resumes it from the current index.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Replay chart of a stored session (the ShowDataView3 chart): one detail row per second. Posts 0
 * (hr), 3 (time mm:ss) per row and 1 (true when the replay has ended, false when it starts).
 */
public class ShowDataView extends ShowDataView3 {
	private Handler mHandler;
	private List<FetalHeartDetailDTO> details;
	private ArrayList<Float> shown = new ArrayList<Float>();
	private int index;

	public ShowDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (isOver)
				return;
			// Once every row is shown the flag is set and 1/true is sent a single time, because
			// later ticks return at the isOver check.
			if (index >= details.size()) {
				isOver = true;
				send(1, true);
				return;
			}
			int hr = details.get(index).getHr();
			shown.add((float) hr);
			setDataLists(shown);
			index++;
			send(0, hr + "");
			// index is already incremented, so after the first row the time reads 00:01 and after
			// the 75th it reads 01:15.
			send(3, String.format(Locale.US, "%02d:%02d", index / 60, index % 60));
			handler.postDelayed(this, 1000);
		}
	};

	public void initView(boolean isInit, Handler handler) {
		this.mHandler = handler;
		initView(isInit);
	}

	public boolean isInit() {
		return isInit;
	}

	public void setDataLists2(List<FetalHeartDetailDTO> list) {
		// Removing a pending tick first keeps a second call from running two replay loops at once.
		handler.removeCallbacks(tick);
		details = list;
		shown = new ArrayList<Float>();
		index = 0;
		isInit = false;
		isOver = false;
		send(1, false);
		handler.post(tick);
	}

	public boolean isOver() {
		return isOver;
	}

	public void setOver(boolean over) {
		isOver = over;
		handler.removeCallbacks(tick);
		if (!over)
			handler.post(tick);
	}

	/**
	 * Messages are dropped when no handler was passed to initView.
	 */
	private void send(int what, Object obj) {
		if (mHandler != null)
			mHandler.obtainMessage(what, obj).sendToTarget();
	}
}
