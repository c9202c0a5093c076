/*
 * A dialog picker for a value of the form "A.B", where each part is chosen on its own wheel from
 * list1 and list2. The constructor inflates a two-wheel layout, fills both wheels, positions them
 * from tv's current text, registers listeners and shows the dialog. selectData holds the working
 * "A.B" string: each wheel's listener rebuilds it by replacing its own side of the '.'. tv
 * receives selectData only when Finish is pressed.
 */
package com.garberia.fetalheart.util.omeview.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.fetalheart.util.data.StringUtill;

import java.util.List;

public class MyWheel5 {

	public static boolean isScrolled = false;
	private TextView tv, tvUnit = null;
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
	 * Offsets subtracted from the parsed numbers to turn them into wheel indices: value[0] for the
	 * first wheel and value[1] for the second.
	 */
	private int[] value;
	public MyDialog myWheelDialog;
	private String selectData = "";
	private String key;


	public MyWheel5(Context context, TextView tv, List<String> list1,List<String> list2, int position,String title, int[] value) {
		this.context = context;
		this.tv = tv;
		this.view = tv;
		this.list1 = list1;
		this.list2 = list2;
		this.position = position;
		this.value = value;
		getWheelView();
		setArrayAdapter();
		// selectData must hold a '.'-separated value before any listener fires, because both
		// listeners parse it.
		selectData=tv.getText().toString();
		setPointBP(selectData);
		onListClick();
		showDialog(title);
	}
	
	public void setPointBP(String text){
		if(text.length()!=0){
			// With bp = {36, 5} and value = {35, 0}, the wheels land on indices 1 and 5, and
			// selectData keeps tv's text unchanged.
			int[] bp = StringUtill.getIntByString(text, ".");
			Log.e("xx", "bp "+bp[0]+" bp "+bp[1]);
			wheelView1.setCurrentItem(bp[0]-value[0]);
			wheelView2.setCurrentItem(bp[1]-value[1]);
		}else{
			// Empty text: the first wheel goes to position and the second to 0, and selectData is
			// built from those two entries so the listeners have something to parse.
			wheelView1.setCurrentItem(position);
			wheelView2.setCurrentItem(0);
			selectData = list1.get(position)+"."+list2.get(0);
		}
	}

	private void getWheelView() {
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(
				R.layout.dialog_more_wheel_layout3, null);
		// Both wheels come from the same inflated layout, which the dialog then displays.
		wheelView1 = (WheelView) layout.findViewById(R.id.measure_wheel_text1);
		wheelView2 = (WheelView) layout.findViewById(R.id.measure_wheel_text2);
		wheelView1.setVisibleItems(5);
		wheelView2.setVisibleItems(5);
	}

	private MyDialog getWheelViewDialog(String data) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		Log.v("MyWheel4::getWheelViewDialog", "selectData="+selectData);
		builder.setMyViewTitle(data);
		builder.setView(wheelView1);
		builder.setView(wheelView2);
		builder.setPositiveButton(context.getString(R.string.btn_finish),
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only Finish copies selectData into tv. Closing the dialog any other way
						// leaves tv unchanged.
						tv.setText(selectData);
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
				// The second part bp[1] is kept from the current selectData. For example, list1
				// entry "37" with bp[1] = 5 gives "37.5".
				int[] bp=StringUtill.getIntByString(selectData, ".");
				selectData = list1.get(newValue)+"."+bp[1];
			}
		});
		wheelView2.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				int newValue = wheel.getCurrentItem();
				int[] bp=StringUtill.getIntByString(selectData, ".");
				// Mirror of the first listener: bp[0] is kept and the second part is replaced by
				// the list2 entry.
				selectData = bp[0]+"."+list2.get(newValue);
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
		// The dialog is created in the constructor, so it exists by the time this is called.
		myWheelDialog.dismiss();
	}

	// dismiss监听
	public void setOnClick(final View view) {
		// view is hidden on every dismissal, including the one triggered by Finish.
		myWheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				view.setVisibility(View.GONE);
			}
		});

	}

}
