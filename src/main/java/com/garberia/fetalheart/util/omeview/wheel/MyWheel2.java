/*
 * Links two WheelView pickers to a TextView that shows two integers joined by separator. The
 * wheels are found in a given view, or else in the activity's decor view. The constructor sets
 * each wheel's items from SBP and DBP and positions the wheels from the current text. It then adds
 * listeners so that when scrolling stops, the chosen item replaces its half of the text and the
 * other half is kept.
 */
package com.garberia.fetalheart.util.omeview.wheel;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.data.StringUtill;

import java.util.List;

public class MyWheel2 {
	private Activity activity;
	private View view;
	private WheelView wheelSBP;
	private WheelView wheelDBP;
	private int indexSBP;
	private int indexDBP;
	private TextView tvBP;
	private List<String> SBP;
	private List<String> DBP;
	private String separator;
	/**
	 * value[0] and value[1] are the numbers shown at index 0 of SBP and DBP, because a wheel's
	 * index is the number minus that offset.
	 */
	private int[] value;

	public MyWheel2(Activity activity, TextView tvBP, List<String> SBP,
			List<String> DBP, String separator, int[] value) {
		this.activity = activity;
		this.SBP = SBP;
		this.tvBP = tvBP;
		this.DBP = DBP;
		this.separator = separator;
		this.value = value;
		// The decor view covers the whole window, so both wheels must be in the activity's layout.
		// The other constructor takes a view such as a dialog's.
		this.view = activity.getWindow().getDecorView();
		init();
		// initView must come before setArrayAdapter and setPointBP, which use the wheel fields it
		// fills.
		initView();
		setArrayAdapter();
		System.out.println("tvBP.getText().toString()::"+tvBP.getText().toString());
		setPointBP(tvBP.getText().toString());
		onclick();
	}

	public MyWheel2(Activity activity, View view, TextView tvBP,
			List<String> SBP, List<String> DBP, String separator, int[] value) {
		this.activity = activity;
		this.SBP = SBP;
		this.tvBP = tvBP;
		this.DBP = DBP;
		this.separator = separator;
		this.value = value;
		this.view = view;
		init();
		initView();
		setArrayAdapter();
		System.out.println("tvBP.getText().toString()::"+tvBP.getText().toString());
		setPointBP(tvBP.getText().toString());
		onclick();
	}

	private void onclick() {
		wheelSBP.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int index = wheel.getCurrentItem();
				// The text is parsed again to keep the half this wheel does not own. For example,
				// with "120/80" and the wheel stopping on "130", the text becomes "130/80".
				int[] bp = StringUtill.getIntByString(tvBP.getText().toString(), separator);
				tvBP.setText(SBP.get(index) + separator + bp[1]);
			}
		});
		
		wheelDBP.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int index = wheel.getCurrentItem();
				int[] bp = StringUtill.getIntByString(tvBP.getText().toString(), separator);
				// This mirrors the listener above and keeps the first number while replacing the
				// second.
				tvBP.setText(bp[0] + separator+DBP.get(index));
			}
		});
	}

	private void initView() {
		wheelSBP = (WheelView) view.findViewById(R.id.measure_wheel_text1);
		wheelDBP = (WheelView) view.findViewById(R.id.measure_wheel_text2);
		wheelSBP.setVisibility(View.VISIBLE);
		wheelDBP.setVisibility(View.VISIBLE);
	}

	public void setPointBP(String str) {
		int[] bp = StringUtill.getIntByString(str, separator);
		Log.e("xx", "bp " + bp[0] + " bp " + bp[1]);
		// Trace: for text "120/80" with value {60, 40}, the first wheel goes to index 60 and the
		// second to index 40.
		wheelSBP.setCurrentItem(bp[0] - value[0]);
		wheelDBP.setCurrentItem(bp[1] - value[1]);
	}

	private void setArrayAdapter() {
		wheelSBP.setAdapter(new ArrayWheelAdapter<String>(SBP));

		wheelDBP.setAdapter(new ArrayWheelAdapter<String>(DBP));
	}

	private void init() {

	}

}
