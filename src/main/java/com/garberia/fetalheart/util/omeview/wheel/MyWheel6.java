/*
 * A dialog picker for two separate values: the first wheel chooses from list1 into tv1, and the
 * second from list2 into tv2. The constructor inflates a two-wheel layout, fills both wheels,
 * positions them from the TextViews' current text or from position, registers listeners and shows
 * the dialog. The picks are kept as two independent strings, selectSBP and selectDBP, so each
 * listener only replaces its own string. Both TextViews are written only when Finish is pressed.
 */
package com.garberia.fetalheart.util.omeview.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dialog.MyDialog;

import java.util.List;

public class MyWheel6 {

	public static boolean isScrolled = false;
	private TextView tv1,tv2, tvUnit = null;
	private LayoutInflater inflater;
	private PopupWindow Popwheel;
	private List<String> list1,list2;
	private View layout;
	private WheelView wheelView1,wheelView2;
	private String[] items;
	private Context context;
	private Integer position;
	private View view;
	/**
	 * Index offsets: the number shown in tv1 minus value[0], and in tv2 minus value[1], gives each
	 * wheel's index.
	 */
	private int[] value;
	public MyDialog myWheelDialog;
	/**
	 * Pending choice for tv1, seeded from tv1's text and replaced on each finished scroll of the
	 * first wheel.
	 */
	private String selectSBP = "";
	private String selectDBP = "";
	private String key;


	public MyWheel6(Context context, TextView tv1, TextView tv2,List<String> list1,List<String> list2, int position,String title, int[] value) {
		this.context = context;
		this.tv1 = tv1;
		this.tv2 = tv2;
		this.view = tv1;
		this.list1 = list1;
		this.list2 = list2;
		this.position = position;
		this.value = value;
		getWheelView();
		setArrayAdapter();
		// Both texts are read before setPointBP. Only tv1's text decides which branch runs.
		selectSBP=tv1.getText().toString();
		selectDBP=tv2.getText().toString();
		setPointBP(selectSBP,selectDBP);
		onListClick();
		showDialog(title);
	}
	
	/**
	 * When sbp holds a number, both strings must parse as integers, and the index is the number
	 * minus its offset, e.g. 120 with value[0] = 60 gives index 60. dbp is only read in this
	 * branch.
	 */
	public void setPointBP(String sbp,String dbp){
		if(sbp.length()!=0){
			wheelView1.setCurrentItem(Integer.parseInt(sbp)-value[0]);
			wheelView2.setCurrentItem(Integer.parseInt(dbp)-value[1]);
		}else{
			// Default branch: position must be at least 40 and inside both lists. For example,
			// position 80 puts the wheels on indices 80 and 40.
			wheelView1.setCurrentItem(position);
			wheelView2.setCurrentItem(position-40);
			selectSBP = list1.get(position);
			selectDBP = list2.get(position-40);
		}
	}

	private void getWheelView() {
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(
				R.layout.dialog_more_wheel_layout3, null);
		// Both wheels come from the same inflated layout, which the dialog shows.
		wheelView1 = (WheelView) layout.findViewById(R.id.measure_wheel_text1);
		wheelView2 = (WheelView) layout.findViewById(R.id.measure_wheel_text2);
		wheelView1.setVisibleItems(5);
		wheelView2.setVisibleItems(5);
	}

	private MyDialog getWheelViewDialog(String data) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMyViewTitle(data);
		builder.setView(wheelView1);
		builder.setView(wheelView2);
		String text = context.getString(R.string.btn_finish);
		builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only Finish writes both picks back. Dismissing any other way leaves the
				// TextViews as they were.
				tv1.setText(selectSBP);
				tv2.setText(selectDBP);
				myWheelDialog.dismiss();
			}
		});
		builder.setView(layout);
		builder.isShowLine(false);
		return builder.create();
	}

	private void showDialog(String data) {
		myWheelDialog = getWheelViewDialog(data);
		myWheelDialog.show();
	}

	
	public void setArrayAdapter() {
		// 绑定适配器
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(list1));
		wheelView2.setAdapter(new ArrayWheelAdapter<String>(list2));
	}

	public void onListClick() {
		// 改变后的值
		wheelView1.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				int newValue = wheel.getCurrentItem();
				// Stores the list1 entry itself, not the index, so Finish can write it straight to
				// tv1.
				selectSBP = list1.get(newValue);
			}
		});
		wheelView2.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				int newValue = wheel.getCurrentItem();
				// Same for the second wheel, feeding tv2.
				selectDBP = list2.get(newValue);
			}
		});
	}

	// 保存数据
	public void saveNewValue(int newValue) {
		SharedPreferences sp = context.getSharedPreferences("user_setting",
				Context.MODE_PRIVATE);
		// Stores the index under key in "user_setting" with a synchronous commit.
		sp.edit().putInt(key, newValue).commit();
	}

	// 消失
	public void dismiss() {
		// myWheelDialog is set by the constructor, so this can be called at any point after
		// construction.
		myWheelDialog.dismiss();
	}

	// dismiss监听
	public void setOnClick(final View view) {
		// view is hidden on every dismissal, Finish included.
		myWheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				view.setVisibility(View.GONE);
			}
		});

	}

}
